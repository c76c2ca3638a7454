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
   final HashMap errorTypeMap;
   final Ref.IntRef errorCounter;
   final LinkedHashMap errorLessonMap;

   SubjectCourseSuccessHandler(String key, HomePresenter presenter, HashMap typeMap, Ref.IntRef counter, List requests, LinkedHashMap lessonMap, HashMap errorTypeMap, Ref.IntRef errorCounter, LinkedHashMap errorLessonMap) {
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
      return Unit.INSTANCE;
   }

   public final void onResult(SubjectCourse data, boolean success) {
      Intrinsics.checkParameterIsNotNull(data, "data");
      if (success) {
         // A repeat key replaces the earlier entry yet still advances counter, so the count can
         // reach requests.size() with fewer distinct keys.
         this.lessonMap.put(this.key, data);
         Ref.IntRef counterRef = this.counter;
         ++counterRef.element;
         // notify the view once every request has reported back
         if (this.counter.element == this.requests.size()) {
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
         Ref.IntRef counterRef = this.errorCounter;
         ++counterRef.element;
         if (this.errorCounter.element == this.requests.size()) {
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
