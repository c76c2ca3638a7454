/*
 * Deletes one folder tree as a Runnable: run hands the stored path to a recursive helper that
 * empties each subfolder before deleting it and then deletes the root, and any Throwable is caught
 * and printed, so run never throws.
 */
package com.dratavia.libdownload;

import kotlin.text.StringsKt;

import java.io.File;

public final class DirectoryDeleter implements Runnable {
    private final String path;

    public DirectoryDeleter(String path) {
        this.path = path;
    }

    @Override
    public void run() {
        try {
            deleteDirectory(path);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a missing path or a plain file, leaving them alone; it returns true only
     * when the root folder itself was removed.
     */
    private boolean deleteDirectory(String sPath) {
        String realPath;
        if (!StringsKt.endsWith(sPath, File.separator, false)) {
            realPath = sPath + File.separator;
        } else {
            realPath = sPath;
        }
        File dirFile = new File(realPath);
        // 如果dir对应的文件不存在，或者不是一个文件夹，则退出
        if (dirFile.exists() && dirFile.isDirectory()) {
            // 删除文件夹下的所有文件(包括子目录)
            File[] files = dirFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();
                    } else if (file.isDirectory()) {
                        // 递规的方式删除文件夹
                        deleteDirectory(file.getAbsolutePath());
                    }
                }
            }
            // 返回目录删除结果
            return dirFile.delete();
        } else {
            // 目录不存在退出
            return false;
        }
    }
}
