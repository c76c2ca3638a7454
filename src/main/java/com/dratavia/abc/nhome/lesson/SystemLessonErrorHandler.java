/*
 * Handles a failed SystemLesson request as a one-argument Kotlin function. onError records
 * SystemLesson.class under key in typeMap and advances the count held in a Ref.IntRef that any
 * handler given the same reference shares. When the count equals requests.size(), it pushes
 * typeMap and then lessonMap to the presenter's view with the flag false.
 */
package com.dratavia.abc.nhome.lesson;

import com.dratavia.abc.bean.SystemLesson;
import com.dratavia.abc.nhome.HomeView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

final class SystemLessonErrorHandler extends Lambda implements Function1 {
   final String key;
   final HomePresenter presenter;
   final HashMap typeMap;
   final Ref.IntRef counter;
   final List requests;
   final LinkedHashMap lessonMap;

   SystemLessonErrorHandler(String key, HomePresenter presenter, HashMap typeMap, Ref.IntRef counter, List requests, LinkedHashMap lessonMap) {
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
      return Unit.INSTANCE;
   }

   public final void onError(Throwable it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      // The map holds the type that failed for this key, not data; a second failure under the same
      // key overwrites the entry.
      this.typeMap.put(this.key, SystemLesson.class);
      Ref.IntRef counterRef = this.counter;
      ++counterRef.element;
      // notify the view once every request has reported back
      if (this.counter.element == this.requests.size()) {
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
