package com.dratavia.abc.nhome.lesson;

import com.dratavia.abc.bean.ActivityBanner;
import com.dratavia.abc.nhome.HomeView;

import d.f.a.b_2;
import d.f.b.k;
import d.f.b.l;
import d.f.b.p;
import d.l_2;
import d.x;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

@l_2
final class ActivityBannerErrorHandler extends l implements b_2 {
   final String key;
   final HomePresenter presenter;
   final HashMap typeMap;
   final p.c_2 counter;
   final List requests;
   final LinkedHashMap lessonMap;

   ActivityBannerErrorHandler(String key, HomePresenter presenter, HashMap typeMap, p.c_2 counter, List requests, LinkedHashMap lessonMap) {
      super(1);
      this.key = key;
      this.presenter = presenter;
      this.typeMap = typeMap;
      this.counter = counter;
      this.requests = requests;
      this.lessonMap = lessonMap;
   }

   /**
    * The argument must be a Throwable or the cast throws ClassCastException.
    */
   @Override
   public Object invoke(Object error) {
      this.onError((Throwable)error);
      return x.a;
   }

   public final void onError(Throwable it) {
      k.b(it, "it");
      // The failure is marked by ActivityBanner.class under key in typeMap; lessonMap gets no
      // entry for this key here.
      this.typeMap.put(this.key, ActivityBanner.class);
      p.c_2 counterRef = this.counter;
      ++counterRef.a;
      // notify the view once every request has reported back
      if (this.counter.a == this.requests.size()) {
         // Notification happens once, when counter equals requests.size(): showClassMap first,
         // then showStats.
         HomeView view = HomePresenter.viewOf(this.presenter);
         if (view != null) {
            view.showClassMap(this.typeMap, false, this.requests.size());
         }

         view = HomePresenter.viewOf(this.presenter);
         if (view != null) {
            view.showStats(this.lessonMap, false, this.requests.size());
         }
      }

   }
}
