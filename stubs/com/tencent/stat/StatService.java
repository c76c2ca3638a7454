// Stand-in for Tencent MTA analytics (com.tencent.mta:mta-sdk, not served on Maven Central): events are
// written to Android's log and sent nowhere.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public final class StatService {
    private StatService() {
    }

    public static void trackCustomKVEvent(Context context, String event, Properties properties) {
        android.util.Log.d("StatService", event + " " + properties);
    }
}
