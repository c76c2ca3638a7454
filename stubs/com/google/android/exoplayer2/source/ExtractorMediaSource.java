// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which Maven Central does not serve: only the members
// the app calls, playing through android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Collections;
import java.util.List;

/** One media file (mp4 ...) at a URL. */
public final class ExtractorMediaSource implements MediaSource {
    private final Item item;

    private ExtractorMediaSource(Uri uri, DataSource dataSource) {
        item = new Item(uri, dataSource);
    }

    @Override
    public List<Item> items() {
        return Collections.singletonList(item);
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory.createDataSource());
        }
    }
}
