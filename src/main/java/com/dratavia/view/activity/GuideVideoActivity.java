/*
 * Plays one video full screen with ExoPlayer and closes itself when the video ends. initPlayer
 * builds the player with an adaptive track selector and adds a PlayerView with controls to the
 * frame layout. It takes the intent's url extra if present, else the default field, and wraps that
 * URL in a one-item concatenating source before starting playback. On completion a listener
 * returns RESULT_OK and, unless the guidevideo extra is false, records the video as watched.
 * onPause and onResume toggle playWhenReady, and the back key or onDestroy release the player.
 */
package com.dratavia.view.activity;

import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.orhanobut.logger.Logger;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.dratavia.R;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.utils.SharedPrefs;

public class GuideVideoActivity extends AppCompatActivity{

    private PlayerView playerView;
    private SimpleExoPlayer player;
    private FrameLayout frameLayout;
    private String videoUrl = com.dratavia.abc.api.ApiClient.baseUrl() + "files/videos/Introduction.mp4"; // the media host is the backend (a setting)
    private DataSource.Factory mediaDataSourceFactory;
    private ConcatenatingMediaSource mediaSource;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidevideo);
        initPlayer();
    }
    private void initPlayer(){
        frameLayout = findViewById(R.id.framelayout);
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        // The bandwidth meter feeds the adaptive factory, which lets the selector choose tracks
        // from measured throughput.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // Create the player
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        playerView = new PlayerView(this);
        // The view is sized to fill its parent in both directions.
        playerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // 绑定播放器,controller 自动绑定
        playerView.setPlayer(player);
        playerView.setUseController(true);
        frameLayout.addView(playerView);
        // A url extra replaces the default backend video.
        if(getIntent().hasExtra("url")){
            videoUrl = getIntent().getStringExtra("url");
        }
        Logger.d(videoUrl);
        DefaultBandwidthMeter dataBandwidthMeter = new DefaultBandwidthMeter();
        // This data source factory has its own bandwidth meter and sends a classroomapp user agent
        // with its requests.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "classroomapp"),
                dataBandwidthMeter);
        ExtractorMediaSource extractorMediaSource = new ExtractorMediaSource.Factory(mediaDataSourceFactory)
                .createMediaSource(Uri.parse(videoUrl));
        // The extractor source is the only item in this concatenating source.
        mediaSource = new ConcatenatingMediaSource();
        mediaSource.addMediaSource(extractorMediaSource);
        //开始播放
        player.prepare(mediaSource);
        // playWhenReady true makes playback begin as soon as enough is buffered.
        player.setPlayWhenReady(true);
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                //播放结束
                if(playbackState == Player.STATE_ENDED){
                    setResult(RESULT_OK);
                    finish();
                    if(getIntent().getBooleanExtra("guidevideo", true))
                        SharedPrefs.putBoolean("guidevideo"+ AppConfig.getDrataviaId(), true);

                }

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Errors are only logged, and the activity stays open.
                com.cjz.clog.CLog.log("playeError", ""+error);
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back releases the player before super.onKeyDown handles the key. With player then null,
        // onDestroy skips its own release.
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
        // Pausing only clears playWhenReady, which keeps the player and its position so onResume
        // can continue.
        if (player != null) {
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
        // Release happens before super.onDestroy. The null check covers a player the back key has
        // already released.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
