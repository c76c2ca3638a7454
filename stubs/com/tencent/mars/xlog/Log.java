// Stand-in for Tencent Mars xlog (its file logger, not served on Maven Central): writes to Android's
// log instead of an encrypted log file; appenderFlush has nothing buffered to flush.
package com.tencent.mars.xlog;

public final class Log {
    private Log() {
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void appenderFlush(boolean isSync) {
    }
}
