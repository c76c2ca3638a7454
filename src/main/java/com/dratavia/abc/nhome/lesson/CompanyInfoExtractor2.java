/*
 * Singleton RxJava Function whose apply casts a NetResult and returns its getData payload as
 * CompanyInfo. It does no checks or copying of its own.
 */
package com.dratavia.abc.nhome.lesson;

import io.reactivex.functions.Function;

import com.dratavia.abc.bean.CompanyInfo;
import com.dratavia.abc.bean.NetResult;

final class CompanyInfoExtractor2<T, R>
  implements Function<T, R>
{
  public static final CompanyInfoExtractor2 instance = new CompanyInfoExtractor2();

  @Override
  public Object apply(Object o) {
    return extractData((NetResult) o);
  }

  public final CompanyInfo extractData(NetResult<CompanyInfo> it) {
    CompanyInfo data = it.getData();
    return data;
  }
}
