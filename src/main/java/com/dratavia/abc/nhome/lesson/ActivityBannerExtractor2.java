/*
 * Singleton RxJava Function that unwraps a NetResult by returning its getData payload as an
 * ActivityBanner. apply only casts the argument and forwards it to extractData.
 */
package com.dratavia.abc.nhome.lesson;

import io.reactivex.functions.Function;

import com.dratavia.abc.bean.ActivityBanner;
import com.dratavia.abc.bean.NetResult;

final class ActivityBannerExtractor2<T, R>
  implements Function<T, R>
{
  public static final ActivityBannerExtractor2 instance = new ActivityBannerExtractor2();

  @Override
  public Object apply(Object o) {
    return extractData((NetResult) o);
  }

  public final ActivityBanner extractData(NetResult<ActivityBanner> it) {
    ActivityBanner data = it.getData();
    return data;
  }
}
