/*
 * Shared stateless rejection handler. A rejected submission is never run and raises no exception,
 * and the Future returned by submit stays incomplete.
 */
package com.dratavia.abc.set.env.check;


import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Silently drops tasks the pool rejects.
 */
final class DiscardPolicy implements RejectedExecutionHandler {
    public static final DiscardPolicy INSTANCE = new DiscardPolicy();

    @Override
    public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
    }
}
