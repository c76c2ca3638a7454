package com.dratavia.abc.nhome.lesson;

import c.a.d.e_2;

import com.dratavia.abc.bean.HuibenLesson;
import com.dratavia.abc.bean.NetResult;

import d.f.b.k;
import d.l_2;

@l_2
final class HuibenLessonExtractor<T, R> implements e_2<T, R> {
   /**
    * Holds no state, so this one INSTANCE serves every caller.
    */
   public static final HuibenLessonExtractor INSTANCE = new HuibenLessonExtractor<>();

   @Override
   public Object apply(Object result) {
      return apply((NetResult)result);
   }

   public final HuibenLesson apply(NetResult<HuibenLesson> it) {
      k.b(it, "it");
      Object data = it.getData();
      // A null payload reaches k.a() before the cast.
      if (data == null) {
         k.a();
      }

      return (HuibenLesson)data;
   }
}
