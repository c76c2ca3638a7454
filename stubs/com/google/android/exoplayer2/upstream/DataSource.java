// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which Maven Central does not serve: only the members
// the app calls, playing through android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

import java.util.Map;

/** Where media bytes come from: here, the request headers MediaPlayer sends when it opens a URL. */
public interface DataSource {
    Map<String, String> getRequestHeaders();

    interface Factory {
        DataSource createDataSource();
    }
}
