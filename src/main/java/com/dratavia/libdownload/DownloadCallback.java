package com.dratavia.libdownload;

import kotlin.Metadata;

/**
 * Receives the finished path, plus integer progress updates while downloading.
 */
@Metadata
public interface DownloadCallback {
    void onComplete(String path);

    void onProgress(int progress);

}
