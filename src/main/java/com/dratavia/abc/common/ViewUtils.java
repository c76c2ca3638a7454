package com.dratavia.abc.common;

/**
 * Small helpers of the older screens (only what their callers use).
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** The last path segment of url, without query or fragment: ".../a/42.zip?x=1" gives "42.zip". */
    public static String fileNameFromUrl(String url) {
        String path = url.replaceAll("[?#].*$", "");
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
