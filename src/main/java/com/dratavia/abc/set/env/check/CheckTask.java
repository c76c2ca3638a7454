/*
 * Base class for checks run on the CheckExecutor pool. A subclass receives its listener through
 * execute and does its work in doWork. run sets the running flag, calls doWork, notifies the
 * monitor and then clears the monitor and target. cancel only clears the flag, so doWork sees a
 * cancellation only through isRunning.
 */
package com.dratavia.abc.set.env.check;

import kotlin.jvm.internal.Intrinsics;

public abstract class CheckTask<T extends CheckListener<?>> implements Cancellable {
    private MonitorCallback monitor;
    private T target;
    /**
     * Volatile because cancel is called from another thread while doWork reads the flag on the
     * pool thread.
     */
    private volatile boolean running = true;

    public abstract void execute(CheckListener<?> listener);

    public abstract void doWork();

    protected final T getTarget() {
        return this.target;
    }

    protected final boolean isRunning() {
        return this.running;
    }

    protected final void setRunning(boolean running) {
        this.running = running;
    }

    protected final void setTarget(T t) {
        this.target = t;
    }

    @Override
    public void cancel() {
        this.running = false;
    }

    public final void reset() {
        this.monitor = null;
        this.target = null;
    }

    public final void setMonitor(MonitorCallback monitorCallback) {
        Intrinsics.checkParameterIsNotNull(monitorCallback, "monitor");
        this.monitor = monitorCallback;
    }

    @Override
    public final void run() {
        // A cancel made before run starts is overwritten here.
        this.running = true;
        doWork();
        MonitorCallback monitorCallback = this.monitor;
        if (monitorCallback != null) {
            monitorCallback.onFinished();
        }
        // Clearing comes after the monitor call, so the finished task keeps no reference to its
        // listener.
        reset();
    }
}
