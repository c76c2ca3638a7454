/*
 * Unwraps a NetResult into its PavilionLesson payload for an RxJava Function, through one
 * stateless shared INSTANCE.
 */
package com.dratavia.abc.nhome.lesson;

import io.reactivex.functions.Function;

import com.dratavia.abc.bean.NetResult;
import com.dratavia.abc.bean.PavilionLesson;

import kotlin.jvm.internal.Intrinsics;

final class PavilionLessonExtractor<T, R> implements Function<T, R> {
   public static final PavilionLessonExtractor INSTANCE = new PavilionLessonExtractor<>();

   @Override
   public Object apply(Object result) {
      // Untyped bridge: it casts to NetResult and delegates, so any other input type throws
      // ClassCastException.
      return apply((NetResult)result);
   }

   public final PavilionLesson apply(NetResult<PavilionLesson> it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      Object data = it.getData();
      // A null payload reaches Intrinsics.throwNpe() before the cast.
      if (data == null) {
         Intrinsics.throwNpe();
      }

      return (PavilionLesson)data;
   }
}
