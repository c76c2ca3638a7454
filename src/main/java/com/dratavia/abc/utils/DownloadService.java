/*
 * An IntentService that takes name, path and url extras and downloads the URL into a file under
 * path. It returns early when the name is empty, when the target falls outside path, or when a
 * .zip is already present and unpacks, or was already unpacked. Otherwise it enqueues an
 * asynchronous OkHttp call with a DownloadCallback. The enqueue returns at once, so the download
 * goes on after onHandleIntent ends.
 */
package com.dratavia.abc.utils;

import android.app.IntentService;
import android.content.Intent;

import com.dratavia.abc.common.ViewUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class DownloadService extends IntentService {
    /**
     * Kotlin default-argument constructor: mask bit 1 replaces the worker-thread name with an
     * empty string.
     */
    public DownloadService(String name, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : name);
    }

    public DownloadService() {
        // Android needs a public no-argument constructor to create the service.
        this(null, 1, null);
    }

    public DownloadService(String name) {
        super(name);
    }

    @Override // android.app.IntentService
    protected void onHandleIntent(Intent intent) {
        String name = intent != null ? intent.getStringExtra("name") : null;
        if (name == null) {
            name = "";
        }
        String path;
        if (intent != null) {
            path = intent.getStringExtra("path");
        } else {
            path = null;
        }
        // An empty name ends the call quietly, before path is checked.
        if (name.length() == 0) {
            return;
        }
        if (path == null || path.length() == 0) {
            // sneakyThrow always throws; the throw keyword only satisfies the compiler.
            throw sneakyThrow(new Exception("PATH IS NULL OR EMPTY"));
        }
        if (intent != null) {
            String url = intent.getStringExtra("url");
            if (url != null) {
                File file = new File(path, ViewUtils.fileNameFromUrl(url));
                // Canonical paths resolve .. segments and links, so a name that points outside
                // path is skipped.
                if (!isInsideDirectory(new File(path), file)) {
                    return;
                }
                // An archive already on disk is unzipped again; if that fails, the file is deleted
                // so the request below fetches it afresh.
                if (url.endsWith(".zip") && file.exists()) {
                    try {
                        DownloadPaths.INSTANCE.unzip("", file, path, "20180409", true, false);
                        return;
                    } catch (Exception e) {
                        file.delete();
                    }
                }
                // an archive that was already unpacked leaves a "success" marker
                if (url.endsWith(".zip") && new File(DownloadPaths.INSTANCE.getUnzipDir(name), "success").exists()) {
                    return;
                }
                Request request = new Request.Builder().url(url).build();
                // Each intent builds its own client.
                new OkHttpClient.Builder().build().newCall(request).enqueue(new DownloadCallback(url, file, path, name));
            }
        }
    }

    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String directoryPath = directory.getCanonicalPath();
            // The trailing separator keeps /data/a from matching /data/ab/x.
            if (!directoryPath.endsWith(File.separator)) {
                directoryPath = directoryPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(directoryPath);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    // throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
