// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which Maven Central does not serve: the
// SDK's log switch.
package com.iflytek.cloud;

public final class Setting {
    private static boolean showLog;

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    public static boolean getShowLog() {
        return showLog;
    }
}
