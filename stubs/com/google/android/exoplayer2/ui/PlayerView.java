// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which Maven Central does not serve: only the members
// the app calls, playing through android.media.MediaPlayer.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/** Shows a player's video on a surface; with the controller on, a touch shows play/pause and a seek bar. */
public class PlayerView extends FrameLayout {
    private final SurfaceView surface;
    private SimpleExoPlayer player;
    /**
     * The controller stays null until setUseController(true) is called, so a new view shows no
     * controls. A real PlayerView uses its controller by default.
     */
    private MediaController controller;

    public PlayerView(Context context) {
        super(context);
        surface = new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) player.setVideoSurfaceHolder(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) player.setVideoSurfaceHolder(null);
            }
        });
    }

    public void setPlayer(Player player) {
        // This stub casts to SimpleExoPlayer, so any other Player implementation throws
        // ClassCastException here. A real PlayerView accepts any Player.
        this.player = (SimpleExoPlayer) player;
        android.view.Surface current = surface.getHolder().getSurface();
        if (this.player != null && current != null && current.isValid()) this.player.setVideoSurfaceHolder(surface.getHolder());
    }

    public void setUseController(boolean useController) {
        if (!useController) {
            if (controller != null) controller.hide();
            controller = null;
            return;
        }
        controller = new MediaController(getContext());
        controller.setAnchorView(this);
        controller.setMediaPlayer(new MediaController.MediaPlayerControl() {
            @Override public void start() { if (player != null) player.setPlayWhenReady(true); }
            @Override public void pause() { if (player != null) player.setPlayWhenReady(false); }
            @Override public int getDuration() { return player == null ? 0 : (int) player.getDuration(); }
            @Override public int getCurrentPosition() { return player == null ? 0 : (int) player.getCurrentPosition(); }
            @Override public void seekTo(int pos) { if (player != null) player.seekTo(pos); }
            @Override public boolean isPlaying() { return player != null && player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY; }
            @Override public int getBufferPercentage() { return 0; }
            @Override public boolean canPause() { return true; }
            @Override public boolean canSeekBackward() { return true; }
            @Override public boolean canSeekForward() { return true; }
            @Override public int getAudioSessionId() { return 0; }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (controller == null || event.getAction() != MotionEvent.ACTION_DOWN) return super.onTouchEvent(event);
        if (controller.isShowing()) controller.hide();
        else controller.show();
        return true;
    }
}
