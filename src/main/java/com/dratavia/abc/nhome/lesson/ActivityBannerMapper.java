package com.dratavia.abc.nhome.lesson;

import c.a.d.Function;

import com.dratavia.abc.bean.ActivityBanner;
import com.dratavia.abc.bean.NetResult;

import d.Metadata;
import d.f.b.Intrinsics;

/**
 * Stateless mapper that keeps only the data payload of a NetResult. The shared INSTANCE serves
 * every call.
 */
@Metadata
final class ActivityBannerMapper<T, R> implements Function<T, R> {
    public static final ActivityBannerMapper INSTANCE = new ActivityBannerMapper();

    ActivityBannerMapper() {
    }

    @Override
    public Object apply(Object o) {
        // The raw input must be a NetResult, otherwise this cast throws ClassCastException.
        return toActivityBanner((NetResult) o);
    }

    public final ActivityBanner toActivityBanner(NetResult<ActivityBanner> netResult) {
        Intrinsics.b(netResult, "it");
        ActivityBanner data = netResult.getData();
        if (data == null) {
            Intrinsics.a();
        }
        return data;
    }
}
