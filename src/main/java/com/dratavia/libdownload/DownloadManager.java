/*
 * Coordinates lesson downloads and stored requests through one lazily created instance shared by
 * the whole process. Download work runs on a fixed pool of three threads fed by an unbounded
 * queue. pendingTasks keeps the ordered list of tasks that pauseAll, resumeFrom and stopAll act
 * on, and every change to that list happens under the instance lock. Records live in
 * DownloadRepository; when its getInstance yields null, as before initialize, each repository step
 * is skipped or gives a null, 0, empty or default result. onDownloadComplete, onWorkComplete and
 * downloadMp4s take a task and update that list and the records.
 */
package com.dratavia.libdownload;

import androidx.annotation.RequiresPermission;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.math.MathKt;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import okhttp3.OkHttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DownloadManager {
    public static final Companion Companion = new Companion(null);
    /**
     * Created on the first getInstance call. SYNCHRONIZED mode means concurrent first callers
     * still share one DownloadManager, which DownloadManagerFactory builds.
     */
    private static final Lazy instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, DownloadManagerFactory.INSTANCE);
    /**
     * Shared by send and handed out by getHttpClient. Connect, read and write each give up after
     * 30 seconds.
     */
    private final OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();
    private final ThreadPoolExecutor workPool;
    /**
     * This queue is passed to the pool, so workPool.getQueue() returns this same object. Clearing
     * either one drops tasks that have not started yet and leaves running ones alone.
     */
    private final LinkedBlockingQueue workQueue = new LinkedBlockingQueue();
    /**
     * Ordered list of tasks the manager still treats as live. pauseAll leaves it intact so that
     * resumeFrom can resubmit its tasks, while stopAll empties it.
     */
    private final ArrayList<DownloadTask> pendingTasks = new ArrayList<>();

    public static final class Companion {
        /**
         * Single property reference for the instance getter. getInstance reads it, but the
         * returned value comes from instanceLazy alone.
         */
        static final KProperty[] delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "instance", "getInstance()Lcom/dratavia/libdownload/DownloadManager;"))};

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the one shared instance; the property reference read on the next line plays no
         * part in the result.
         */
        public DownloadManager getInstance() {
            Lazy lazy = DownloadManager.getInstanceLazy();
            KProperty kProperty = delegatedProperties[0];
            return (DownloadManager) lazy.getValue();
        }
    }

    public DownloadManager() {
        // Core and maximum size are both 3, so at most three tasks run at once and the rest wait
        // in the unbounded workQueue. Keep-alive 0 has no effect, because no threads are ever
        // created beyond the core ones.
        workPool = new ThreadPoolExecutor( 3, 3, 0 , TimeUnit.MILLISECONDS, workQueue);
    }

    /** Opens the download database; called once at app start. */
    public static void initialize(android.content.Context context) {
        DownloadRepository.Companion.initialize(context);
    }

    public static DownloadManager getInstance() {
        return Companion.getInstance();
    }

    /** download.resume: resubmits pending work from url ("" restarts the whole list). */
    public void resume(String url) {
        resumeFrom(url);
    }

    /** download.pause */
    public void pause() {
        pauseAll();
    }

    /** download.clear */
    public void clear() {
        stopAll();
    }

    /** Deletes the given directories in the background; null entries are skipped. */
    public void resumeFromDirs(String... dirs) {
        deleteDirs(dirs);
    }

    /** Queues the video lists of the given cids (download.cid). */
    public void download(List<String> cids, List<String> urls, String saveDir) {
        downloadByCids(cids, urls, saveDir, null);
    }

    /**
     * Sends a GET to url in the background. When it cannot be sent, url is kept in cache_json
     * under type and key, to be sent again with download(row).
     */
    public void request(String type, String url, String key) {
        // Runs on the same three-thread pool as downloads, so it waits behind queued work. A
        // failed send goes to save, which does nothing when the repository is not open.
        workPool.execute(() -> {
            if (!send(url)) {
                save(type, url, key);
            }
        });
    }

    /** Sends a kept request (a cache_json row holding its url) again; once sent, its type is cleared. */
    public void download(CacheInfo source) {
        workPool.execute(() -> {
            if (send(source.getValue())) {
                deleteRecords(source.getType());
            }
        });
    }

    private boolean send(String url) {
        // try-with-resources closes the response once its status has been read. isSuccessful is
        // true only for codes 200 to 299.
        try (okhttp3.Response response = httpClient.newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful();
        } catch (Throwable e) {
            return false;
        }
    }

    /** The cache_json rows of one type. */
    public List<CacheInfo> query(String type) {
        DownloadRepository repository = DownloadRepository.Companion.getInstance();
        // Gives null, not an empty list, when the repository is not open; query(type, key) and
        // getRecords pass that null on.
        return repository != null ? repository.getCacheByType(type) : null;
    }

    /** The cache_json row of type and key, or null. */
    public CacheInfo query(String type, String key) {
        List<CacheInfo> rows = query(type);
        if (rows != null) {
            // Linear scan that returns the first row whose key equals key; areEqual also matches a
            // null key to a row with a null key.
            for (CacheInfo row : rows) {
                if (Intrinsics.areEqual(row.getKey(), key)) {
                    return row;
                }
            }
        }
        return null;
    }

    public int count(String type) {
        DownloadRepository repository = DownloadRepository.Companion.getInstance();
        // Returns 0 when the repository is not open, the same result as a type with no rows.
        return repository != null ? repository.countCacheByType(type) : 0;
    }

    public void save(String type, String value, String key) {
        DownloadRepository repository = DownloadRepository.Companion.getInstance();
        if (repository != null) {
            repository.saveCacheInfo(type, value, key);
        }
    }

    public List<CacheInfo> getRecords(String type) {
        return query(type);
    }

    public void deleteRecords(String type) {
        DownloadRepository repository = DownloadRepository.Companion.getInstance();
        if (repository != null) {
            repository.deleteCacheByType(type);
        }
    }

    /** Reads and writes the titles of downloaded lessons; null before initialize. */
    public LessonInfoDao getLessonInfoDao() {
        DownloadRepository repository = DownloadRepository.Companion.getInstance();
        // Builds a new LessonInfoDao around the same repository on each call.
        return repository != null ? new LessonInfoDao(repository) : null;
    }

    /** Finished records (zips and videos) grouped by lesson id, in record order. */
    private java.util.Map<String, List<DownloadInfo>> finishedByCid() {
        // LinkedHashMap keeps lesson ids in the order they are first met: zip records first, then
        // the records from getAllDownloads. Example: a zip for 7, then videos for 3 and 7, give
        // the keys 7, 3.
        java.util.Map<String, List<DownloadInfo>> byCid = new java.util.LinkedHashMap<>();
        DownloadRepository repository = DownloadRepository.Companion.getInstance();
        if (repository != null) {
            List<DownloadInfo> all = new ArrayList<>(repository.getDownloadsByType("zip"));
            all.addAll(repository.getAllDownloads());
            for (DownloadInfo info : all) {
                // Only records with finish 1 are kept, so a lesson with nothing finished does not
                // appear in the map.
                if (info.getFinish() == 1) {
                    List<DownloadInfo> list = byCid.get(info.getCid());
                    if (list == null) {
                        byCid.put(info.getCid(), list = new ArrayList<>());
                    }
                    list.add(info);
                }
            }
        }
        return byCid;
    }

    /** The downloaded lessons: (lesson id, bytes on disk) per id. */
    public List<Pair<String, Long>> getDownloads() {
        List<Pair<String, Long>> result = new ArrayList<>();
        for (java.util.Map.Entry<String, List<DownloadInfo>> entry : finishedByCid().entrySet()) {
            long size = 0;
            for (DownloadInfo info : entry.getValue()) {
                // File.length returns 0 for a missing file, so a deleted file lowers the total
                // instead of throwing.
                size += new File(info.getLocalPath()).length();
            }
            result.add(new Pair<>(entry.getKey(), size));
        }
        return result;
    }

    /** The downloaded files of one lesson. */
    public List<String> getFilePaths(String cid) {
        List<String> paths = new ArrayList<>();
        // This is null when the lesson has no finished record; the empty list is returned in that
        // case.
        List<DownloadInfo> infos = finishedByCid().get(cid);
        if (infos != null) {
            for (DownloadInfo info : infos) {
                paths.add(info.getLocalPath());
            }
        }
        return paths;
    }

    /** Forgets one lesson: its unpacked course folders and all its records. */
    public void remove(String cid) {
        DownloadRepository repository = DownloadRepository.Companion.getInstance();
        if (repository != null) {
            for (DownloadInfo info : repository.getDownloadsByType("zip")) {
                if (Intrinsics.areEqual(info.getCid(), cid)) {
                    // Runs on the calling thread, not on the pool. It deletes the folder named
                    // after cid that sits beside the zip: a zip at /a/b/x.zip with cid 7 removes
                    // /a/b/7. This happens before the records are dropped, because the zip records
                    // supply the paths.
                    new DirectoryDeleter(new File(new File(info.getLocalPath()).getParent(), cid).getPath()).run();
                }
            }
            repository.deleteDownloadByCid(cid);
        }
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }


    public void stopAll() {
        log("下载停止 " + pendingTasks.size());
        synchronized (this) {
            // Drops queued tasks that have not started yet; tasks already running on the pool's
            // threads are not interrupted here.
            workQueue.clear();
            Iterable objects = pendingTasks;
            Collection cancelled = new ArrayList();
            for (Object next : objects) {
                // Only tasks already marked cancelled get running set to true; the rest are
                // forgotten when pendingTasks is cleared below.
                if (((DownloadTask) next).isCancelled())
                    cancelled.add(next);
            }
            for (Iterator iterator1 = ((List) cancelled).iterator(); iterator1.hasNext(); ) {
                DownloadTask task = (DownloadTask) iterator1.next();
                task.setRunning(true);
            }
            // With the list empty, a later resumeFrom has nothing to resubmit, which is what sets
            // stop apart from pause.
            pendingTasks.clear();
            Unit unit = Unit.INSTANCE;
            return;
        }
    }

    public void resumeFrom(String url) {
        Intrinsics.checkNotNullParameter(url, "from");
        log(" 下载继续 " + pendingTasks.size());
        synchronized (this) {
            BlockingQueue queue = this.workPool.getQueue();
            Intrinsics.checkNotNullExpressionValue(queue, "workPool.queue");
            // Acts only when nothing is waiting in the pool. If tasks are still queued, the call
            // does nothing, so those tasks are not submitted a second time.
            if (queue.isEmpty()) {
                Iterator iterator = pendingTasks.iterator();
                int index = -1;
                int i = 0;
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    } else if (Intrinsics.areEqual(((DownloadTask) iterator.next()).getUrl(), url)) {
                        index = i;
                        break;
                    } else {
                        i++;
                    }
                }
                // A url that matches no task starts from the head of the list. Example: pending
                // [A, B, C] with the url of B gives index 1 and the run list [B, C]; an unknown
                // url gives [A, B, C].
                if (index == -1) {
                    index = 0;
                }
                // subList is a view of pendingTasks. It is copied into notCancelled before
                // pendingTasks.clear() below, which would otherwise invalidate the view.
                List<DownloadTask> workingWork = pendingTasks.subList(index, pendingTasks.size());
                Intrinsics.checkNotNullExpressionValue(workingWork, "workingWork.subList(startIndex, workingWork.size)");
                Iterable objects = workingWork;
                Collection notCancelled = new ArrayList();
                for (Object next : objects) {
                    if (!((DownloadTask) next).isCancelled()) {
                        notCancelled.add(next);
                    }
                }
                List tasks = (List) notCancelled;
                // The list is rebuilt only when starting past the head: tasks before index and
                // cancelled tasks after it are dropped. From index 0, pendingTasks keeps its
                // cancelled entries even though they are not resubmitted.
                if (index > 0) {
                    pendingTasks.clear();
                    pendingTasks.addAll(tasks);
                }
                for (Iterator iterator1 = tasks.iterator(); iterator1.hasNext();) {
                    DownloadTask task = (DownloadTask) iterator1.next();
                    // Each resubmitted task has running set to false first, the reverse of what
                    // stopAll and pauseAll set on cancelled tasks.
                    task.setRunning(false);
                    workPool.execute(task);
                }
            }
            Unit unit = Unit.INSTANCE;
            return;
        }
    }

    public void pauseAll() {
        log(" 下载暂停pause " + pendingTasks.size());
        synchronized (this) {
            // Does nothing when the queue is already empty, so cancelled flags stay as they are
            // while every listed task is running or finished.
            if (!workPool.getQueue().isEmpty()) {
                // Only queued tasks are removed. They stay in pendingTasks, so resumeFrom can
                // submit them again.
                this.workPool.getQueue().clear();
                Iterable objects = pendingTasks;
                Collection cancelled = new ArrayList();
                for (Object next : objects) {
                    if (((DownloadTask) next).isCancelled()) {
                        cancelled.add(next);
                    }
                }
                for (Iterator iterator1 = ((List) cancelled).iterator(); iterator1.hasNext();) {
                    DownloadTask task = (DownloadTask) iterator1.next();
                    // Cancelled tasks get running set to true and their cancel flag cleared, so
                    // resumeFrom's isCancelled filter includes them again.
                    task.setRunning(true);
                    task.setCancelled(false);
                }
            }
            Unit unit = Unit.INSTANCE;
            return;
        }
    }

    private void addWork(DownloadTask work) {
        synchronized (this) {
            log("addWork :" + pendingTasks.contains(work));
            // The duplicate check uses the task's equals through contains, so a second equal
            // request is neither listed nor run. New work is appended and submitted in the same
            // step.
            if (!pendingTasks.contains(work)) {
                pendingTasks.add(work);
                workPool.execute(work);
            }
            Unit unit = Unit.INSTANCE;
            return;
        }
    }

    public void onDownloadComplete(DownloadTask downloadTask) {
        Intrinsics.checkNotNullParameter(downloadTask, "downloadInfo");
        synchronized (this) {
            log("下载完成：" + downloadTask.getUrl());
            // Only removes the task from the list; records are left as they are, unlike in
            // onWorkComplete.
            pendingTasks.remove(downloadTask);
            return;
        }
    }

    public void onWorkComplete(DownloadJob downloadWork) {
        Intrinsics.checkNotNullParameter(downloadWork, "downloadWork");
        synchronized (this) {
            log("下载完成，更新数据库：" + downloadWork.getInfo());
            DownloadRepository db = DownloadRepository.Companion.getInstance();
            if (db != null) {
                // The job's record is deleted from the repository, and then the job leaves the
                // pending list.
                db.deleteDownload(downloadWork.getInfo());
            }
            pendingTasks.remove(downloadWork);
            return;
        }
    }

    public String startDownload(String url, String cid, String version, String saveDir, DownloadListener listener) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(cid, "cid");
        Intrinsics.checkNotNullParameter(version, "version");
        Intrinsics.checkNotNullParameter(saveDir, "saveDir");
        String localPath = "";
        synchronized (this) {
            // Looks for a pending task with the same url; the loop ends with task set to null when
            // none matches.
            Iterator iterator = pendingTasks.iterator();
            Object task = null;
            while (true) {
                if (!iterator.hasNext()) {
                    task = null;
                    break;
                }
                task = iterator.next();
                if (Intrinsics.areEqual(((DownloadTask) task).getUrl(), url)) {
                    break;
                }
            }
            DownloadTask item = (DownloadTask) task;
            if (item != null) {
                // A matching task is already known. The queue is paused, then the task, which must
                // be a DownloadJob for the cast to succeed, gets the listener and a ResumeTask
                // that resubmits it. The empty return means no local file is offered.
                pauseAll();
                ((DownloadJob)item).startWithCallback(listener, new ResumeTask(item, this, url, listener, cid, version, saveDir));
                return "";
            } else {
                // 重新开启任务
                DownloadRepository repository = DownloadRepository.Companion.getInstance();
                // Default record for a new download, with finish 0, type zip and an empty local
                // path. It is replaced by the stored record for the same url and cid when one
                // exists.
                DownloadInfo downloadInfo = new DownloadInfo(0, cid, url, version,"",0, "zip", 0, 0, 0f, 0);
                if (repository != null) {
                   DownloadInfo db = repository.findDownload(url, cid);
                    if (db != null) {
                        downloadInfo = db;
                    }
                }


                log("查询数据库：" + downloadInfo);
                DownloadJob downloadWork = new DownloadJob(cid, url, version, saveDir,downloadInfo, listener);
                // A finished record is reused only if its version check passes. On failure the
                // file is deleted, finish is reset to 0 and the record is removed; if the check
                // throws, finish is reset and the record removed, but the file is not deleted.
                if (downloadInfo.getFinish() == 1) {
                    try {
                        log("数据比对：希望：" + downloadInfo.getVersion() + "  本地：" + downloadWork.getLocalPath());
                        // The cached file is kept only when the stored version equals the wanted
                        // one and the number before the first "_" is nonzero. Example: "1024_a"
                        // parses 1024 and is kept; "0_a" is discarded.
                        // A non-numeric prefix throws and is handled below.
                        if (Intrinsics.areEqual(downloadInfo.getVersion(), downloadWork.getVersion()) && Long.parseLong(CollectionsKt.first(StringsKt.split(downloadInfo.getVersion(), new String[]{"_"},false,0))) != 0) {
                            localPath = downloadInfo.getLocalPath();
                        } else {
                            new File(downloadInfo.getLocalPath()).delete();
                            downloadInfo.setFinish(0);
                            repository = DownloadRepository.Companion.getInstance();
                            if (repository != null) {
                                repository.deleteDownload(downloadInfo);
                            }
                            log("删除数据库数据： " + downloadInfo);
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                        downloadInfo.setFinish(0);
                        repository = DownloadRepository.Companion.getInstance();
                        if (repository != null) {
                            repository.deleteDownload(downloadInfo);
                        }
                    }
                }
                // An empty local path marks a record that has not been written to disk. It is
                // inserted and gets the new row id, or 0 when the repository is not open; the
                // (int) cast narrows the long id.
                if (downloadInfo.getLocalPath().length() == 0) {
                    repository = DownloadRepository.Companion.getInstance();
                    downloadInfo.setDid(repository != null ? (int) repository.insertDownload(downloadInfo) : 0);
                }
                // With no usable file, queued work is paused and this job is submitted at once.
                // The job is not added to pendingTasks.
                if (localPath.length() == 0) {
                    pauseAll();
                    workPool.execute(downloadWork);
                }
                // Returns the kept file's path, or an empty string when a download was started
                // instead.
                return localPath;
            }
        }
    }

    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public void downloadCourse(String courseName, String[] cids) {
        Intrinsics.checkNotNullParameter(courseName, "coursePath");
        Intrinsics.checkNotNullParameter(cids, "cids");
        synchronized (this) {
            // CourseCleaner waits on the pool behind any work queued ahead of it, and this call
            // returns at once.
            workPool.execute(new CourseCleaner(courseName, cids));
            Unit unit = Unit.INSTANCE;
            return;
        }
    }


    public String queryVideoPath(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        synchronized (this) {
            try {
                DownloadRepository db = DownloadRepository.Companion.getInstance();
                DownloadInfo downloadInfo = db != null ? db.getDownload(url) : null;
                String localPath = downloadInfo != null ? downloadInfo.getLocalPath() : null;
                CharSequence charSequence = localPath;
                // Falls back to the url when there is no record, the path is empty, the record is
                // unfinished or the file is gone. Example: a finished record whose file was
                // deleted returns the url.
                if ((charSequence == null || charSequence.length() == 0) || downloadInfo.getFinish() == 0 || !new File(localPath).exists()) {
                    localPath = url;
                }
                // Returning the url pauses queued downloads. Returning a local file resumes
                // pending work, starting at this url's task.
                if (Intrinsics.areEqual(localPath, url)) {
                    pauseAll();
                } else {
                    resumeFrom(url);
                }
                log("查询视频 " + localPath + " " + downloadInfo);
                return localPath;
            } catch (Throwable th) {
                // On any failure the url comes back unchanged, and neither pause nor resume is
                // done.
                return url;
            }
        }
    }

    public static void downloadByCids$default(DownloadManager downloadManager, List cids, List urls, String saveDir, DownloadCallback downloadCallback, int defaultsMask, Object marker) {
        // Bit 8 of defaultsMask marks the callback as defaulted, so it becomes null; the other
        // arguments are passed as given.
        if ((defaultsMask & 8) != 0) {
            downloadCallback = null;
        }
        downloadManager.downloadByCids(cids, urls, saveDir, downloadCallback);
    }

    public void downloadByCids(List<String> cids, List<String> urls, String saveDir, DownloadCallback callback) {
        Intrinsics.checkNotNullParameter(cids, "cid");
        Intrinsics.checkNotNullParameter(urls, "url");
        Intrinsics.checkNotNullParameter(saveDir, "saveDir");
        synchronized (this) {
            log("应用调用，请求" + cids + " 下载列表，地址：" + urls);
            // Queued tasks are dropped from the pool before the new course task is added, and
            // addWork ignores the new task when an equal one is already pending.
            pauseAll();
            CourseDownloadTask task = new CourseDownloadTask(cids, urls, saveDir, "1", callback);
            addWork(task);
            Unit unit = Unit.INSTANCE;
            return;
        }
    }

    public void downloadMp4s(List<DownloadJob> mp4Downloads, DownloadTask downloadTask) {
        Intrinsics.checkNotNullParameter(mp4Downloads, "array");
        synchronized (this) {
            log("downloadMp4s 下载的视频个数为 " + mp4Downloads.size());
            if (downloadTask != null) {
                // The given task leaves the list so that it is not resubmitted below.
                pendingTasks.remove(downloadTask);
            }
            pauseAll();
            // New order: every given job comes first, followed by the other pending tasks appended
            // below.
            ArrayList list = new ArrayList(mp4Downloads);
            Iterable objects = mp4Downloads;
            Collection withoutId = new ArrayList();
            for (Object next : objects) {
                // Jobs with did 0 have no stored record yet, so only their infos are inserted, in
                // one batch.
                if (((DownloadJob) next).getInfo().getDid() == 0) {
                    withoutId.add(next);
                }
            }

            Iterable objects3 = (Iterable) ((List) withoutId);
            Collection newInfos = new ArrayList(CollectionsKt.collectionSizeOrDefault(objects3, 10));

            for (Iterator iterator2 = objects3.iterator(); iterator2.hasNext();) {
                newInfos.add(((DownloadJob) iterator2.next()).getInfo());
            }
            List dbs = (List) newInfos;
            Iterable objects5;
            Collection objects6;
            DownloadRepository db = DownloadRepository.Companion.getInstance();
            if (db != null) {
                objects5 = db.insertDownloads(dbs);
                int last = 0;
                if (objects5 != null) {
                    for (Object next2 : objects5) {
                        int index = last + 1;
                        if (last < 0) {
                            CollectionsKt.throwIndexOverflow();
                        }
                        long downloadIds = ((Number) next2).longValue();
                        ((DownloadInfo) dbs.get(last)).setDid((int) downloadIds);
                        last = index;
                    }
                }
            }

            objects5 = mp4Downloads;
            objects6 = new ArrayList(CollectionsKt.collectionSizeOrDefault(objects5, 10));


            for (Iterator iterator = objects5.iterator(); iterator.hasNext();) {
                objects6.add(((DownloadJob) iterator.next()).getUrl());
            }
            List urls = (List) objects6;

            for (DownloadTask task : this.pendingTasks) {
                // Pending tasks whose url matches a given job are dropped as replaced. Example:
                // pending [X(u1), Y(u9)] with jobs [J1(u1), J2(u2)] gives [J1, J2, Y].
                if (!urls.contains(task.getUrl())) {
                    list.add(task);
                }
            }

            // The last task's cid is logged only when the rebuilt list is not empty.
            log("downloadMp4s 继续下载的视频个数为 " + list.size() + " " + (list.isEmpty() ? "" : ((DownloadTask) CollectionsKt.last(list)).getCid()));

            pendingTasks.clear();
            pendingTasks.addAll(list);
            // Every task in the rebuilt list is submitted, because pauseAll above emptied the
            // queue.
            for (Iterator iterator = pendingTasks.iterator(); iterator.hasNext();
            ) {
                DownloadTask task = (DownloadTask) iterator.next();
                workPool.execute(task);
            }
            Unit unit = Unit.INSTANCE;
            return;
        }
    }

    public void startWork(String cid) {
        // A null cid is ignored; otherwise a FileCleanupTask for that cid runs on the pool.
        if (cid!= null) {
            synchronized (this) {
                workPool.execute(new FileCleanupTask(cid));
                Unit unit = Unit.INSTANCE;
            }
        }
    }


    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public void deleteDirs(String... dirs) {
        Intrinsics.checkNotNullParameter(dirs, "dirs");
        synchronized (this) {
            int len = dirs.length;
            for (int i = 0; i < len; i++) {
                String dir = dirs[i];
                // Each non-null directory gets its own DirectoryDeleter, so up to three deletions
                // can run at once, sharing the pool with downloads.
                if (dir != null) {
                    workPool.execute(new DirectoryDeleter(dir));
                }
            }
            Unit unit = Unit.INSTANCE;
            return;
        }
    }

    public Pair<Float, Long> getProgress(String cid) {
        Intrinsics.checkNotNullParameter(cid, "cid");
        try {
            Pair result;
            synchronized (this) {
                DownloadRepository db = DownloadRepository.Companion.getInstance();
                List mp4Downloads = db != null ? db.getMp4DownloadsByCids(CollectionsKt.listOf(cid)) : null;
                // A missing repository is treated as having no records, which leads to the (-1,
                // -1) result.
                if (mp4Downloads == null) {
                    mp4Downloads = CollectionsKt.emptyList();
                }

                if (!mp4Downloads.isEmpty()) {
                    Iterable objects1 = mp4Downloads;
                    int unfinishCount = 0;
                    boolean isEmpty = objects1 instanceof Collection && ((Collection) objects1).isEmpty();
                    if (!isEmpty) {
                        Iterator iterator = objects1.iterator();
                        while (iterator.hasNext()) {
                            // Counts records with finish 0; the overflow check only matters past
                            // Integer.MAX_VALUE.
                            if (((DownloadInfo) iterator.next()).getFinish() == 0 && ++unfinishCount < 0) {
                                CollectionsKt.throwCountOverflow();
                            }
                        }
                    }
                    // Finished share of all records. Example: 4 records with 1 unfinished give (4
                    // - 1) / 4 = 0.75.
                    float progress = (float) (mp4Downloads.size() - unfinishCount) / mp4Downloads.size();

                    // the speed is taken from the last finished entry
                    ListIterator listIterator = mp4Downloads.listIterator(mp4Downloads.size());
                    Object task;
                    // Scans backwards for the last record with finish 1. task stays null when
                    // nothing is finished, which gives a speed of 0.
                    do {
                        if (!listIterator.hasPrevious()) {
                            task = null;
                            break;
                        }
                        task = listIterator.previous();
                    } while (((DownloadInfo) task).getFinish() != 1);

                    DownloadInfo downloadInfo = (DownloadInfo) task;
                    float speed = downloadInfo != null ? downloadInfo.getSpeed() : 0.0f;

                    log("获取进度 count：" + mp4Downloads.size() + "  unfinishCount:" + unfinishCount + "  pro:" + progress + "  speed:" + speed);
                    // -2 means no speed is known, so no time left can be worked out.
                    long left = -2;
                    if (speed != 0.0f) {
                        Iterator iterator = mp4Downloads.iterator();
                        long dw = 0;
                        while (iterator.hasNext()) {
                            DownloadInfo it = (DownloadInfo) iterator.next();
                            if (it.getFinish() == 0) {
                                // The version field is parsed as a number and summed over
                                // unfinished records. A non-numeric value throws, and the outer
                                // catch then returns (0, 0).
                                dw += Long.parseLong(it.getVersion());
                            }
                        }
                        // dw / 1024 is integer division, done before dividing by speed. Example:
                        // dw 2,048,000 with speed 100 gives 2000 / 100 = 20.
                        left = MathKt.roundToLong(dw / 1024 / speed);
                    }

                    return new Pair(Float.valueOf(progress), Long.valueOf(left));
                }
                // (-1, -1) means the lesson has no video records.
                result = new Pair(Float.valueOf(-1.0f), Long.valueOf(-1));
            }
            return result;
        } catch (Throwable th) {
            // Any failure yields (0, 0).
            return new Pair(Float.valueOf(0.0f), 0L);
        }
    }

    public Object[] getStatistics(String cid) {
        Intrinsics.checkNotNullParameter(cid, "cid");
        DownloadRepository repository = DownloadRepository.Companion.getInstance();
        if (repository != null) {
            List<DownloadInfo> databaseData = repository.getMp4DownloadsByCids(CollectionsKt.listOf(cid));
            if (databaseData != null && !databaseData.isEmpty()) {
                Iterable objects1 = databaseData;
                boolean isEmpty = objects1 instanceof Collection && ((Collection)objects1).isEmpty();
                int unfinishCount = 0;
                if (!isEmpty) {
                    Iterator iterator1 = objects1.iterator();
                    while (iterator1.hasNext()) {
                        // Each record with finish 1 adds one to unfinishCount.
                        if (((DownloadInfo) iterator1.next()).getFinish() == 1) {
                            boolean it = true;
                            if (it && ++unfinishCount < 0) {
                                CollectionsKt.throwCountOverflow();
                            }
                        }
                    }
                }
                // The result holds the cid, the record count, the count with finish 1, then the
                // lengths of the last and the first record. Example: 5 records with 2 finished
                // give {cid, 5, 2, last length, first length}.
                return new Object[]{cid, databaseData.size(), unfinishCount, CollectionsKt.last(databaseData).getLength(), CollectionsKt.first(databaseData).getLength()};
            }

            // When there are no records, the zeros are typed as Integer and Long to match the
            // shape of the filled array.
            return new Object[]{cid, 0, 0, 0L, 0L};
        }
        return new Object[]{cid, 0, 0, 0L, 0L};
    }

    public void log(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
    }

    /**
     * Gives ResumeTask access to this manager's private pool.
     */
    public static ThreadPoolExecutor getWorkPool(DownloadManager manager) {
        return manager.workPool;
    }

    public static Lazy getInstanceLazy() {
        return instanceLazy;
    }
}
