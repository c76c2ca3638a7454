// Stand-in for the audio_service Flutter plugin (not served on Maven Central): it only names the engine
// that the app caches for its Flutter pages.
package com.ryanheise.audioservice;

public class AudioServicePlugin {
    public static String getFlutterEngineId() {
        return "audio_service_engine";
    }
}
