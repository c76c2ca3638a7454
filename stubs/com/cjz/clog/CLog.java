// Stand-in for the com.cjz.clog logging library (not on Maven Central): writes to the Android log.
package com.cjz.clog;

import android.util.Log;

public final class CLog {
    private CLog() {}

    public static void log(String message) {
        Log.i("CLog", message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
