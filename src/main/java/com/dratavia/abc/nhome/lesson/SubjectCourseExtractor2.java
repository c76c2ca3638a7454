/*
 * Singleton RxJava Function that maps a NetResult to its getData payload typed as SubjectCourse.
 * apply casts its raw argument and forwards it to extractData.
 */
package com.dratavia.abc.nhome.lesson;

import io.reactivex.functions.Function;

import com.dratavia.abc.bean.NetResult;
import com.dratavia.abc.bean.SubjectCourse;

final class SubjectCourseExtractor2<T, R>
  implements Function<T, R>
{
  public static final SubjectCourseExtractor2 instance = new SubjectCourseExtractor2();

  @Override
  public Object apply(Object o) {
    return extractData((NetResult) o);
  }

  public final SubjectCourse extractData(NetResult<SubjectCourse> it) {
    SubjectCourse data = it.getData();
    return data;
  }
}
