// Stand-in for the Flutter engine (io.flutter, not served on Maven Central): no Dart VM runs here; method
// channels pass MethodCall objects between the native handlers and whatever stands on the Dart side.
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {
    public enum BackgroundMode { opaque, transparent }

    static final String EXTRA_CACHED_ENGINE_ID = "cached_engine_id";
    static final String EXTRA_BACKGROUND_MODE = "background_mode";
}
