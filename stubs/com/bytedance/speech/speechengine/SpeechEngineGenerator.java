// Stand-in for the ByteDance speech engine SDK, which Maven Central does not serve: the engine's
// native environment cannot be prepared on this host, so PrepareEnvironment answers false.
package com.bytedance.speech.speechengine;

import android.app.Application;
import android.content.Context;

public final class SpeechEngineGenerator {
    public static boolean PrepareEnvironment(Context context, Application application) {
        return false;
    }
}
