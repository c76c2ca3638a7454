package com.dratavia.abc.fm2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Empty callback handed over together with the favourite list request.
final class FavorListNoop implements Function0<Unit> {
    /**
     * Shared instance. Invoking it does nothing and returns Unit, so no state is kept.
     */
    public static final FavorListNoop INSTANCE = new FavorListNoop();

    @Override
    public Unit invoke() {
        this.noop();
        return Unit.INSTANCE;
    }

    public final void noop() {
    }

    FavorListNoop() {
    }
}
