/*
 * Turns each tick count from a per-second stream into seconds remaining: with seconds 10, tick 0
 * gives 10 and tick 3 gives 7.
 */
package com.dratavia.abc.nroom.aview;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

final class CountdownMapper<T, R> implements Function<T, R> {
    final int seconds;

    @Override
    public Object apply(Object o) {
        return remaining((Long) o);
    }

    public final long remaining(Long it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return ((long) this.seconds) - it.longValue();
    }

    CountdownMapper(int seconds) {
        this.seconds = seconds;
    }
}
