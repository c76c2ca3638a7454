/*
 * Stand-in for the Cocos2d-x JavaScript bridge (org.cocos2dx.lib): no script engine runs here, so each script the
 * app sends to the lesson is only logged.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    /** Hands [value] to the lesson's script engine; returns 0 (no engine result). */
    public static int evalString(String value) {
        Log.d("Cocos2dxJsBridge", value);
        return 0;
    }
}
