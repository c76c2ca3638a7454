/*
 * Handles a failed SubjectCourse request as a two-argument Kotlin function taking the error and a
 * boolean flag. A true flag feeds the typeMap and counter tally, which reports typeMap with
 * lessonMap. A false flag feeds the separate remoteTypeMap and remoteCounter tally, which reports
 * remoteTypeMap with remoteLessonMap. Each tally notifies the view once when its own count equals
 * requests.size(), passing the flag through unchanged.
 */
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
   final HashMap remoteTypeMap;
   final Ref.IntRef remoteCounter;
   final LinkedHashMap remoteLessonMap;

   SubjectCourseErrorHandler(String key, HomePresenter presenter, HashMap typeMap, Ref.IntRef counter, List requests, LinkedHashMap lessonMap, HashMap remoteTypeMap, Ref.IntRef remoteCounter, LinkedHashMap remoteLessonMap) {
      // Arity 2 matches the two-argument invoke below.
      super(2);
      this.key = key;
      this.presenter = presenter;
      this.typeMap = typeMap;
      this.counter = counter;
      this.requests = requests;
      this.lessonMap = lessonMap;
      this.remoteTypeMap = remoteTypeMap;
      this.remoteCounter = remoteCounter;
      this.remoteLessonMap = remoteLessonMap;
   }

   @Override
   public Object invoke(Object first, Object second) {
      // The flag is unboxed from Boolean, so a null second argument throws NullPointerException.
      this.onResult((Throwable)first, (Boolean)second);
      return Unit.INSTANCE;
   }

   /**
    * A true flag records SubjectCourse.class under key in typeMap and advances counter; a false
    * flag does the same with remoteTypeMap and remoteCounter.
    */
   public final void onResult(Throwable error, boolean fromCache) {
      // The error is only null-checked; which map and counter change depends on the flag alone.
      Intrinsics.checkParameterIsNotNull(error, "<anonymous parameter 0>");
      if (fromCache) {
         this.typeMap.put(this.key, SubjectCourse.class);
         Ref.IntRef counterRef = this.counter;
         ++counterRef.element;
         // notify the view once every request has reported back
         if (this.counter.element == this.requests.size()) {
            HomeView view = HomePresenter.viewOf(this.presenter);
            if (view != null) {
               view.showClassMap(this.typeMap, fromCache, this.requests.size());
            }

            view = HomePresenter.viewOf(this.presenter);
            if (view != null) {
               view.showStats(this.lessonMap, fromCache, this.requests.size());
            }
         }
      } else {
         this.remoteTypeMap.put(this.key, SubjectCourse.class);
         Ref.IntRef counterRef = this.remoteCounter;
         ++counterRef.element;
         // Example: with requests.size() 3, the third false-flag callback notifies even if no
         // true-flag callback has arrived, since the two counts never mix.
         if (this.remoteCounter.element == this.requests.size()) {
            HomeView view = HomePresenter.viewOf(this.presenter);
            if (view != null) {
               view.showClassMap(this.remoteTypeMap, fromCache, this.requests.size());
            }

            view = HomePresenter.viewOf(this.presenter);
            if (view != null) {
               view.showStats(this.remoteLessonMap, fromCache, this.requests.size());
            }
         }
      }

   }
}
