package com.dratavia.abc.nhome.lesson;

import c.a.d.Function;

import com.dratavia.abc.bean.NetResult;
import com.dratavia.abc.bean.WelcomeGift;

import d.Metadata;
import d.f.b.Intrinsics;

/**
 * Stateless mapper from a NetResult to its data payload.
 */
@Metadata
final class WelcomeGiftMapper<T, R> implements Function<T, R> {
    public static final WelcomeGiftMapper INSTANCE = new WelcomeGiftMapper();

    WelcomeGiftMapper() {
    }

    @Override
    public Object apply(Object o) {
        return toWelcomeGift((NetResult) o);
    }

    public final WelcomeGift toWelcomeGift(NetResult<WelcomeGift> netResult) {
        Intrinsics.b(netResult, "it");
        // There is no null branch here, so whatever getData returns, null included, is passed on.
        return netResult.getData();
    }
}
