/*
 * A deferred action that puts an existing download task back on its manager's pool. invoke runs it
 * and returns Unit, and startDownload hands it to a matching pending job together with the
 * listener. Besides the task and manager, the url, listener, cid, version and saveDir are stored.
 */
package com.dratavia.libdownload;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ResumeTask extends Lambda implements Function0 {
    final DownloadTask task;
    final DownloadManager manager;
    final String url;
    final DownloadListener listener;
    final String cid;
    final String version;
    final String saveDir;

    ResumeTask(DownloadTask downloadTask, DownloadManager downloadManager, String url, DownloadListener downloadListener, String cid, String version, String saveDir) {
        super(0);
        this.task = downloadTask;
        this.manager = downloadManager;
        this.url = url;
        this.listener = downloadListener;
        this.cid = cid;
        this.version = version;
        this.saveDir = saveDir;
    }

    @Override
    public Object invoke() {
        resumeTask();
        return Unit.INSTANCE;
    }

    public final void resumeTask() {
        // running is set to false before the task goes onto the same three-thread pool the manager
        // uses, where it waits in the queue if every thread is busy.
        task.setRunning(false);
        DownloadManager.getWorkPool(manager).execute(task);
    }
}
