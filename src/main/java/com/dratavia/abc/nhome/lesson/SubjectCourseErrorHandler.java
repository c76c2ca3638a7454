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
final class SubjectCourseErrorHandler extends l implements m {
   final String key;
   final HomePresenter presenter;
   final HashMap typeMap;
   final p.c_2 counter;
   final List requests;
   final LinkedHashMap lessonMap;
   final HashMap errorTypeMap;
   final p.c_2 errorCounter;
   final LinkedHashMap errorLessonMap;

   SubjectCourseErrorHandler(String key, HomePresenter presenter, HashMap typeMap, p.c_2 counter, List requests, LinkedHashMap lessonMap, HashMap errorTypeMap, p.c_2 errorCounter, LinkedHashMap errorLessonMap) {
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

   /**
    * The second argument is unboxed from Boolean, so a null flag throws NullPointerException
    * before onResult runs.
    */
   @Override
   public Object invoke(Object first, Object second) {
      this.onResult((Throwable)first, (Boolean)second);
      return x.a;
   }

   /**
    * A true flag records SubjectCourse.class under key in typeMap and advances counter; a false
    * flag does the same with errorTypeMap and errorCounter.
    */
   public final void onResult(Throwable error, boolean success) {
      k.b(error, "<anonymous parameter 0>");
      if (success) {
         this.typeMap.put(this.key, SubjectCourse.class);
         p.c_2 counterRef = this.counter;
         ++counterRef.a;
         // notify the view once every request has reported back
         if (this.counter.a == this.requests.size()) {
            // Only the call that makes the count equal requests.size() notifies; with 3 requests,
            // the move from 2 to 3 does and later calls do not.
            HomeView view = HomePresenter.viewOf(this.presenter);
            if (view != null) {
               view.showClassMap(this.typeMap, success, this.requests.size());
            }

            // The view is fetched again, so showStats is skipped if it is null by now.
            view = HomePresenter.viewOf(this.presenter);
            if (view != null) {
               view.showStats(this.lessonMap, success, this.requests.size());
            }
         }
      } else {
         this.errorTypeMap.put(this.key, SubjectCourse.class);
         p.c_2 counterRef = this.errorCounter;
         ++counterRef.a;
         if (this.errorCounter.a == this.requests.size()) {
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
