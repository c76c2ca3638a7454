/*
 * Handles a successful SubjectCourse result as a two-argument Kotlin function taking the course
 * and a boolean flag. A true flag stores the course in lessonMap and advances counter. A false
 * flag stores it in remoteLessonMap and advances remoteCounter. When either count equals
 * requests.size(), the view receives that side's type map and lesson map with the flag passed
 * through. This handler reads typeMap and remoteTypeMap but never writes them.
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

final class SubjectCourseSuccessHandler extends Lambda implements Function2 {
   final String key;
   final HomePresenter presenter;
   final HashMap typeMap;
   final Ref.IntRef counter;
   final List requests;
   final LinkedHashMap lessonMap;
   final HashMap remoteTypeMap;
   final Ref.IntRef remoteCounter;
   final LinkedHashMap remoteLessonMap;

   SubjectCourseSuccessHandler(String key, HomePresenter presenter, HashMap typeMap, Ref.IntRef counter, List requests, LinkedHashMap lessonMap, HashMap remoteTypeMap, Ref.IntRef remoteCounter, LinkedHashMap remoteLessonMap) {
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
      this.onResult((SubjectCourse)first, (Boolean)second);
      return Unit.INSTANCE;
   }

   public final void onResult(SubjectCourse data, boolean fromCache) {
      Intrinsics.checkParameterIsNotNull(data, "data");
      if (fromCache) {
         this.lessonMap.put(this.key, data);
         Ref.IntRef counterRef = this.counter;
         ++counterRef.element;
         // notify the view once every request has reported back
         if (this.counter.element == this.requests.size()) {
            HomeView view = HomePresenter.viewOf(this.presenter);
            if (view != null) {
               // In this branch fromCache is true, so both view calls receive true.
               view.showClassMap(this.typeMap, fromCache, this.requests.size());
            }

            view = HomePresenter.viewOf(this.presenter);
            if (view != null) {
               view.showStats(this.lessonMap, fromCache, this.requests.size());
            }
         }
      } else {
         // Remote results fill remoteLessonMap and remoteCounter, counted apart from the cache side but
         // against the same requests.size().
         this.remoteLessonMap.put(this.key, data);
         Ref.IntRef counterRef = this.remoteCounter;
         ++counterRef.element;
         // Example: with requests.size() 2, remote results for two keys bring remoteCounter to 2
         // and trigger the remote report; the cache-side counter is unaffected.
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
