/*
 * Converts a NetResult into its HuibenLesson payload for an RxJava Function, using one stateless
 * INSTANCE.
 */
package com.dratavia.abc.nhome.lesson;

import io.reactivex.functions.Function;

import com.dratavia.abc.bean.HuibenLesson;
import com.dratavia.abc.bean.NetResult;

import kotlin.jvm.internal.Intrinsics;

final class HuibenLessonExtractor<T, R> implements Function<T, R> {
   public static final HuibenLessonExtractor INSTANCE = new HuibenLessonExtractor<>();

   @Override
   public Object apply(Object result) {
      // Untyped bridge: it casts to NetResult and forwards to the typed apply, so other inputs
      // throw ClassCastException.
      return apply((NetResult)result);
   }

   public final HuibenLesson apply(NetResult<HuibenLesson> it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      Object data = it.getData();
      // A null payload reaches Intrinsics.throwNpe() before the cast.
      if (data == null) {
         Intrinsics.throwNpe();
      }

      return (HuibenLesson)data;
   }
}
