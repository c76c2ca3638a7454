// Stand-in for the JPush SDK (cn.jiguang.sdk, not served on Maven Central): the service an app extends so the
// push connection can keep a process of its own; here it does nothing and binds to nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
