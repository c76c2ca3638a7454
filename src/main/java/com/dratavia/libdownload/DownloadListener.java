/*
 * Callbacks reporting a download's finished path, its failure with code and cause, or its
 * progress.
 */
package com.dratavia.libdownload;


public interface DownloadListener {
   void onFinish(String path);

   void onError(String url, int errorCode, Throwable error);

   void onProgress(String url, long currentLength, long totalLength);
}
