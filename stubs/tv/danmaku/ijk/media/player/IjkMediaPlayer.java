/*
 * Stand-in for ijkplayer's IjkMediaPlayer (not served on Maven Central; its native decoder can't run here):
 * the same calls, handed on to Android's MediaPlayer. Options are accepted and have no effect.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final MediaPlayer player = new MediaPlayer();

    public void setOption(int category, String name, long value) {
    }

    public void setOption(int category, String name, String value) {
    }

    public void setLogEnabled(boolean enabled) {
    }

    private String dataSource;

    @Override public String getDataSource() { return dataSource; }

    @Override public void setDataSource(String path) throws java.io.IOException {
        dataSource = path;
        player.setDataSource(path);
    }

    public void setDataSource(tv.danmaku.ijk.media.player.misc.IMediaDataSource source) {
        player.setDataSource(new android.media.MediaDataSource() {
            @Override public int readAt(long position, byte[] buffer, int offset, int size) throws java.io.IOException {
                return source.readAt(position, buffer, offset, size);
            }
            @Override public long getSize() throws java.io.IOException { return source.getSize(); }
            @Override public void close() throws java.io.IOException { source.close(); }
        });
    }

    @Override public void prepareAsync() { player.prepareAsync(); }
    @Override public void start() { player.start(); }
    @Override public void pause() { if (player.isPlaying()) player.pause(); } // ijkplayer pauses in any state; MediaPlayer only while playing
    @Override public void stop() { player.stop(); }
    @Override public void reset() { player.reset(); }
    @Override public void release() { player.release(); }
    @Override public void seekTo(long msec) { player.seekTo((int) msec); }
    @Override public long getCurrentPosition() { return player.getCurrentPosition(); }
    @Override public long getDuration() { return player.getDuration(); }
    @Override public boolean isPlaying() { return player.isPlaying(); }
    @Override public void setVolume(float left, float right) { player.setVolume(left, right); }
    @Override public void setDisplay(SurfaceHolder holder) { player.setDisplay(holder); }
    @Override public void setSurface(Surface surface) { player.setSurface(surface); }
    public void setScreenOnWhilePlaying(boolean screenOn) { player.setScreenOnWhilePlaying(screenOn); }

    @Override public void setOnPreparedListener(OnPreparedListener l) {
        player.setOnPreparedListener(l == null ? null : mp -> l.onPrepared(this));
    }

    @Override public void setOnCompletionListener(OnCompletionListener l) {
        player.setOnCompletionListener(l == null ? null : mp -> l.onCompletion(this));
    }

    @Override public void setOnErrorListener(OnErrorListener l) {
        player.setOnErrorListener(l == null ? null : (mp, what, extra) -> l.onError(this, what, extra));
    }

    @Override public void setOnInfoListener(OnInfoListener l) {
        player.setOnInfoListener(l == null ? null : (mp, what, extra) -> l.onInfo(this, what, extra));
    }

    @Override public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        player.setOnBufferingUpdateListener(l == null ? null : (mp, percent) -> l.onBufferingUpdate(this, percent));
    }

    @Override public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        player.setOnSeekCompleteListener(l == null ? null : mp -> l.onSeekComplete(this));
    }

    @Override public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        // Unlike ijkplayer, which reports the stream's sample aspect ratio in sarNum and sarDen,
        // this stub always passes 1 and 1, because Android's MediaPlayer size callback gives only
        // width and height.
        player.setOnVideoSizeChangedListener(l == null ? null : (mp, w, h) -> l.onVideoSizeChanged(this, w, h, 1, 1));
    }
}
