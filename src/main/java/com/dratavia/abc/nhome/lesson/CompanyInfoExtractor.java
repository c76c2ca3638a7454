/*
 * Unwraps a NetResult into its CompanyInfo payload for an RxJava Function, through one stateless
 * shared INSTANCE.
 */
package com.dratavia.abc.nhome.lesson;

import io.reactivex.functions.Function;

import com.dratavia.abc.bean.CompanyInfo;
import com.dratavia.abc.bean.NetResult;

import kotlin.jvm.internal.Intrinsics;

final class CompanyInfoExtractor<T, R> implements Function<T, R> {
   public static final CompanyInfoExtractor INSTANCE = new CompanyInfoExtractor<>();

   @Override
   public Object apply(Object result) {
      // Untyped bridge: it casts to NetResult and delegates, so any other input type throws
      // ClassCastException.
      return apply((NetResult)result);
   }

   public final CompanyInfo apply(NetResult<CompanyInfo> it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      Object data = it.getData();
      // A null payload reaches Intrinsics.throwNpe() before the cast.
      if (data == null) {
         Intrinsics.throwNpe();
      }

      return (CompanyInfo)data;
   }
}
