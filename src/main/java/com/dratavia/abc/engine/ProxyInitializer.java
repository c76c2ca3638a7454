/*
 * Zero-argument function that builds a new ThreadPoolProxy; it serves as the initializer of that
 * class's lazy singleton, so the proxy exists only after first access.
 */
package com.dratavia.abc.engine;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ProxyInitializer extends Lambda implements Function0 {
    public static final ProxyInitializer INSTANCE = new ProxyInitializer();

    public final ThreadPoolProxy create() {
        return new ThreadPoolProxy();
    }

    ProxyInitializer() {
        super(0);
    }

    @Override
    public Object invoke() {
        return this.create();
    }
}
