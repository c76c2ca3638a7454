// Stand-in for the Flutter engine (io.flutter, not served on Maven Central): no Dart VM runs here; method
// channels pass MethodCall objects between the native handlers and whatever stands on the Dart side.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Registers the native handler of a channel (null removes it). */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call to the Dart side of a channel. */
    void sendToDart(String channel, MethodCall call, MethodChannel.Result result);
}
