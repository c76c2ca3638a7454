/*
 * Handles a successful BaseLesson result as a one-argument Kotlin function. onSuccess puts the
 * lesson under key in lessonMap and increments the Ref.IntRef count shared by every handler
 * holding that reference. Once the count equals requests.size(), it shows typeMap and then
 * lessonMap on the presenter's view with the flag false.
 */
package com.dratavia.abc.nhome.lesson;

import com.dratavia.abc.bean.BaseLesson;
import com.dratavia.abc.nhome.HomeView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

final class BaseLessonSuccessHandler extends Lambda implements Function1 {
   final String key;
   final HomePresenter presenter;
   final HashMap typeMap;
   final Ref.IntRef counter;
   final List requests;
   final LinkedHashMap lessonMap;

   BaseLessonSuccessHandler(String key, HomePresenter presenter, HashMap typeMap, Ref.IntRef counter, List requests, LinkedHashMap lessonMap) {
      super(1);
      this.key = key;
      this.presenter = presenter;
      this.typeMap = typeMap;
      this.counter = counter;
      this.requests = requests;
      this.lessonMap = lessonMap;
   }

   @Override
   public Object invoke(Object result) {
      this.onSuccess((BaseLesson)result);
      return Unit.INSTANCE;
   }

   public final void onSuccess(BaseLesson it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      this.lessonMap.put(this.key, it);
      Ref.IntRef counterRef = this.counter;
      // The equality test fires on exactly one callback: with requests.size() 2, the second
      // arrival triggers the view update and the first only stores its lesson.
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
