/*
 * Converts a NetResult into its SongLesson payload for an RxJava Function, using one stateless
 * INSTANCE.
 */
package com.dratavia.abc.nhome.lesson;

import io.reactivex.functions.Function;

import com.dratavia.abc.bean.NetResult;
import com.dratavia.abc.bean.SongLesson;

import kotlin.jvm.internal.Intrinsics;

final class SongLessonExtractor<T, R> implements Function<T, R> {
   public static final SongLessonExtractor INSTANCE = new SongLessonExtractor<>();

   @Override
   public Object apply(Object result) {
      // The bridge casts the raw argument to NetResult and forwards it, so other input types throw
      // ClassCastException.
      return apply((NetResult)result);
   }

   public final SongLesson apply(NetResult<SongLesson> it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      Object data = it.getData();
      // A null payload reaches Intrinsics.throwNpe() before the cast.
      if (data == null) {
         Intrinsics.throwNpe();
      }

      return (SongLesson)data;
   }
}
