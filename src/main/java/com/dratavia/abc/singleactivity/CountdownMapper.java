/*
 * Maps each tick index of a counting stream to the seconds left, namely totalSeconds minus the
 * index minus one.
 */
package com.dratavia.abc.singleactivity;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

final class CountdownMapper<T, R> implements Function<T, R> {
    final long totalSeconds;

    public final long remainingSeconds(Long it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // With totalSeconds 30, tick 0 gives 29 and tick 29 gives 0. A null tick throws before
        // this line.
        return totalSeconds - it - ((long) 1);
    }

    @Override
    public Object apply(Object it) {
        return remainingSeconds((Long) it);
    }

    CountdownMapper(long totalSeconds) {
        this.totalSeconds = totalSeconds;
    }
}
