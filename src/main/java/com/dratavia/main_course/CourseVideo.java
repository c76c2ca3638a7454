/*
 * A TextureView that places itself from a JSON "frame", plays course videos through IjkMediaPlayer
 * and reports to its owner. playUrl builds a player for each new URL, resolves it through
 * DownloadManager and attaches a Surface, either at once or when the texture becomes available.
 * Player callbacks report prepared (false) and ended (true) through callBack, notify Cocos and
 * time buffering pauses. A single two-second timer in timeoutSubscription flags stalls to the
 * remote service and is cancelled by preparation or by the end of buffering. Broadcasts pause
 * background downloads while streaming and resume them otherwise, and with capture enabled a JPEG
 * of the playing frame is refreshed every 100 ms.
 */
package com.dratavia.main_course;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;
import com.dratavia.abc.nroom.service.RemoteServiceConnection;
import com.dratavia.abc.utils.JsonWrapper;
import com.dratavia.libdownload.DownloadManager;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public final class CourseVideo extends TextureView implements TextureView.SurfaceTextureListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {
    public static final Companion Companion = new Companion(null);
    /**
     * Set as this view's tag in the constructor and exposed through Companion.getCourseTag.
     */
    private static String TAG = "course_video";

    private final WeakReference<CourseActivity> activityRef;
    /**
     * Replaced for each new URL, and released and nulled on error or detach; every use checks for
     * null.
     */
    private IjkMediaPlayer player;
    private final ViewSize viewSize;
    /**
     * The last URL handed to playUrl. Clearing it on completion, stop or stall makes the next
     * playUrl of the same URL rebuild the player instead of only resuming it.
     */
    private String currentUrl;
    /**
     * The latest captured JPEG bytes, replaced whole on each capture; null until the first
     * capture.
     */
    private byte[] rawImage;
    /**
     * Receives (ended, data source): false once the player is prepared, true on completion or
     * error.
     */
    private final Function2<Boolean, String, Unit> callBack;
    private final boolean soundEnabled;
    private final boolean captureEnabled;
    /**
     * Holds at most one pending two-second check. playUrl or a stall during playback starts it;
     * preparation, the end of buffering, an error, a stop or a detach cancels it.
     */
    private io.reactivex.disposables.Disposable timeoutSubscription;
    /**
     * The frame-capture interval, present only when capture is enabled and the view is attached.
     */
    private io.reactivex.disposables.Disposable readySubscription;
    /**
     * True only while a buffering pause that began after playback started is still unresolved.
     */
    private boolean stalled;
    private long stallStartMillis;
    /**
     * The Surface currently given to the player; it is released once a newer one replaces it.
     */
    private Surface surface;

    public static final class Companion {

        private Companion() {
            super();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getCourseTag() {
            return CourseVideo.accessTag();
        }
    }

    public static final String accessTag() {
        return TAG;
    }

    /**
     * These static accessors let the anonymous RxJava handlers below reach private state.
     */
    public static final IjkMediaPlayer getPlayer(CourseVideo video) {
        return video.player;
    }

    public static final void setCurrentUrl(CourseVideo video, String currentUrl) {
        video.currentUrl = currentUrl;
    }

    public final Function2<Boolean, String, Unit> getCallBack() {
        return this.callBack;
    }

    public final WeakReference<CourseActivity> getWActivity() {
        return this.activityRef;
    }

    @Override // tv.danmaku.ijk.media.player.IMediaPlayer.OnBufferingUpdateListener
    public void onBufferingUpdate(IMediaPlayer mediaPlayer, int percent) {
        if (mediaPlayer != null) {
            String dataSource = mediaPlayer.getDataSource();
            // Once a streamed source reports at least 90 percent buffered, a resume broadcast
            // carrying its URL is sent, and it repeats on every such update.
            if (dataSource != null && dataSource.startsWith("http") && percent >= 90) {
                Intent intent = new Intent("com.dratavia.abc.download.resume");
                intent.putExtra("url", mediaPlayer.getDataSource());
                getContext().sendBroadcast(intent);
            }
        }
    }

    @Override // tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener
    public void onCompletion(IMediaPlayer mediaPlayer) {
        String dataSource;
        // Cleared first so that replaying the same URL builds a fresh player. A missing player or
        // source is reported as an empty string.
        this.currentUrl = "";
        Function2<Boolean, String, Unit> callBack = this.callBack;
        if (mediaPlayer == null || (dataSource = mediaPlayer.getDataSource()) == null) {
            dataSource = "";
        }
        callBack.invoke(true, dataSource);
    }

    @Override // tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener
    public boolean onError(IMediaPlayer mediaPlayer, int what, int extra) {
        Logger.d("NewTeacherFragment,onError:" + what + " " + extra);
        // Cancels any pending check so it cannot fire for the failed player.
        io.reactivex.disposables.Disposable disposable = this.timeoutSubscription;
        if (disposable != null) {
            disposable.dispose();
        }
        this.timeoutSubscription = null;
        IjkMediaPlayer ijkMediaPlayer = this.player;
        if (ijkMediaPlayer != null) {
            // The player is released and nulled here, then the shared end path runs, so the owner
            // sees an ended event (true) just as on normal completion.
            ijkMediaPlayer.release();
        }
        this.player = null;
        onCompletion(mediaPlayer);
        return false;
    }

    @Override // tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener
    public void onPrepared(IMediaPlayer mediaPlayer) {
        String dataSource;
        CourseActivity.callCocos("onVideoThroughOK", "");
        // Preparation ends the check started in playUrl, so a source that prepares within two
        // seconds is never reported as stalled.
        io.reactivex.disposables.Disposable disposable = this.timeoutSubscription;
        if (disposable != null) {
            disposable.dispose();
        }
        this.timeoutSubscription = null;
        Function2<Boolean, String, Unit> callBack = this.callBack;
        if (mediaPlayer == null || (dataSource = mediaPlayer.getDataSource()) == null) {
            dataSource = "";
        }
        callBack.invoke(false, dataSource);
        // A silent player still plays, only at zero volume; the volume is set before start.
        float volume = this.soundEnabled ? 1.0f : 0.0f;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override // tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener
    public boolean onInfo(IMediaPlayer mediaPlayer, int what, int extra) {
        switch (what) {
            // Case 701 opens a buffering pause. It counts as a stall only when the playback
            // position is past 0, so loading before the first frame never schedules the stall
            // check.
            case 701:
                this.stallStartMillis = System.currentTimeMillis();
                Logger.d("开始缓冲是否为position：" + (mediaPlayer != null ? Long.valueOf(mediaPlayer.getCurrentPosition()) : null));
                this.stalled = (mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0L) > 0L;
                if (this.stalled) {
                    scheduleStallCheck();
                }
                break;
            // Case 702 ends buffering: it notifies Cocos and cancels the pending check, and a
            // stall longer than 50 ms is reported with its duration. For example, a stall from
            // 10,000 ms to 10,300 ms sends 300 to loadVideo, while one that ends at 10,040 ms is
            // only logged.
            case 702: {
                CourseActivity.callCocos("onVideoThroughOK", "");
                io.reactivex.disposables.Disposable disposable = this.timeoutSubscription;
                if (disposable != null) {
                    disposable.dispose();
                }
                this.timeoutSubscription = null;
                if (this.stallStartMillis != 0 && this.stalled) {
                    // stalled is cleared before measuring, so a second 702 without a new 701
                    // reports nothing.
                    this.stalled = false;
                    long stallMillis = System.currentTimeMillis() - this.stallStartMillis;
                    Logger.d("卡顿多少毫秒：" + stallMillis);
                    if (stallMillis > 50) {
                        CourseActivity courseActivity = this.activityRef.get();
                        if (courseActivity != null) {
                            RemoteServiceConnection remoteServiceConnection = courseActivity.conn;
                            if (remoteServiceConnection != null) {
                                String dataSource;
                                if (mediaPlayer == null || (dataSource = mediaPlayer.getDataSource()) == null) {
                                    dataSource = "";
                                }
                                remoteServiceConnection.loadVideo(stallMillis, dataSource);
                            }
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        // Returns false for every info code.
        return false;
    }

    // Reports the video as stalled if it has not resumed within two seconds.
    private final void scheduleStallCheck() {
        // The previous timer is disposed first, so a new one replaces it rather than running
        // alongside it. The timer runs on the io scheduler but is delivered on the main thread, so
        // its handler can touch the view and the player.
        io.reactivex.disposables.Disposable disposable = this.timeoutSubscription;
        if (disposable != null) {
            disposable.dispose();
        }
        this.timeoutSubscription = io.reactivex.Observable.timer(2L, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object o) {
                onStallTimeout((Long) o);
            }

            public final void onStallTimeout(Long tick) {
                // Clearing currentUrl makes the next playUrl of this URL rebuild the player. The
                // remote service then gets the source and current position, or "" and 0 when no
                // player exists.
                CourseVideo.setCurrentUrl(CourseVideo.this, "");
                CourseActivity.callCocos("onVideoStalled", "");
                CourseActivity courseActivity = CourseVideo.this.getWActivity().get();
                if (courseActivity != null) {
                    RemoteServiceConnection remoteServiceConnection = courseActivity.conn;
                    if (remoteServiceConnection != null) {
                        IjkMediaPlayer player = CourseVideo.getPlayer(CourseVideo.this);
                        String dataSource;
                        if (player == null || (dataSource = player.getDataSource()) == null) {
                            dataSource = "";
                        }
                        IjkMediaPlayer player2 = CourseVideo.getPlayer(CourseVideo.this);
                        remoteServiceConnection.loadUrl(dataSource, player2 != null ? player2.getCurrentPosition() : 0L);
                    }
                }
            }
        });
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The player may be null here. In that case a later playUrl attaches the surface itself if
        // the texture is available.
        IjkMediaPlayer ijkMediaPlayer = this.player;
        if (ijkMediaPlayer != null) {
            attachSurface(ijkMediaPlayer, surfaceTexture);
        }
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the TextureView release the SurfaceTexture itself; the Surface held
        // in surface is not released here.
        return true;
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        IjkMediaPlayer ijkMediaPlayer = this.player;
        if (ijkMediaPlayer != null) {
            attachSurface(ijkMediaPlayer, surfaceTexture);
        }
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * The new Surface is handed to the player before the old one is released, so the player never
     * holds a released surface.
     */
    private void attachSurface(IjkMediaPlayer player, SurfaceTexture texture) {
        Surface previous = this.surface;
        this.surface = new Surface(texture);
        player.setSurface(this.surface);
        if (previous != null) {
            previous.release();
        }
    }

    public final ViewSize getViewSize() {
        return this.viewSize;
    }

    public byte[] getRawImage() {
        return this.rawImage;
    }

    public void setRawImage(byte[] rawImage) {
        this.rawImage = rawImage;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without capture enabled no interval runs, and rawImage stays unchanged.
        if (!this.captureEnabled) {
            return;
        }
        // Captures a JPEG of the current frame every 100 ms while playing.
        this.readySubscription = io.reactivex.Observable.interval(100L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).filter(new io.reactivex.functions.Predicate<Long>() {
            @Override
            public final boolean test(Long tick) {
                // Ticks that arrive while paused or without a player are dropped, so rawImage
                // keeps the last frame captured during playback.
                IjkMediaPlayer player = CourseVideo.getPlayer(CourseVideo.this);
                return player != null && player.isPlaying();
            }
        }).subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object o) throws IOException {
                captureFrame((Long) o);
            }

            public final void captureFrame(Long tick) throws IOException {
                try {
                    Closeable closeable = new ByteArrayOutputStream();
                    Throwable error = null;
                    try {
                        ByteArrayOutputStream byteArrayOutputStream = (ByteArrayOutputStream) closeable;
                        // getBitmap copies the current frame and may return null before the
                        // texture is ready.
                        Bitmap bitmap = CourseVideo.this.getBitmap();
                        if (bitmap != null) {
                            // Each tick uses a fresh stream at quality 80, and its bytes replace
                            // rawImage only when a bitmap was obtained.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                            byteArrayOutputStream.flush();
                            CourseVideo.this.setRawImage(byteArrayOutputStream.toByteArray());
                        }
                        Unit unit = Unit.INSTANCE;
                    } catch (Throwable e) {
                        error = e;
                        throw e;
                    } finally {
                        CloseableKt.closeFinally(closeable, error);
                    }
                } catch (Throwable thrown) {
                    // Any failure is rethrown unchanged and reaches ThrowablePrinter through the
                    // subscription's error handler, which also ends the capture subscription.
                    throw sneakyThrow(thrown);
                }
            }

            // Rethrows any throwable without declaring it.
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }, ThrowablePrinter.INSTANCE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both subscriptions are disposed before the player is stopped and released, so no timer
        // or capture tick reaches a released player.
        io.reactivex.disposables.Disposable disposable = this.timeoutSubscription;
        if (disposable != null) {
            disposable.dispose();
        }
        this.timeoutSubscription = null;
        io.reactivex.disposables.Disposable disposable2 = this.readySubscription;
        if (disposable2 != null) {
            disposable2.dispose();
        }
        this.readySubscription = null;
        IjkMediaPlayer ijkMediaPlayer = this.player;
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.stop();
        }
        IjkMediaPlayer ijkMediaPlayer2 = this.player;
        if (ijkMediaPlayer2 != null) {
            ijkMediaPlayer2.release();
        }
        this.player = null;
    }

    public final void setSourceUrl(String url) {
    }

    public final void stopPlayback(String url) {
        // Unlike detach, this resets the player without releasing it, and it clears currentUrl so
        // the next playUrl creates a new player anyway.
        io.reactivex.disposables.Disposable disposable = this.timeoutSubscription;
        if (disposable != null) {
            disposable.dispose();
        }
        this.timeoutSubscription = null;
        IjkMediaPlayer ijkMediaPlayer = this.player;
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.stop();
        }
        IjkMediaPlayer ijkMediaPlayer2 = this.player;
        if (ijkMediaPlayer2 != null) {
            ijkMediaPlayer2.reset();
        }
        this.currentUrl = "";
    }

    public final void pause(String url) {
        IjkMediaPlayer ijkMediaPlayer = this.player;
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.pause();
        }
    }

    public final void playUrl(String url) {
        try {
            // An empty URL skips all player work but still reaches the surface step below, and ""
            // is recorded as current.
            if (url.length() > 0) {
                // The same URL as before only resumes playback, as after pause; any other URL
                // replaces the player.
                if (!Intrinsics.areEqual(this.currentUrl, url)) {
                    IjkMediaPlayer ijkMediaPlayer = this.player;
                    if (ijkMediaPlayer != null) {
                        ijkMediaPlayer.stop();
                    }
                    IjkMediaPlayer ijkMediaPlayer2 = this.player;
                    if (ijkMediaPlayer2 != null) {
                        ijkMediaPlayer2.reset();
                        ijkMediaPlayer2.release();
                    }
                    initPlayer();
                    // Only an "http" prefix on the path from DownloadManager counts as streaming;
                    // any other path sends resume instead.
                    String videoPath = DownloadManager.Companion.getInstance().queryVideoPath(url);
                    // Pause background downloads while streaming from the network.
                    getContext().sendBroadcast(new Intent(videoPath.startsWith("http") ? "com.dratavia.abc.download.pause"
                            : "com.dratavia.abc.download.resume"));
                    IjkMediaPlayer ijkMediaPlayer3 = this.player;
                    if (ijkMediaPlayer3 != null) {
                        ijkMediaPlayer3.setDataSource(videoPath);
                    }
                    IjkMediaPlayer ijkMediaPlayer4 = this.player;
                    if (ijkMediaPlayer4 != null) {
                        // prepareAsync returns at once and onPrepared starts playback later; the
                        // check scheduled next fires if preparation takes more than two seconds.
                        ijkMediaPlayer4.prepareAsync();
                    }
                    scheduleStallCheck();
                } else {
                    IjkMediaPlayer ijkMediaPlayer5 = this.player;
                    if (ijkMediaPlayer5 != null) {
                        ijkMediaPlayer5.start();
                    }
                }
            }
            this.currentUrl = url;
            // If the texture exists the surface is attached now; otherwise this view's listener
            // attaches it in onSurfaceTextureAvailable.
            if (isAvailable()) {
                IjkMediaPlayer ijkMediaPlayer6 = this.player;
                if (ijkMediaPlayer6 != null) {
                    attachSurface(ijkMediaPlayer6, getSurfaceTexture());
                }
            } else {
                setSurfaceTextureListener(this);
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as those from setDataSource leave this method without being
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }

    private final void initPlayer() {
        // Listeners are registered only here. The player created in the constructor has none, so
        // its events never reach this view.
        this.player = new IjkMediaPlayer();
        IjkMediaPlayer ijkMediaPlayer = this.player;
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setOnInfoListener(this);
        }
        IjkMediaPlayer ijkMediaPlayer2 = this.player;
        if (ijkMediaPlayer2 != null) {
            ijkMediaPlayer2.setOnPreparedListener(this);
        }
        IjkMediaPlayer ijkMediaPlayer3 = this.player;
        if (ijkMediaPlayer3 != null) {
            ijkMediaPlayer3.setOnErrorListener(this);
        }
        IjkMediaPlayer ijkMediaPlayer4 = this.player;
        if (ijkMediaPlayer4 != null) {
            ijkMediaPlayer4.setOnCompletionListener(this);
        }
        IjkMediaPlayer ijkMediaPlayer5 = this.player;
        if (ijkMediaPlayer5 != null) {
            ijkMediaPlayer5.setOnBufferingUpdateListener(this);
        }
    }

    public final void applyFrame(JsonWrapper json) {
        // Uses the same frame keys as the constructor, and floats are truncated, so a width of
        // 320.7 becomes 320. viewSize keeps the values set in the constructor.
        JsonWrapper frame = json.getChild("frame");
        setX(frame.getFloat("x"));
        setY(frame.getFloat("y"));
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = (int) frame.getFloat("width");
        layoutParams.height = (int) frame.getFloat("height");
        setLayoutParams(layoutParams);
    }

    public CourseVideo(CourseActivity activity, JsonWrapper json, boolean soundEnabled, boolean captureEnabled, Function2<? super Boolean, ? super String, Unit> callBack) {
        // Mask 96 is 0x20 | 0x40, so the bridge below replaces both attributeSet and defStyleAttr
        // with their defaults, null and 0.
        this(activity, json, soundEnabled, captureEnabled, callBack, null, 0, 96, null);
    }

    public CourseVideo(CourseActivity activity, JsonWrapper json, boolean soundEnabled, boolean captureEnabled, Function2 callBack, AttributeSet attributeSet, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        this(activity, json, soundEnabled, captureEnabled, callBack, (defaultsMask & 0x20) != 0 ? null : attributeSet, (defaultsMask & 0x40) != 0 ? 0 : defStyleAttr);
    }

    public CourseVideo(CourseActivity activity, JsonWrapper json, boolean soundEnabled, boolean captureEnabled, Function2<? super Boolean, ? super String, Unit> callBack, AttributeSet attributeSet, int defStyleAttr) {
        super(activity, attributeSet, defStyleAttr);
        try {
            this.soundEnabled = soundEnabled;
            this.captureEnabled = captureEnabled;
            this.callBack = (Function2<Boolean, String, Unit>) callBack;
            this.activityRef = new WeakReference<>(activity);
            // This first player only receives the JSON "videoUrl" as its data source, with no
            // listeners and no preparation. Because currentUrl is set to "" below, the first
            // non-empty playUrl replaces it.
            this.player = new IjkMediaPlayer();
            this.viewSize = new ViewSize();
            setTag(TAG);
            JsonWrapper frame = json.getChild("frame");
            setX(frame.getFloat("x"));
            setY(frame.getFloat("y"));
            int width = (int) frame.getFloat("width");
            int height = (int) frame.getFloat("height");
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
            IjkMediaPlayer ijkMediaPlayer = this.player;
            if (ijkMediaPlayer != null) {
                ijkMediaPlayer.setDataSource(json.getString("videoUrl"));
            }
            setSurfaceTextureListener(this);
            // viewSize records the position set just above and the truncated width and height.
            this.viewSize.setX((int) getX());
            this.viewSize.setY((int) getY());
            this.viewSize.setWidth(width);
            this.viewSize.setHeight(height);
            this.currentUrl = "";
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
