/*
 * Deletes the entries of one directory that are older than a cutoff set when the task is built;
 * any failure is printed and ends the pass.
 */
package com.dratavia.libdownload;

import java.io.File;

public final class FileCleanupTask implements Runnable {
    private final long cutoffTime;
    private final String path;

    public FileCleanupTask(String path) {
        this.path = path;
        // files not modified within the last day are deleted
        this.cutoffTime = System.currentTimeMillis() - 86400000;
    }

    @Override
    public void run() {
        try {
            File file = new File(this.path);
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                for (File child : listFiles) {
                    // Subdirectories are not entered, and File.delete on a non-empty one fails and
                    // leaves it in place.
                    if (child.lastModified() < this.cutoffTime) {
                        child.delete();
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
