package com.dratavia.abc.nhome.lesson;

import com.dratavia.abc.bean.SubjectCourse;
import com.dratavia.abc.nhome.HomeView;

import d.f.a.m;
import d.f.b.k;
import d.f.b.l;
import d.f.b.p;
import d.l_2;
import d.x;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

@l_2
final class SubjectCourseSuccessHandler extends l implements m {
   final String key;
   final HomePresenter presenter;
   final HashMap typeMap;
   final p.c_2 counter;
   final List requests;
   final LinkedHashMap lessonMap;
   final HashMap errorTypeMap;
   final p.c_2 errorCounter;
   final LinkedHashMap errorLessonMap;

   SubjectCourseSuccessHandler(String key, HomePresenter presenter, HashMap typeMap, p.c_2 counter, List requests, LinkedHashMap lessonMap, HashMap errorTypeMap, p.c_2 errorCounter, LinkedHashMap errorLessonMap) {
      super(2);
      this.key = key;
      this.presenter = presenter;
      this.typeMap = typeMap;
      this.counter = counter;
      this.requests = requests;
      this.lessonMap = lessonMap;
      this.errorTypeMap = errorTypeMap;
      this.errorCounter = errorCounter;
      this.errorLessonMap = errorLessonMap;
   }

   @Override
   public Object invoke(Object first, Object second) {
      // The first argument must be a SubjectCourse and the second a non-null Boolean, or the cast
      // or unboxing throws.
      this.onResult((SubjectCourse)first, (Boolean)second);
      return x.a;
   }

   public final void onResult(SubjectCourse data, boolean success) {
      k.b(data, "data");
      if (success) {
         // A repeat key replaces the earlier entry yet still advances counter, so the count can
         // reach requests.size() with fewer distinct keys.
         this.lessonMap.put(this.key, data);
         p.c_2 counterRef = this.counter;
         ++counterRef.a;
         // notify the view once every request has reported back
         if (this.counter.a == this.requests.size()) {
            HomeView view = HomePresenter.viewOf(this.presenter);
            if (view != null) {
               view.showClassMap(this.typeMap, success, this.requests.size());
            }

            view = HomePresenter.viewOf(this.presenter);
            if (view != null) {
               view.showStats(this.lessonMap, success, this.requests.size());
            }
         }
      } else {
         // Failures fill errorLessonMap and errorCounter, counted apart from the success side but
         // against the same requests.size().
         this.errorLessonMap.put(this.key, data);
         p.c_2 counterRef = this.errorCounter;
         ++counterRef.a;
         if (this.errorCounter.a == this.requests.size()) {
            // showClassMap always runs before showStats for the same completion, and each call
            // checks the view for null again.
            HomeView view = HomePresenter.viewOf(this.presenter);
            if (view != null) {
               view.showClassMap(this.errorTypeMap, success, this.requests.size());
            }

            view = HomePresenter.viewOf(this.presenter);
            if (view != null) {
               view.showStats(this.errorLessonMap, success, this.requests.size());
            }
         }
      }

   }
}
