// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which Maven Central does not serve: only the members
// the app calls, playing through android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Plays the items of a media source in order on a MediaPlayer and tells its listeners each state change. */
public class SimpleExoPlayer implements Player {
    private final Context context;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private List<MediaSource.Item> items = Collections.emptyList();
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private int index;
    private int state = STATE_IDLE;
    private boolean playWhenReady;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource) {
        items = mediaSource.items();
        index = 0;
        if (items.isEmpty()) setState(STATE_ENDED);
        else open();
    }

    private void open() {
        releasePlayer();
        MediaSource.Item item = items.get(index);
        MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(p -> {
            if (p != mediaPlayer) return;
            if (playWhenReady) p.start();
            setState(STATE_READY);
        });
        mp.setOnInfoListener((p, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) setState(STATE_BUFFERING);
            else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) setState(STATE_READY);
            return false;
        });
        mp.setOnCompletionListener(p -> {
            if (p != mediaPlayer) return;
            // Moving to the next item only opens a new MediaPlayer. Listeners get buffering and
            // then ready, but no onPositionDiscontinuity call. Real ExoPlayer plays a
            // concatenation as one timeline and reports each period transition as a position
            // discontinuity.
            if (++index < items.size()) open();
            else setState(STATE_ENDED);
        });
        mp.setOnErrorListener((p, what, extra) -> {
            fail("MediaPlayer error " + what + "/" + extra);
            return true;
        });
        try {
            mp.setDataSource(context, item.uri, item.dataSource.getRequestHeaders());
            if (surfaceHolder != null) mp.setDisplay(surfaceHolder);
            setState(STATE_BUFFERING);
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(String.valueOf(e));
        }
    }

    private void fail(String message) {
        ExoPlaybackException error = new ExoPlaybackException(message);
        releasePlayer();
        setState(STATE_IDLE);
        for (EventListener l : listeners) l.onPlayerError(error);
    }

    private void setState(int newState) {
        state = newState;
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }

    /** The surface the video is drawn on (the player view's). */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
    }

    @Override
    public void setPlayWhenReady(boolean play) {
        if (playWhenReady == play) return;
        playWhenReady = play;
        if (state == STATE_READY) {
            if (play) mediaPlayer.start();
            else mediaPlayer.pause();
        }
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public long getCurrentPosition() {
        // This stub reports 0 whenever the player is not ready, for example while buffering or
        // after stop. Real ExoPlayer keeps returning the playback position in those states.
        return mediaPlayer != null && state == STATE_READY ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** Seeks within the current item. */
    public void seekTo(long positionMs) {
        // In this stub a seek made before the player is ready is dropped, and onSeekProcessed is
        // never sent. Real ExoPlayer accepts a seek in any state after prepare and tells listeners
        // when it has been processed.
        if (mediaPlayer != null && state == STATE_READY) mediaPlayer.seekTo((int) positionMs);
    }

    public long getDuration() {
        // An unknown duration gives 0 in this stub. Real ExoPlayer returns C.TIME_UNSET for it.
        return mediaPlayer != null && state == STATE_READY ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void stop() {
        releasePlayer();
        if (state != STATE_IDLE) setState(STATE_IDLE);
    }

    @Override
    public void release() {
        releasePlayer();
        listeners.clear();
        state = STATE_IDLE;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            MediaPlayer mp = mediaPlayer;
            mediaPlayer = null;
            mp.release();
        }
    }
}
