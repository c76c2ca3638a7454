package com.dratavia.abc.nhome.lesson;

import com.dratavia.abc.bean.SubjectCourse;
import com.dratavia.abc.nhome.HomeView;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

final class SubjectCourseErrorHandler extends Lambda implements Function2 {
   final String key;
   final HomePresenter presenter;
   final HashMap typeMap;
   final Ref.IntRef counter;
   final List requests;
   final LinkedHashMap lessonMap;
   final HashMap errorTypeMap;
   final Ref.IntRef errorCounter;
   final LinkedHashMap errorLessonMap;

   SubjectCourseErrorHandler(String key, HomePresenter presenter, HashMap typeMap, Ref.IntRef counter, List requests, LinkedHashMap lessonMap, HashMap errorTypeMap, Ref.IntRef errorCounter, LinkedHashMap errorLessonMap) {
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
      return Unit.INSTANCE;
   }

   /**
    * A true flag records SubjectCourse.class under key in typeMap and advances counter; a false
    * flag does the same with errorTypeMap and errorCounter.
    */
   public final void onResult(Throwable error, boolean success) {
      Intrinsics.checkParameterIsNotNull(error, "<anonymous parameter 0>");
      if (success) {
         this.typeMap.put(this.key, SubjectCourse.class);
         Ref.IntRef counterRef = this.counter;
         ++counterRef.element;
         // notify the view once every request has reported back
         if (this.counter.element == this.requests.size()) {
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
         Ref.IntRef counterRef = this.errorCounter;
         ++counterRef.element;
         if (this.errorCounter.element == this.requests.size()) {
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
