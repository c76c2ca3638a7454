/*
 * Singleton RxJava Function that returns a NetResult's getData payload as a SystemLesson. apply
 * casts its argument to NetResult and calls extractData.
 */
package com.dratavia.abc.nhome.lesson;

import io.reactivex.functions.Function;

import com.dratavia.abc.bean.NetResult;
import com.dratavia.abc.bean.SystemLesson;

final class SystemLessonExtractor2<T, R>
  implements Function<T, R>
{
  public static final SystemLessonExtractor2 instance = new SystemLessonExtractor2();

  @Override
  public Object apply(Object o) {
    return extractData((NetResult) o);
  }

  public final SystemLesson extractData(NetResult<SystemLesson> it) {
    SystemLesson data = it.getData();
    return data;
  }
}
