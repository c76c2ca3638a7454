/*
 * Starts a TTNetHttpProxy and reports its port and running state through static fields that all
 * callers share. The depend-taking tryStart starts it only when the depend opts in.
 */
package com.bytedance.ttnet.cronet;

import android.util.Log;

import com.bytedance.ttnet.IHttpClientSupportDepend;
import com.bytedance.ttnet.IMNetClientBaseDepend;

import java.io.IOException;

import httpproxy.TTNetHttpProxy;

public class HttpClientDependHelper {
    private static final String TAG = HttpClientDependHelper.class.getSimpleName();

    private static TTNetHttpProxy sTTNetHttpProxy;
    private static volatile boolean sProxyServerStarted;
    private static volatile boolean sEnableSupportHttpClient;
    public static final int DEFAULT_PORT = 0;
    public static int getProxyPort() {
        if (sTTNetHttpProxy != null) {
            return sTTNetHttpProxy.getPort();
        }
        // With no proxy created yet, the port is 0.
        return DEFAULT_PORT;
    }

    public static boolean isProxyServerStarted() {
        // A proxy reporting port 0 counts as not started, even after a successful start.
        if(sProxyServerStarted && sTTNetHttpProxy != null && sTTNetHttpProxy.getPort() > 0) {
            return true;
        }
        return false;
    }

    public static void tryStart() {
        try {
            sTTNetHttpProxy = new TTNetHttpProxy();
            sTTNetHttpProxy.start();
            // Set only when start() returns without an IOException, and never reset here.
            sProxyServerStarted = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(!sProxyServerStarted) {
            Log.e(TAG,"MNet support httpclient failed");
        }
    }

    public static void tryStart(IMNetClientBaseDepend depend) {
        // Returns unless the depend implements IHttpClientSupportDepend and
        // enableHttpClientSupport() is true.
        if(!(depend instanceof IHttpClientSupportDepend)
                || !((IHttpClientSupportDepend) depend).enableHttpClientSupport()) {
            return;
        }

        tryStart();
    }
}
