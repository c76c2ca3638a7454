/*
 * Unwraps the ActivityBanner payload from a NetResult so it can serve as an RxJava map step, and
 * throws when the payload is absent.
 */
package com.dratavia.abc.nhome.lesson;

import io.reactivex.functions.Function;

import com.dratavia.abc.bean.ActivityBanner;
import com.dratavia.abc.bean.NetResult;

import kotlin.jvm.internal.Intrinsics;

final class ActivityBannerMapper<T, R> implements Function<T, R> {
    /**
     * One shared instance suffices because the mapper holds no state.
     */
    public static final ActivityBannerMapper INSTANCE = new ActivityBannerMapper();

    ActivityBannerMapper() {
    }

    /**
     * The argument is cast to NetResult, so any other input type fails with ClassCastException.
     */
    @Override
    public Object apply(Object o) {
        return toActivityBanner((NetResult) o);
    }

    public final ActivityBanner toActivityBanner(NetResult<ActivityBanner> netResult) {
        Intrinsics.checkParameterIsNotNull(netResult, "it");
        ActivityBanner data = netResult.getData();
        // A null payload throws here instead of passing null downstream.
        if (data == null) {
            Intrinsics.throwNpe();
        }
        return data;
    }
}
