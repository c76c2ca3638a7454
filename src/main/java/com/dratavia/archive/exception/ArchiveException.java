package com.dratavia.archive.exception;

/** Thrown when the log files cannot be packed into the archive. */
public class ArchiveException extends Exception {
    public ArchiveException(String message, Throwable cause) {
        super(message, cause);
    }
}
