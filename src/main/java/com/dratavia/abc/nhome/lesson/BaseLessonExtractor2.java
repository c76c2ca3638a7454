/*
 * Singleton RxJava Function that maps a NetResult to its getData payload, typed as BaseLesson.
 * apply casts its argument to NetResult and delegates to extractData.
 */
package com.dratavia.abc.nhome.lesson;

import io.reactivex.functions.Function;

import com.dratavia.abc.bean.BaseLesson;
import com.dratavia.abc.bean.NetResult;

final class BaseLessonExtractor2<T, R>
  implements Function<T, R>
{
  public static final BaseLessonExtractor2 instance = new BaseLessonExtractor2();

  @Override
  public Object apply(Object o) {
    return extractData((NetResult) o);
  }

  public final BaseLesson extractData(NetResult<BaseLesson> it) {
    BaseLesson data = it.getData();
    return data;
  }
}
