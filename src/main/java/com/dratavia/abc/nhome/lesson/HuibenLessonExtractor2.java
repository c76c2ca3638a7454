/*
 * Singleton RxJava Function that extracts a NetResult's getData payload as a HuibenLesson. apply
 * casts the untyped argument to NetResult and calls extractData with it.
 */
package com.dratavia.abc.nhome.lesson;

import io.reactivex.functions.Function;

import com.dratavia.abc.bean.HuibenLesson;
import com.dratavia.abc.bean.NetResult;

final class HuibenLessonExtractor2<T, R>
  implements Function<T, R>
{
  public static final HuibenLessonExtractor2 instance = new HuibenLessonExtractor2();

  @Override
  public Object apply(Object o) {
    return extractData((NetResult) o);
  }

  public final HuibenLesson extractData(NetResult<HuibenLesson> it) {
    HuibenLesson data = it.getData();
    return data;
  }
}
