/*
 * Base for runnable download tasks. It holds url, cid and version, fixed at construction, plus a
 * mutable type, a cancel flag and a running flag that is read and written under the task's own
 * lock. Subclasses read the free-space reserve through getReservedBytes before downloading.
 */
package com.dratavia.libdownload;

import kotlin.Unit;

public abstract class DownloadTask implements Runnable {
    private final String url;
    private final String cid;
    private final String version;
    private String type;
    private boolean running;
    private boolean cancelled;
    private final long reservedBytes;
    private final long maxCacheBytes;

    public final String getUrl() {
        return this.url;
    }

    public final String getCid() {
        return this.cid;
    }

    public final String getVersion() {
        return this.version;
    }

    public final String getType() {
        return this.type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final boolean isCancelled() {
        return this.cancelled;
    }

    public final void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public final long getReservedBytes() {
        return this.reservedBytes;
    }

    public final long getMaxCacheBytes() {
        return this.maxCacheBytes;
    }

    public final boolean isRunning() {
        boolean running;
        // Synchronized with setRunning, so a flag set on one thread is seen by another.
        synchronized (this) {
            running = this.running;
        }
        return running;
    }

    public final void setRunning(boolean running) {
        synchronized (this) {
            this.running = running;
            Unit unit = Unit.INSTANCE;
        }
    }

    public DownloadTask(String url, String cid, String version, String type) {
        this.url = url;
        this.cid = cid;
        this.version = version;
        this.type = type;
        // Both limits are 524288000 bytes (500 MiB), and no constructor argument changes them.
        this.reservedBytes = 524288000L;
        this.maxCacheBytes = 524288000L;
    }
}
