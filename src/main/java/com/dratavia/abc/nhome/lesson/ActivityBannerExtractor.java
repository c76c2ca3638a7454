/*
 * Unwraps a NetResult into its ActivityBanner payload for an RxJava Function, through one
 * stateless shared INSTANCE.
 */
package com.dratavia.abc.nhome.lesson;

import io.reactivex.functions.Function;

import com.dratavia.abc.bean.ActivityBanner;
import com.dratavia.abc.bean.NetResult;

import kotlin.jvm.internal.Intrinsics;

final class ActivityBannerExtractor<T, R> implements Function<T, R> {
   public static final ActivityBannerExtractor INSTANCE = new ActivityBannerExtractor<>();

   @Override
   public Object apply(Object result) {
      // Untyped bridge: it casts to NetResult and delegates, so any other input type throws
      // ClassCastException.
      return apply((NetResult)result);
   }

   public final ActivityBanner apply(NetResult<ActivityBanner> it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      Object data = it.getData();
      // A null payload reaches Intrinsics.throwNpe() before the cast.
      if (data == null) {
         Intrinsics.throwNpe();
      }

      return (ActivityBanner)data;
   }
}
