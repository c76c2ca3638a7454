/*
 * Runs Cancellable tasks on a lazily built thread pool and keeps each task's Future keyed by the
 * task itself, so tasks can be cancelled one by one or all together. Both submit and cancel
 * synchronize on the executor, which guards the futures map. Cancelling a task first calls its own
 * cancel method and then cancels its Future with interruption.
 */
package com.dratavia.abc.set.env.check;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CheckExecutor {
    private ThreadPoolExecutor executor;
    private final int processors = Runtime.getRuntime().availableProcessors();
    private final int corePoolSize;
    private final int maxPoolSize;
    private final long keepAliveSeconds;
    private final int queueCapacity;
    /**
     * Keyed by task; CheckTask does not override equals, so keys match by identity.
     */
    private HashMap<Cancellable, Future<?>> futures;

    public CheckExecutor() {
        int processors = this.processors;
        // With 4 processors, the pool has 5 core threads, up to 9 threads and 8 queue slots.
        this.corePoolSize = processors + 1;
        this.maxPoolSize = (processors * 2) + 1;
        this.keepAliveSeconds = 3L;
        this.queueCapacity = 8;
        this.futures = new HashMap<>();
    }

    // Lazily creates the pool; idle core threads are allowed to time out
    private final ThreadPoolExecutor getExecutor() {
        ThreadPoolExecutor threadPoolExecutor = this.executor;
        if (threadPoolExecutor == null) {
            // Extra threads beyond the core size start only once the 8-slot queue is full. When 9
            // threads are busy and 8 tasks are queued, further submissions go to DiscardPolicy and
            // are not run.
            threadPoolExecutor = new ThreadPoolExecutor(this.corePoolSize, this.maxPoolSize, this.keepAliveSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue(this.queueCapacity), Executors.defaultThreadFactory(), DiscardPolicy.INSTANCE);
            // Core threads also exit after 3 idle seconds, so an unused pool ends up with no
            // threads.
            threadPoolExecutor.allowCoreThreadTimeOut(true);
            this.executor = threadPoolExecutor;
        }
        return threadPoolExecutor;
    }

    /**
     * Cancels the given task, or every task when {@code cancellable} is null.
     */
    public void cancel(Cancellable cancellable) {
        BlockingQueue<Runnable> queue;
        synchronized (this) {
            if (cancellable != null) {
                // The task's running flag is cleared before its Future is interrupted, so work
                // that polls the flag can stop.
                cancellable.cancel();
                Future<?> previous = this.futures.remove(cancellable);
                if (previous != null) {
                    previous.cancel(true);
                }
                // getExecutor builds the pool if none exists yet, even when the call is only a
                // cancel.
                ThreadPoolExecutor pool = getExecutor();
                if (!(pool == null || (queue = pool.getQueue()) == null)) {
                    Boolean.valueOf(queue.remove(cancellable));
                }
            } else {
                ThreadPoolExecutor pool = getExecutor();
                if (!(pool == null || (queue = pool.getQueue()) == null)) {
                    // Drops every pending task before the tracked ones are cancelled.
                    queue.clear();
                }
                Iterator it = this.futures.entrySet().iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    Intrinsics.checkExpressionValueIsNotNull(next, "iter.next()");
                    Map.Entry entry = (Map.Entry) next;
                    ((Cancellable) entry.getKey()).cancel();
                    ((Future) entry.getValue()).cancel(true);
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // the map is emptied.
                    it.remove();
                }
                Unit unit = Unit.INSTANCE;
            }
        }
    }

    public void submit(Cancellable cancellable) {
        Intrinsics.checkParameterIsNotNull(cancellable, "task");
        synchronized (this) {
            // Resubmitting the same task first cancels, with interruption, the Future left from
            // its earlier submission.
            Future<?> previous = this.futures.remove(cancellable);
            if (previous != null) {
                previous.cancel(true);
            }
            Future<?> future = getExecutor().submit(cancellable);
            this.futures.put(cancellable, future);
        }
    }
}
