/*
 * Singleton RxJava Function that returns a NetResult's getData payload typed as PavilionLesson.
 * apply casts its raw argument to NetResult and forwards it to extractData.
 */
package com.dratavia.abc.nhome.lesson;

import io.reactivex.functions.Function;

import com.dratavia.abc.bean.NetResult;
import com.dratavia.abc.bean.PavilionLesson;

final class PavilionLessonExtractor2<T, R>
  implements Function<T, R>
{
  public static final PavilionLessonExtractor2 instance = new PavilionLessonExtractor2();

  @Override
  public Object apply(Object o) {
    return extractData((NetResult) o);
  }

  public final PavilionLesson extractData(NetResult<PavilionLesson> it) {
    PavilionLesson data = it.getData();
    return data;
  }
}
