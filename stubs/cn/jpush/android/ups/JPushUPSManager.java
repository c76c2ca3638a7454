// Stand-in for the JPush SDK (not served on Maven Central): turning push on always succeeds
// (return code 0) and reaches no push service.
package cn.jpush.android.ups;

import android.content.Context;

public final class JPushUPSManager {
    private JPushUPSManager() {
    }

    public static void turnOnPush(Context context, UPSTurnCallBack callback) {
        if (callback != null) {
            callback.onResult(new TokenResult(0, 0));
        }
    }
}
