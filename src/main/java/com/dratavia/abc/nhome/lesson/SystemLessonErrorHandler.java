package com.dratavia.abc.nhome.lesson;

import com.dratavia.abc.bean.SystemLesson;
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
final class SystemLessonErrorHandler extends l implements b_2 {
   final String key;
   final HomePresenter presenter;
   final HashMap typeMap;
   final p.c_2 counter;
   final List requests;
   final LinkedHashMap lessonMap;

   SystemLessonErrorHandler(String key, HomePresenter presenter, HashMap typeMap, p.c_2 counter, List requests, LinkedHashMap lessonMap) {
      super(1);
      this.key = key;
      this.presenter = presenter;
      this.typeMap = typeMap;
      this.counter = counter;
      this.requests = requests;
      this.lessonMap = lessonMap;
   }

   @Override
   public Object invoke(Object error) {
      this.onError((Throwable)error);
      return x.a;
   }

   /**
    * Records SystemLesson.class under key in typeMap and advances counter; the error itself is not
    * stored.
    */
   public final void onError(Throwable it) {
      k.b(it, "it");
      this.typeMap.put(this.key, SystemLesson.class);
      p.c_2 counterRef = this.counter;
      ++counterRef.a;
      // notify the view once every request has reported back
      if (this.counter.a == this.requests.size()) {
         // Only the call that brings counter to exactly requests.size() notifies the view, with
         // false as the flag.
         HomeView view = HomePresenter.viewOf(this.presenter);
         if (view != null) {
            view.showClassMap(this.typeMap, false, this.requests.size());
         }

         // The view is fetched again before showStats and skipped if null.
         view = HomePresenter.viewOf(this.presenter);
         if (view != null) {
            view.showStats(this.lessonMap, false, this.requests.size());
         }
      }

   }
}
