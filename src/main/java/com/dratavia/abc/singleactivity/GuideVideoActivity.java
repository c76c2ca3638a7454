/*
 * Plays one video full screen with ExoPlayer, from the "url" extra or a default address. The
 * player view is built in code and added to the layout's frame. When playback ends the activity
 * returns RESULT_OK, finishes and, unless the "guidevideo" extra is false, saves a per-user flag.
 * Pause and resume toggle playWhenReady, while the back key and onDestroy stop and release the
 * player.
 */
package com.dratavia.abc.singleactivity;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.orhanobut.logger.Logger;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.PlaybackParameters;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.R;
import com.dratavia.abc.utils.SharedPrefs;

public class GuideVideoActivity extends AppCompatActivity {
    /**
     * Used only when the intent has no "url" extra.
     */
    private String videoUrl = "https://course-app.example/Introduction.mp4";
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private DataSource.Factory dataSourceFactory;
    private ConcatenatingMediaSource mediaSource;
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidevideo);
        initPlayer();
    }

    private void initPlayer() {

        container = (FrameLayout) findViewById(R.id.framelayout);
        // The bandwidth meter feeds the adaptive track selection used to choose the track quality.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);

        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(videoTrackSelectionFactory));
        playerView = new PlayerView(this);
        playerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        playerView.setPlayer(player);
        playerView.setUseController(true);
        container.addView(playerView);

        // An intent extra, when present, overrides the default address.
        if (getIntent().hasExtra("url"))
            videoUrl = getIntent().getStringExtra("url");

        Logger.d(videoUrl);
        DefaultBandwidthMeter mBandwidthMeter = new DefaultBandwidthMeter();
        // The data source is given its own bandwidth meter and a user-agent string built from
        // "demoapp".
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "demoapp"), mBandwidthMeter);
        ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrl));
        // The single source is wrapped in a concatenating source that holds one item.
        mediaSource = new ConcatenatingMediaSource();
        mediaSource.addMediaSource(videoSource);
        player.prepare((MediaSource) mediaSource);
        // Playback starts as soon as enough data is buffered.
        player.setPlayWhenReady(true);
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // playback finished
                if (playbackState == Player.STATE_ENDED) {
                    // Only then does the caller get RESULT_OK; leaving by back sets no result.
                    setResult(RESULT_OK);
                    finish();
                    // The extra defaults to true, so only an explicit false skips saving. The key
                    // includes the user id, so the flag is stored per user.
                    if (getIntent().getBooleanExtra("guidevideo", true))
                        SharedPrefs.INSTANCE.put("guidevideo" + AppConfig.getUserId(), true);
                }
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // On back, the player is stopped, released and nulled before super handles the key, so the
        // null checks in onPause and onDestroy skip it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // Pausing only halts playback, keeping the player and its buffered state.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.setPlayWhenReady(true);
        }

    }

    @Override
    protected void onDestroy() {
        // Guarded because the back key may already have released the player.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        super.onDestroy();
    }


}
