package com.dratavia.libdownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.jvm.functions.Function0;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One file download (a course zip or a lesson video) run on the manager's pool. The file goes to
 * saveDir under the last segment of its url; a zip is then unpacked into saveDir/cid. A partial
 * file is continued with a Range request. The task's running flag asks a job on a pool thread to
 * stop; its cancelled flag is true while the job is on a pool thread.
 */
public final class DownloadJob extends DownloadTask {
    private final String saveDir;
    private final DownloadInfo info;
    private volatile DownloadListener listener;
    private final Object runLock = new Object();

    public DownloadJob(String cid, String url, String version, String saveDir, DownloadInfo info, DownloadListener listener) {
        super(url, cid, version, info.getType());
        this.saveDir = saveDir;
        this.info = info;
        this.listener = listener;
    }

    public DownloadInfo getInfo() {
        return info;
    }

    public String getLocalPath() {
        String path = info.getLocalPath();
        if (path != null && path.length() > 0) {
            return path;
        }
        String name = getUrl().replaceAll("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        return new File(saveDir, name.isEmpty() ? Integer.toHexString(getUrl().hashCode()) : name).getAbsolutePath();
    }

    /**
     * Attaches listener. A job that is not on a pool thread is submitted again through onIdle.
     */
    public void startWithCallback(DownloadListener listener, Function0 onIdle) {
        this.listener = listener;
        if (!isCancelled()) {
            onIdle.invoke();
        }
    }

    @Override
    public void run() {
        synchronized (runLock) {
            setCancelled(true);
            try {
                download();
            } catch (Throwable e) {
                DownloadManager.Companion.getInstance().onWorkComplete(this);
                DownloadListener l = listener;
                if (l != null) {
                    l.onError(getUrl(), e instanceof NoSpaceException ? -1 : 0, e);
                }
            } finally {
                setCancelled(false);
            }
        }
    }

    private void download() throws IOException {
        File file = new File(getLocalPath());
        if (info.getFinish() == 1 && file.exists()) {
            finished(file);
            return;
        }
        file.getParentFile().mkdirs();
        long have = file.exists() ? file.length() : 0L;
        long start = System.currentTimeMillis();
        if (info.getCreateTime() == 0) {
            info.setCreateTime(start);
        }
        info.setStartTime(start);
        info.setLocalPath(file.getAbsolutePath());
        Request.Builder builder = new Request.Builder().url(getUrl());
        if (have > 0) {
            builder.header("Range", "bytes=" + have + "-");
        }
        fetch:
        try (Response response = DownloadManager.Companion.getInstance().getHttpClient().newCall(builder.build()).execute()) {
            if (response.code() == 416 && have > 0) {
                // the range starts at the end: the local file already holds the whole resource
                break fetch;
            }
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + getUrl());
            }
            if (response.code() != 206) {
                have = 0L;
            }
            ResponseBody body = response.body();
            long left = body.contentLength();
            if (left > 0 && file.getAbsoluteFile().getParentFile().getUsableSpace() - getReservedBytes() < left) {
                throw new NoSpaceException();
            }
            long total = left < 0 ? -1L : have + left;
            long done = have;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, have > 0)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (isRunning()) {
                        // pause or stop asked: the partial file and its record stay for a resume
                        return;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    DownloadListener l = listener;
                    if (l != null && percent != lastPercent) {
                        lastPercent = percent;
                        l.onProgress(getUrl(), done, total);
                    }
                }
            }
            long millis = Math.max(1L, System.currentTimeMillis() - start);
            info.setSpeed((done - have) / 1024f * 1000f / millis);
        }
        info.setLength(file.length());
        if ("zip".equals(info.getType())) {
            unzip(file, new File(saveDir, getCid()));
        }
        info.setVersion(getVersion());
        info.setFinish(1);
        DownloadRepository repository = DownloadRepository.Companion.getInstance();
        if (repository != null) {
            // insert replaces the row of the same id, and brings back one deleted as stale meanwhile
            info.setDid((int) repository.insertDownload(info));
        }
        finished(file);
    }

    private void finished(File file) {
        DownloadManager.Companion.getInstance().onDownloadComplete(this);
        DownloadListener l = listener;
        if (l != null) {
            l.onFinish(file.getAbsolutePath());
        }
    }

    private static void unzip(File zip, File dir) throws IOException {
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                }
            }
        }
    }

    private static final class NoSpaceException extends IOException {
        NoSpaceException() {
            super("not enough storage");
        }
    }
}
