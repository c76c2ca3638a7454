/*
 * Listener interface: onComplete receives a path and onProgress receives an int progress value.
 */
package com.dratavia.libdownload;


public interface DownloadCallback {
    void onComplete(String path);

    void onProgress(int progress);

}
