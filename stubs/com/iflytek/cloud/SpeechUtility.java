// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which Maven Central does not serve:
// createUtility keeps the app's parameters ("appid=...,key=value") as the SDK's one utility.
package com.iflytek.cloud;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SpeechUtility {
    private static SpeechUtility utility;
    private final Map<String, String> params = new LinkedHashMap<>();

    private SpeechUtility(String params) {
        for (String pair : params.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) this.params.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params == null ? "" : params);
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }

    public String getParameter(String key) {
        return params.get(key);
    }
}
