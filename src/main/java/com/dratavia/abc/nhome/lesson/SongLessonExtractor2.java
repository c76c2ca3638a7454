/*
 * Singleton RxJava Function that unwraps a NetResult to its getData payload as a SongLesson. apply
 * casts its argument to NetResult and delegates to extractData.
 */
package com.dratavia.abc.nhome.lesson;

import io.reactivex.functions.Function;

import com.dratavia.abc.bean.NetResult;
import com.dratavia.abc.bean.SongLesson;

final class SongLessonExtractor2<T, R>
  implements Function<T, R>
{
  public static final SongLessonExtractor2 instance = new SongLessonExtractor2();

  @Override
  public Object apply(Object o) {
    return extractData((NetResult) o);
  }

  public final SongLesson extractData(NetResult<SongLesson> it) {
    SongLesson data = it.getData();
    return data;
  }
}
