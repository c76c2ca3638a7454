package com.dratavia.abc.nhome.lesson;

import c.a.d.Function;

import com.dratavia.abc.bean.NetResult;
import com.dratavia.abc.bean.NewHomeConfig;

import d.Metadata;
import d.f.b.Intrinsics;

/**
 * Stateless mapper that keeps only the data payload of a NetResult. The shared INSTANCE serves
 * every call.
 */
@Metadata
final class HomeConfigDataMapper<T, R> implements Function<T, R> {
    public static final HomeConfigDataMapper INSTANCE = new HomeConfigDataMapper();

    HomeConfigDataMapper() {
    }

    @Override
    public Object apply(Object o) {
        // The raw input must be a NetResult, otherwise this cast throws ClassCastException.
        return toHomeConfig((NetResult) o);
    }

    public final NewHomeConfig toHomeConfig(NetResult<NewHomeConfig> netResult) {
        Intrinsics.b(netResult, "it");
        NewHomeConfig data = netResult.getData();
        if (data == null) {
            Intrinsics.a();
        }
        return data;
    }
}
