package com.dratavia.abc.singleactivity;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.d.a.f_2;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.g.DataSource;
import com.google.android.exoplayer2.g.DefaultBandwidthMeter;
import com.google.android.exoplayer2.g.DefaultDataSourceFactory;
import com.google.android.exoplayer2.h.Util;
import com.google.android.exoplayer2.h_2;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.h;
import com.google.android.exoplayer2.source.m;
import com.google.android.exoplayer2.source.p;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.w;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.R;
import com.dratavia.abc.utils.SharedPrefs;

/**
 * Plays a guide video full-screen. The "url" extra replaces the default address.
 */
public class GuideVideoActivity extends AppCompatActivity {
    private String videoUrl = "https://course-app.example/Introduction.mp4";
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private DataSource.Factory dataSourceFactory;
    private h mediaSource;
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidevideo);
        initPlayer();
    }

    private void initPlayer() {

        container = (FrameLayout) findViewById(R.id.framelayout);
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);

        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(videoTrackSelectionFactory));
        playerView = new PlayerView(this);
        playerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        playerView.setPlayer(player);
        // The controller is shown so the user can pause and seek.
        playerView.setUseController(true);
        container.addView(playerView);

        if (getIntent().hasExtra("url"))
            videoUrl = getIntent().getStringExtra("url");

        f_2.c(videoUrl);
        DefaultBandwidthMeter mBandwidthMeter = new DefaultBandwidthMeter();
        // This user-agent string is sent with each HTTP request for the video.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "demoapp"), mBandwidthMeter);
        m videoSource = new m.a_2(dataSourceFactory).a(Uri.parse(videoUrl));
        mediaSource = new h();
        mediaSource.a(videoSource);
        player.a((p) mediaSource);
        player.a(true);
        player.a(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // playback finished
                if (playbackState == 4) {
                    // State 4 is ExoPlayer's ended state. Only then does the caller get RESULT_OK;
                    // leaving by back sets no result.
                    setResult(RESULT_OK);
                    finish();
                    // A missing extra counts as true. The seen flag is keyed by user id, and it is
                    // still written because finish() does not stop this code.
                    if (getIntent().getBooleanExtra("guidevideo", true))
                        SharedPrefs.INSTANCE.put("guidevideo" + AppConfig.getUserId(), true);
                }
            }

            @Override
            public void a(boolean isLoading) {

            }

            @Override
            public void a_(int repeatMode) {

            }

            @Override
            public void b(boolean shuffleModeEnabled) {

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
            public void a(w playbackParameters) {

            }

            @Override
            public void a(h_2 error) {

            }

            @Override
            public void b(int reason) {

            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // On back, the player gets two calls and is set to null before the default back handling.
        // The onPause and onResume that follow then skip it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (player != null) {
                player.j();
                player.i();
                player = null;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This is the same call as at setup, but with false, and onResume undoes it.
        if (player != null) {
            player.a(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.a(true);
        }

    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.j();
            player.i();
            player = null;
        }
        super.onDestroy();
    }


}
