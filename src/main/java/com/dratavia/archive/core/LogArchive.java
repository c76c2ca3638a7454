/*
 * Each call to addFiles writes a new archive from the given list, copying each file through one
 * shared buffer into its own entry. Any I/O failure comes out as an ArchiveException.
 */
package com.dratavia.archive.core;

import com.dratavia.archive.exception.ArchiveException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Packs log files into one zip archive (the file given), each under its own name. */
public class LogArchive {
    private final File archive;

    public LogArchive(File archive) {
        this.archive = archive;
    }

    public void addFiles(List<File> files) throws ArchiveException {
        byte[] buffer = new byte[8192];
        // FileOutputStream truncates an existing archive, so earlier contents are replaced.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            for (File file : files) {
                // Entries are named by file name only. Two files with the same name in different
                // folders make ZipOutputStream throw ZipException, which is an IOException and is
                // wrapped below.
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            // The archive path is in the message; the original IOException is kept as the cause.
            throw new ArchiveException("cannot write " + archive, e);
        }
    }
}
