package com.dratavia.libdownload;

import d.l_2;

/**
 * Download callbacks. Progress and errors are keyed by url, completion by path.
 */
@l_2
public interface DownloadListener {
   void onFinish(String path);

   void onError(String url, int errorCode, Throwable error);

   void onProgress(String url, long currentLength, long totalLength);
}
