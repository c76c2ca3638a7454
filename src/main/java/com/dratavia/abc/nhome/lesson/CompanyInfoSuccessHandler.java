/*
 * Handles a successful CompanyInfo result as a one-argument Kotlin function with no flag. It
 * stores the value under key in lessonMap and advances the shared Ref.IntRef count. On reaching
 * requests.size(), it reports typeMap and lessonMap with the flag fixed at false.
 */
package com.dratavia.abc.nhome.lesson;

import com.dratavia.abc.bean.CompanyInfo;
import com.dratavia.abc.nhome.HomeView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

final class CompanyInfoSuccessHandler extends Lambda implements Function1 {
   final String key;
   final HomePresenter presenter;
   final HashMap typeMap;
   final Ref.IntRef counter;
   final List requests;
   final LinkedHashMap lessonMap;

   CompanyInfoSuccessHandler(String key, HomePresenter presenter, HashMap typeMap, Ref.IntRef counter, List requests, LinkedHashMap lessonMap) {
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
      this.onSuccess((CompanyInfo)result);
      return Unit.INSTANCE;
   }

   public final void onSuccess(CompanyInfo it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      this.lessonMap.put(this.key, it);
      Ref.IntRef counterRef = this.counter;
      // Example: with four requests sharing this counter, only the callback that moves it from 3
      // to 4 reaches the view; earlier ones just record their value.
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
