// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which Maven Central does not serve: only the members
// the app calls, playing through android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

/** Bandwidth estimate handed to the factories; MediaPlayer measures its own. */
public final class DefaultBandwidthMeter {
}
