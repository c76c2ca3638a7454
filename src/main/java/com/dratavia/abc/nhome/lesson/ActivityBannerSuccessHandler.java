/*
 * Handles a successful ActivityBanner result as a one-argument Kotlin function. onSuccess stores
 * the banner under key in lessonMap and advances the Ref.IntRef count it shares with any handler
 * given the same reference. When the count equals requests.size(), it sends typeMap and then
 * lessonMap to the presenter's view with the flag false.
 */
package com.dratavia.abc.nhome.lesson;

import com.dratavia.abc.bean.ActivityBanner;
import com.dratavia.abc.nhome.HomeView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

final class ActivityBannerSuccessHandler extends Lambda implements Function1 {
   final String key;
   final HomePresenter presenter;
   final HashMap typeMap;
   final Ref.IntRef counter;
   final List requests;
   final LinkedHashMap lessonMap;

   ActivityBannerSuccessHandler(String key, HomePresenter presenter, HashMap typeMap, Ref.IntRef counter, List requests, LinkedHashMap lessonMap) {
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
      this.onSuccess((ActivityBanner)result);
      return Unit.INSTANCE;
   }

   public final void onSuccess(ActivityBanner it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      this.lessonMap.put(this.key, it);
      Ref.IntRef counterRef = this.counter;
      // Example: with three requests, the callbacks that bring the count to 1 and 2 only store;
      // the one reaching 3 notifies, and a fourth would pass 3 and notify nothing.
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
