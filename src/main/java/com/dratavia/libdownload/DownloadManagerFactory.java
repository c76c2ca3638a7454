/*
 * Supplies the creator function for DownloadManager's lazy singleton: invoke, called by that lazy
 * on first use, builds a new DownloadManager through create.
 */
package com.dratavia.libdownload;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

final class DownloadManagerFactory extends Lambda implements Function0 {
    public static final DownloadManagerFactory INSTANCE = new DownloadManagerFactory();

    DownloadManagerFactory() {
        super(0);
    }

    public final DownloadManager create() {
        return new DownloadManager();
    }

    @Override
    public Object invoke() {
        return create();
    }
}
