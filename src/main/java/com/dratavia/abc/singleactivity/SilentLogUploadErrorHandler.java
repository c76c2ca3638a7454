package com.dratavia.abc.singleactivity;

import d.Metadata;

/**
 * Daily log errors are dropped. xlog_last stays unchanged, so the same days are tried again.
 */
@Metadata
final class SilentLogUploadErrorHandler<T> implements c.a.d.Consumer<Throwable> {
    public static final SilentLogUploadErrorHandler instance = new SilentLogUploadErrorHandler<>();

    @Override
    public final void accept(Throwable th) {
    }
}
