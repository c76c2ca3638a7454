// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which Maven Central does not serve: only the members
// the app calls, playing through android.media.MediaPlayer.
package com.google.android.exoplayer2;

/** The structure of the media being played; the stand-in reports no timeline changes. */
public abstract class Timeline {
}
