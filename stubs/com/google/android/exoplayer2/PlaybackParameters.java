// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which Maven Central does not serve: only the members
// the app calls, playing through android.media.MediaPlayer.
package com.google.android.exoplayer2;

/** Playback speed and pitch; the stand-in always plays at normal speed and never reports a change. */
public final class PlaybackParameters {
    public final float speed = 1f, pitch = 1f;
}
