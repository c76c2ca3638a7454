package com.dratavia.abc.fm2;

import d.Unit;
import d.f.b.Lambda;
import d.f.a.Function0;

/**
 * Zero-argument callback that does nothing; one shared instance is built in the static
 * initialiser.
 */
final class NoOpAction extends Lambda implements Function0 {
    public static final NoOpAction INSTANCE;

    @Override
    public Object invoke() {
        this.doNothing();
        return Unit.a;
    }

    public final void doNothing() {
    }

    NoOpAction() {
        super(0);
    }

    static {
        INSTANCE = new NoOpAction();
    }
}
