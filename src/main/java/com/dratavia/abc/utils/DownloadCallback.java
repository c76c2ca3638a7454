/*
 * Streams an OkHttp response body to a file in 2048-byte chunks and reports each stage to the
 * DownloadManager singleton: start, percent progress, unzip, then success or failure. A URL ending
 * in .zip is unpacked into the target directory after the write. DownloadService creates one
 * callback for each enqueued request, and OkHttp calls it on its own thread.
 */
package com.dratavia.abc.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DownloadCallback implements Callback {
    final String name;
    final String path;
    final File file;
    final String url;

    /**
     * Package-private, so it is built only within this package.
     */
    DownloadCallback(String url, File file, String path, String name) {
        this.url = url;
        this.file = file;
        this.path = path;
        this.name = name;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        DownloadManager.Companion.getInstance().notifyFailure(this.name);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Start is reported before the status check, so a failed HTTP status still reports a start
        // followed by a failure.
        DownloadManager.Companion.getInstance().notifyStart(this.url);
        if (!response.isSuccessful()) {
            // Closing the unsuccessful response releases its connection.
            response.close();
            DownloadManager.Companion.getInstance().notifyFailure(this.url);
            return;
        }
        InputStream inputStream = null;
        byte[] buffer = new byte[2048];
        FileOutputStream fileOutputStream = null;
        try {
            ResponseBody body = response.body();
            inputStream = body != null ? body.byteStream() : null;
            ResponseBody lengthBody = response.body();
            long downloaded = 0L;
            // contentLength is -1 when the length is unknown, so the total > 0 test below turns
            // off progress reports.
            long total = lengthBody != null ? lengthBody.contentLength() : 0L;
            fileOutputStream = new FileOutputStream(this.file);
            // the output is closed before the input
            try (InputStream input = inputStream; FileOutputStream output = fileOutputStream) {
                while (true) {
                    Integer read = input != null ? input.read(buffer) : null;
                    int count = read;
                    if (read != null && read.intValue() == -1) {
                        break;
                    }
                    output.write(buffer, 0, count);
                    downloaded += count;
                    if (total > 0) {
                        // Float math avoids integer division: 512 of 2048 bytes gives 0.25 * 100 =
                        // 25.
                        DownloadManager.Companion.getInstance().notifyProgress((int) (((downloaded * 1.0f) / ((float) total)) * 100), this.url);
                    }
                }
            }
            fileOutputStream.flush();
            if (this.url.endsWith(".zip")) {
                DownloadManager.Companion.getInstance().notifyUnzip(this.url);
                DownloadPaths.INSTANCE.unzip("", this.file, this.path, "20180409", true, false);
            }
            DownloadManager.Companion.getInstance().notifySuccess(this.url);
        } catch (Exception e) {
            e.printStackTrace();
            DownloadManager.Companion.getInstance().notifyFailure(this.url);
        } finally {
            // Close errors are ignored so they cannot change the outcome already reported.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
