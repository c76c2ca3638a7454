package com.dratavia.abc.set;

import kotlin.Unit;

import java.util.concurrent.Callable;

// Emits a single value that starts the upload chain
final class NoOpCallable<V> implements Callable {
    /**
     * Single shared instance. call has no side effects and always returns the same constant.
     */
    public static final NoOpCallable INSTANCE;

    public final void doNothing() {
    }

    @Override
    public Object call() {
        this.doNothing();
        return Unit.INSTANCE;
    }

    static {
        NoOpCallable instance = new NoOpCallable();
        INSTANCE = instance;
    }
}
