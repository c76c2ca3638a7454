/*
 * Unwraps the WelcomeGift payload from a NetResult as an RxJava map step.
 */
package com.dratavia.abc.nhome.lesson;

import io.reactivex.functions.Function;

import com.dratavia.abc.bean.NetResult;
import com.dratavia.abc.bean.WelcomeGift;

import kotlin.jvm.internal.Intrinsics;

final class WelcomeGiftMapper<T, R> implements Function<T, R> {
    /**
     * Stateless, so a single shared instance is reused.
     */
    public static final WelcomeGiftMapper INSTANCE = new WelcomeGiftMapper();

    WelcomeGiftMapper() {
    }

    /**
     * Casts to NetResult; any other input throws ClassCastException.
     */
    @Override
    public Object apply(Object o) {
        return toWelcomeGift((NetResult) o);
    }

    public final WelcomeGift toWelcomeGift(NetResult<WelcomeGift> netResult) {
        Intrinsics.checkParameterIsNotNull(netResult, "it");
        // The payload is returned as is, with no null check on it.
        return netResult.getData();
    }
}
