/*
 * Extracts the NewHomeConfig payload of a NetResult as an RxJava map function and throws if that
 * payload is null.
 */
package com.dratavia.abc.nhome.lesson;

import io.reactivex.functions.Function;

import com.dratavia.abc.bean.NetResult;
import com.dratavia.abc.bean.NewHomeConfig;

import kotlin.jvm.internal.Intrinsics;

final class HomeConfigMapper<T, R> implements Function<T, R> {
    /**
     * Holds no state, so the single shared instance is enough.
     */
    public static final HomeConfigMapper INSTANCE = new HomeConfigMapper();

    HomeConfigMapper() {
    }

    /**
     * A non-NetResult argument fails the cast with ClassCastException.
     */
    @Override
    public Object apply(Object o) {
        return toHomeConfig((NetResult) o);
    }

    public final NewHomeConfig toHomeConfig(NetResult<NewHomeConfig> netResult) {
        Intrinsics.checkParameterIsNotNull(netResult, "it");
        NewHomeConfig data = netResult.getData();
        // Throws on a missing payload, so callers never receive null.
        if (data == null) {
            Intrinsics.throwNpe();
        }
        return data;
    }
}
