/*
 * Kotlin one-argument function object that converts its argument to int and discards it, returning
 * Unit; one shared instance is created eagerly.
 */
package com.dratavia.abc.fm2;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

final class ProgressNoOpCallback extends Lambda implements Function1 {
    public static final ProgressNoOpCallback INSTANCE = new ProgressNoOpCallback();

    @Override
    public Object invoke(Object value) {
        // The argument must be a Number, or the cast throws ClassCastException.
        this.onValue(((Number)value).intValue());
        return Unit.INSTANCE;
    }

    public final void onValue(int it) {
    }

    ProgressNoOpCallback() {
        super(1);
    }
}
