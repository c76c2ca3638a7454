// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which Maven Central does not serve: only the members
// the app calls, playing through android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import java.util.ArrayList;
import java.util.List;

/** Several media sources played one after another. */
public final class ConcatenatingMediaSource implements MediaSource {
    private final List<MediaSource> sources = new ArrayList<>();

    public void addMediaSource(MediaSource source) {
        sources.add(source);
    }

    @Override
    public List<Item> items() {
        List<Item> all = new ArrayList<>();
        for (MediaSource s : sources) all.addAll(s.items());
        return all;
    }
}
