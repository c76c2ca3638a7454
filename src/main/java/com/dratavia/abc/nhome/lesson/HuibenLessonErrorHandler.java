package com.dratavia.abc.nhome.lesson;

import com.dratavia.abc.bean.HuibenLesson;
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
final class HuibenLessonErrorHandler extends l implements b_2 {
   final String key;
   final HomePresenter presenter;
   final HashMap typeMap;
   final p.c_2 counter;
   final List requests;
   final LinkedHashMap lessonMap;

   HuibenLessonErrorHandler(String key, HomePresenter presenter, HashMap typeMap, p.c_2 counter, List requests, LinkedHashMap lessonMap) {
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
      // Casting to Throwable makes any other argument throw ClassCastException.
      this.onError((Throwable)error);
      return x.a;
   }

   public final void onError(Throwable it) {
      k.b(it, "it");
      // Records HuibenLesson.class under key in typeMap; lessonMap is not written here but is
      // still sent to showStats.
      this.typeMap.put(this.key, HuibenLesson.class);
      p.c_2 counterRef = this.counter;
      ++counterRef.a;
      // notify the view once every request has reported back
      if (this.counter.a == this.requests.size()) {
         // With 3 requests, the call taking counter from 2 to 3 notifies; counts above 3 never
         // notify.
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
