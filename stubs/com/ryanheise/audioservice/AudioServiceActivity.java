// Stand-in for the audio_service Flutter plugin (not served on Maven Central): its activity is the plain
// Flutter activity, attached to the engine cached under AudioServicePlugin.getFlutterEngineId().
package com.ryanheise.audioservice;

import io.flutter.embedding.android.FlutterActivity;

public class AudioServiceActivity extends FlutterActivity {
}
