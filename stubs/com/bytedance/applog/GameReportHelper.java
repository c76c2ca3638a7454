// Stand-in for ByteDance AppLog's GameReportHelper (ad-conversion analytics, not served on Maven Central):
// events are written to Android's log and sent nowhere.
package com.bytedance.applog;

public final class GameReportHelper {
    private GameReportHelper() {
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        android.util.Log.d("GameReportHelper", "register " + method + " " + isSuccess);
    }
}
