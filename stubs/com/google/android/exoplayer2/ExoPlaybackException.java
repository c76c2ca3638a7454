// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which Maven Central does not serve: only the members
// the app calls, playing through android.media.MediaPlayer.
package com.google.android.exoplayer2;

/** A playback failure: the media player's error codes. */
public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) {
        super(message);
    }
}
