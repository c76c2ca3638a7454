/*
 * Provides one shared thread pool for the engine. Companion.getInstance returns a single lazily
 * created ThreadPoolProxy. Its execute method runs a task on a ThreadPoolExecutor that it creates
 * on first use and rebuilds whenever the old one is shut down or terminated. The pool has five
 * core and five maximum threads, an unbounded deque as its queue, and silently discards rejected
 * tasks.
 */
package com.dratavia.abc.engine;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolProxy {
    /**
     * Null until the first execute call, which builds it through ensureExecutor.
     */
    private ThreadPoolExecutor executor;
    private int corePoolSize;
    private int maxPoolSize;
    public static final ThreadPoolProxy.Companion Companion = new ThreadPoolProxy.Companion((DefaultConstructorMarker)null);
    /**
     * SYNCHRONIZED mode makes concurrent first callers share one instance, built only once.
     */
    private static final Lazy lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, (Function0)ProxyInitializer.INSTANCE);

    public static final Lazy getLazyInstance() {
        return lazyInstance;
    }

    // (re)creates the pool when it is missing or has been shut down
    private final void ensureExecutor() {
        // The outer check skips locking on the usual path; the repeated check inside the lock
        // keeps two threads from each building an executor.
        if (this.executor == null || this.executor.isShutdown() || this.executor.isTerminated()) {
            synchronized(ThreadPoolProxy.class) {
                if (this.executor == null || this.executor.isShutdown() || this.executor.isTerminated()) {
                    TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                    LinkedBlockingDeque workQueue = new LinkedBlockingDeque();
                    ThreadFactory threadFactory = Executors.defaultThreadFactory();
                    // Rejected tasks are dropped with no exception, so the caller is not told that
                    // a task never ran.
                    ThreadPoolExecutor.DiscardPolicy handler = new ThreadPoolExecutor.DiscardPolicy();
                    // With the maximum equal to the core size, extra tasks wait in the queue
                    // instead of adding threads, so the 3000 ms keep-alive has no threads above
                    // core to end.
                    this.executor = new ThreadPoolExecutor(this.corePoolSize, this.maxPoolSize, 3000L, timeUnit, (BlockingQueue)workQueue, threadFactory, (RejectedExecutionHandler)handler);
                }

                Unit result = Unit.INSTANCE;
            }
        }

    }

    public final void execute(Runnable task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        this.ensureExecutor();
        ThreadPoolExecutor currentExecutor = this.executor;
        // Throws a NullPointerException if the executor is still missing after ensureExecutor.
        if (currentExecutor == null) {
            Intrinsics.throwNpe();
        }

        currentExecutor.execute(task);
    }

    public ThreadPoolProxy() {
        super();
        this.corePoolSize = 5;
        this.maxPoolSize = 5;
    }

    public static final class Companion {
         static final KProperty[] $$delegatedProperties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "instance", "getInstance()Lcom/dratavia/abc/engine/ThreadPoolProxy;"))};

        private Companion() {
        }

        /**
         * Returns the process-wide proxy, creating it on the first call through ProxyInitializer.
         */
        public final ThreadPoolProxy getInstance() {
            Lazy lazy = ThreadPoolProxy.getLazyInstance();
            KProperty property = $$delegatedProperties[0];
            return (ThreadPoolProxy)lazy.getValue();
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
