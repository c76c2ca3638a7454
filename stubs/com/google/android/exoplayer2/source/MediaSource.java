// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which Maven Central does not serve: only the members
// the app calls, playing through android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.util.List;

/** Media to play: in the stand-in, the URLs in order with the data source that opens them. */
public interface MediaSource {
    /** Each item: its Uri and the data source (headers) to open it with. */
    List<Item> items();

    final class Item {
        public final Uri uri;
        public final DataSource dataSource;

        Item(Uri uri, DataSource dataSource) {
            this.uri = uri;
            this.dataSource = dataSource;
        }
    }
}
