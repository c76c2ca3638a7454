/*
 * Builds the list of course videos that still need downloading and hands it to the shared
 * DownloadManager. run first checks that the save directory has more free space than the base
 * class's reserve. It then fetches a JSON list of videos from each listing URL and pairs that URL
 * with the course id at the same index. Each listed video is compared with stored download records
 * by URL and version. Videos already complete on disk are skipped, while stale records and partial
 * files are removed and queued again. Each exit path, failures included, passes this task back to
 * DownloadManager.
 */
package com.dratavia.libdownload;

import android.os.StatFs;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.Closeable;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CourseDownloadTask extends DownloadTask {
    /**
     * Course ids matched to urls by index; it must hold at least as many entries as urls, or the
     * lookup throws and the run ends in the failure branch.
     */
    private List<String> cids;
    /**
     * One listing endpoint per course; each must answer with a JSON object holding a "videos"
     * array.
     */
    private final List<String> urls;
    /**
     * Download directory, created on demand, measured for free space and given to every job.
     */
    private final String saveDir;
    /**
     * Held weakly so the task does not keep the callback alive; each use reads it again and skips
     * the call once it has been collected.
     */
    private WeakReference<DownloadCallback> callbackRef;

    @Override // java.lang.Runnable
    public void run() {
        // Any throwable below, whether from the network, JSON parsing or an index lookup, lands in
        // the final catch, which discards the jobs gathered so far.
        try {
            File dir = new File(this.saveDir);
            if (!dir.exists()) {
                // Created first so the StatFs query below runs against an existing path.
                dir.mkdirs();
            }
            StatFs statFs = new StatFs(this.saveDir);
            // Free space minus the 500 MiB reserve from DownloadTask. With 600 MiB available this
            // leaves 100 MiB and the run continues; with 400 MiB the result is negative and the
            // task ends at once. Exactly zero still passes.
            long availableBytes = statFs.getAvailableBytes() - getReservedBytes();
            if (availableBytes < 0) {
                DownloadManager.Companion.getInstance().log("空间不足：" + availableBytes);
                DownloadManager.Companion.getInstance().onDownloadComplete(this);
                return;
            }
            ArrayList<DownloadJob> jobs = new ArrayList<>();
            DownloadRepository repository = DownloadRepository.Companion.getInstance();
            List<DownloadInfo> downloads;
            // A missing repository or a null result is treated as having no stored records, so
            // every listed video is queued as new.
            if (repository == null || (downloads = repository.getMp4DownloadsByCids(this.cids)) == null) {
                downloads = kotlin.collections.CollectionsKt.emptyList();
            }
            int index = 0;
            for (String url : this.urls) {
                int nextIndex = index + 1;
                // execute() blocks until the response arrives, so run must not be called on the
                // main thread.
                Closeable closeable = (Closeable) DownloadManager.Companion.getInstance().getHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                Throwable error = null;
                try {
                    Response response = (Response) closeable;
                    int code = response.code();
                    // index is the url's position in both lists; nextIndex is applied only after
                    // the response is closed.
                    DownloadManager.Companion.getInstance().log("请求" + this.cids.get(index) + " 课程的视频列表code: " + code);
                    // Only status 200 is parsed. Any other status is passed to the callback as
                    // text, and the loop goes on to the next url.
                    if (code == 200) {
                        Closeable bodyCloseable = (Closeable) response;
                        Throwable bodyError = null;
                        try {
                            ResponseBody body = ((Response) bodyCloseable).body();
                            if (body != null) {
                                // Reads the whole body into memory; an empty body adds no jobs for
                                // this course.
                                String content = body.string();
                                if (content != null) {
                                    if (content.length() > 0) {
                                        // A missing "videos" key, or an entry lacking "url" or
                                        // "version", throws JSONException and aborts the whole
                                        // run.
                                        JSONArray videos = new JSONObject(content).getJSONArray("videos");
                                        String cid = this.cids.get(index);
                                        // Records for this course are filtered once, then searched
                                        // linearly for each video.
                                        Collection<DownloadInfo> matching = new ArrayList<>();
                                        for (DownloadInfo download : downloads) {
                                            if (Intrinsics.areEqual(download.getCid(), cid)) {
                                                matching.add(download);
                                            }
                                        }
                                        List<DownloadInfo> cidDownloads = (List<DownloadInfo>) matching;
                                        int length = videos.length();
                                        for (int i = 0; i < length; i++) {
                                            JSONObject video = videos.getJSONObject(i);
                                            String videoUrl = video.getString("url");
                                            String videoVersion = video.getString("version");
                                            Iterator<DownloadInfo> iterator = cidDownloads.iterator();
                                            DownloadInfo found;
                                            while (true) {
                                                if (!iterator.hasNext()) {
                                                    found = null;
                                                    break;
                                                }
                                                found = iterator.next();
                                                // A record counts as the same video only when both
                                                // URL and version match, so a new version of a URL
                                                // gets a fresh record.
                                                if (Intrinsics.areEqual(found.getUrl(), videoUrl) && Intrinsics.areEqual(found.getVersion(), videoVersion)) {
                                                    break;
                                                }
                                            }
                                            DownloadInfo info = found;
                                            if (info == null) {
                                                // When no record is found, a new one is built from
                                                // the course id, URL and version, with its other
                                                // fields empty or zero.
                                                info = new DownloadInfo(0, cid, videoUrl, videoVersion, "", 0L, "mp4", 0L, 0L, 0.0f, 0);
                                            }
                                            // A finished record is trusted only if its file exists
                                            // with exactly the recorded length.
                                            if (info.getFinish() == 1) {
                                                File file = new File(info.getLocalPath());
                                                // Already downloaded and complete: nothing to do.
                                                if (file.exists() && file.length() == info.getLength()) {
                                                    continue;
                                                }
                                                // The record is removed from the repository and the
                                                // file deleted before the video is queued, so the
                                                // job starts with neither a stored record nor a
                                                // leftover file.
                                                info.setFinish(0);
                                                DownloadRepository currentRepository = DownloadRepository.Companion.getInstance();
                                                if (currentRepository != null) {
                                                    currentRepository.deleteDownload(info);
                                                }
                                                file.delete();
                                            }
                                            // One job is added for each video not already complete
                                            // on disk.
                                            jobs.add(new DownloadJob(cid, videoUrl, videoVersion, this.saveDir, info, null));
                                        }
                                    }
                                    Unit unit = Unit.INSTANCE;
                                }
                            }
                        } catch (Throwable e) {
                            bodyError = e;
                            throw e;
                        } finally {
                            CloseableKt.closeFinally(bodyCloseable, bodyError);
                        }
                    } else {
                        DownloadCallback callback = this.callbackRef.get();
                        if (callback != null) {
                            callback.onComplete(String.valueOf(code));
                            Unit unit = Unit.INSTANCE;
                        }
                    }
                } catch (Throwable e) {
                    error = e;
                    throw e;
                } finally {
                    CloseableKt.closeFinally(closeable, error);
                }
                index = nextIndex;
            }
            // Reports how many videos were queued across all courses, zero included.
            DownloadCallback callback = this.callbackRef.get();
            if (callback != null) {
                callback.onProgress(jobs.size());
            }
            DownloadManager.Companion.getInstance().log("需要下载课程的视频个数为: " + jobs.size());
            // With nothing to fetch the task finishes here; otherwise DownloadManager receives the
            // jobs together with this task.
            if (jobs.isEmpty()) {
                DownloadManager.Companion.getInstance().onDownloadComplete(this);
            } else {
                DownloadManager.Companion.getInstance().downloadMp4s(jobs, this);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // The message may be null, and String.valueOf turns it into the text "null".
            DownloadCallback callback = this.callbackRef.get();
            if (callback != null) {
                callback.onComplete(String.valueOf(e.getLocalizedMessage()));
            }
            DownloadManager.Companion.getInstance().onDownloadComplete(this);
        }
    }

    @Override
    public boolean equals(Object obj) {
        CourseDownloadTask other;
        if (obj instanceof CourseDownloadTask) {
            other = (CourseDownloadTask) obj;
        } else {
            other = null;
        }
        // Equality looks only at the first course id given to the base class, so two tasks that
        // start with the same course compare equal whatever their other ids or urls.
        return Intrinsics.areEqual(other != null ? other.getCid() : null, getCid());
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public CourseDownloadTask(List<String> cids, List<String> urls, String saveDir, String version, DownloadCallback callback) {
        // The base class gets the first url and the first course id. first() throws on an empty
        // list, so both lists must be non-empty.
        super(kotlin.collections.CollectionsKt.first(urls), kotlin.collections.CollectionsKt.first(cids), version, "net");
        this.cids = cids;
        this.urls = urls;
        this.saveDir = saveDir;
        this.callbackRef = new WeakReference<>(callback);
    }
}
