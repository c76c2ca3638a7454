/*
 * Bound service that plays a list of Songs with one MediaPlayer at a time and reports to a single
 * FMListener. playSong finds the requested song by id, replaces the player, prepares it
 * asynchronously and wires the prepared, completion and error callbacks. Completion calls playSong
 * again for the next or the same song, so playback continues until release. One Rx interval,
 * created on the first playSong and disposed in release, polls the player for position and
 * duration. currentIndex, playlist and playMode are shared between these callbacks and the
 * previous/next methods through the static accessors.
 */
package com.dratavia.abc.fm2;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import com.dratavia.abc.bean.Songs;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

/**
 * @desp: 播放服务，播放逻辑实现
 */
public final class FMService2 extends Service {
    /**
     * Returned from onBind so that a client in the same process can call the service directly
     * through getService.
     */
    private final FMService2.LocalBinder binder = new FMService2.LocalBinder();
    private MediaPlayer mediaPlayer;
    private Disposable timerSubscription;
    /**
     * Index into playlist of the current song; playSong resets it from the id and the completion
     * callback advances it.
     */
    private int currentIndex;
    /**
     * 0 advances through the list on completion, wrapping at the end; any other value replays the
     * current song.
     */
    private int playMode;
    private List<Songs> playlist;
    private Timer progressTimer;
    /**
     * Single listener; setListener replaces any earlier one, and every callback is skipped while
     * it is null.
     */
    private FMListener listener;

    @Override
    public IBinder onBind(Intent intent){
        return (IBinder)this.binder;
    }

    @Override
    public void onDestroy() {
        // Stops polling and frees the player before the service goes away.
        this.release();
        super.onDestroy();
    }

    /**
     * 设置监听器
     * @param fmInterface FMListener
     */
    public final void setListener(FMListener fmInterface) {
        Intrinsics.checkParameterIsNotNull(fmInterface, "fmInterface");
        this.listener = fmInterface;
    }

    public final void playSong(List<Songs> songs, String songlist_id, int mode) {
        Intrinsics.checkParameterIsNotNull(songlist_id, "songid");
        Log.i("xx","stu_play");
        // A null list skips all playback setup, but the progress poll below is still started.
        if (songs != null) {
            FMListener currentListener = this.listener;
            if(currentListener != null){
                currentListener.onSongChanged(songlist_id);
            }

            // Linear search for the first song whose id equals songlist_id; the enclosing
            // while(true) runs once and ends at the break. E.g. ids [a, b, c] searched for c give
            // index 2, and with duplicate ids the first match wins.
            Iterator iterator = songs.iterator();

            int index = 0;
            int foundIndex = -1;
            while(true) {
                if(iterator.hasNext()) {
                    Object element = iterator.next();
                    if (!Intrinsics.areEqual((Object)((Songs)element).getSongId(), (Object)songlist_id)) {
                        ++index;
                        continue;
                    }
                    foundIndex = index;
                }

                this.currentIndex = foundIndex;
                // An id that is not in the list leaves -1, which falls back to the first song.
                if(this.currentIndex < 0) {
                    this.currentIndex = 0;
                }

                this.playMode = mode;
                this.playlist = songs;
                // The previous player is released before a new one is made, so two tracks do not
                // overlap.
                if(this.mediaPlayer != null) {
                    MediaPlayer oldPlayer = this.mediaPlayer;
                    if(oldPlayer != null) {
                        oldPlayer.release();
                    }
                }

                this.mediaPlayer = new MediaPlayer();
                MediaPlayer newPlayer = this.mediaPlayer;
                if(newPlayer != null) {
                    try {
                        // setDataSource declares IOException; rethrow passes it on unchecked,
                        // which aborts playSong after the player has already been replaced.
                        newPlayer.setDataSource(songs.get(this.currentIndex).getAudioUrl());
                    } catch (Throwable thrown) {
                        throw rethrow(thrown);
                    }
                }

                // From API 21 the stream type goes through AudioAttributes; older releases use the
                // deprecated stream-type setter.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AudioAttributes attributes = (new AudioAttributes.Builder()).setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
                    newPlayer = this.mediaPlayer;
                    if(newPlayer != null) {
                        newPlayer.setAudioAttributes(attributes);
                    }
                } else {
                    newPlayer = this.mediaPlayer;
                    if(newPlayer != null) {
                        newPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    }
                }

                newPlayer = this.mediaPlayer;
                if(newPlayer != null) {
                    // Preparation runs in the background, and playback starts only from the
                    // prepared callback registered next.
                    newPlayer.prepareAsync();
                }

                newPlayer = this.mediaPlayer;
                if(newPlayer != null) {
                    newPlayer.setOnPreparedListener((MediaPlayer.OnPreparedListener)(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public final void onPrepared(MediaPlayer player) {
                            FMListener preparedListener = getListener(FMService2.this);
                            if(preparedListener != null) {
                                    List list = getPlaylist(FMService2.this);
                                    Songs song;
                                    if(list != null) {
                                        song = (Songs)list.get(getCurrentIndex(FMService2.this));
                                    } else {
                                        song = null;
                                    }
                                    if(song == null) {
                                        Intrinsics.throwNpe();
                                    }

                                    preparedListener.onSongStarted(song);
                                }

                            player.start();
                        }
                    }));
                }

                MediaPlayer currentPlayer = this.mediaPlayer;
                if(currentPlayer != null) {
                    currentPlayer.setOnCompletionListener((MediaPlayer.OnCompletionListener)(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public final void onCompletion(MediaPlayer player) {
                            FMListener completionListener = getListener(FMService2.this);
                            if(completionListener != null) {
                                completionListener.onSongCompleted();
                            }

                            // In mode 0 the index moves to the next song and wraps from the last
                            // to 0 (size 3, index 2 gives 0); other modes leave it, so the same
                            // song replays.
                            if(getPlayMode(FMService2.this) == 0) {
                                int current = getCurrentIndex(FMService2.this);
                                List list = getPlaylist(FMService2.this);
                                if(list == null) {
                                    Intrinsics.throwNpe();
                                }
                                if(current != list.size() - 1) {
                                    setCurrentIndex(FMService2.this, getCurrentIndex(FMService2.this) + 1);
                                } else {
                                    setCurrentIndex(FMService2.this, 0);
                                }
                            }

                            // Checks that the index lies inside the stored playlist before
                            // restarting playback with a fresh player for that song.
                            if(getCurrentIndex(FMService2.this) <
                                    (getPlaylist(FMService2.this) != null?getPlaylist(FMService2.this).size():0) &&
                                    getCurrentIndex(FMService2.this) >= 0) {

                                List list = getPlaylist(FMService2.this);
                                if(list == null) {
                                    Intrinsics.throwNpe();
                                }
                                FMService2.this.playSong(getPlaylist(FMService2.this),
                                        ((Songs)list.get(getCurrentIndex(FMService2.this))).getSongId(),
                                        getPlayMode(FMService2.this));
                            }

                        }
                    }));
                }

                currentPlayer = this.mediaPlayer;
                if(currentPlayer != null) {
                    // The error listener receives the list twice, plus the id and the mode of this
                    // call.
                    currentPlayer.setOnErrorListener((MediaPlayer.OnErrorListener) (new PlaybackErrorListener(songs,
                            this, songlist_id, mode, songs)));
                }
                break;
            }
        }

        // Created only when absent, so repeated playSong calls share one poll. It fires first
        // after 500 ms and then every 100 ms, and the filter drops ticks while no player is
        // playing, such as when paused.
        if (this.timerSubscription == null) {
            // 播放中时定时回调播放进度
            this.timerSubscription = Observable
                    .interval(500L, 100L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(new Predicate<Long>() {
                        @Override
                        public final boolean test(Long it) {
                            Intrinsics.checkParameterIsNotNull(it, "it");
                            MediaPlayer player = getMediaPlayer(FMService2.this);
                            return player != null && player.isPlaying();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer)(new Consumer() {
                        @Override
                        public void accept(Object o) {
                            // Position and duration are in milliseconds as MediaPlayer reports
                            // them, and both are 0 once the player is gone.
                            reportProgress((Long)o);
                        }

                        public final void reportProgress(Long it) {
                            FMListener progressListener = getListener(FMService2.this);
                            if(progressListener != null) {
                                MediaPlayer player = getMediaPlayer(FMService2.this);
                                int position = player != null?player.getCurrentPosition():0;
                                MediaPlayer durationPlayer = getMediaPlayer(FMService2.this);
                                progressListener.onProgress(position,
                                        durationPlayer != null?durationPlayer.getDuration():0);
                            }
                        }
                    }), (Consumer)ErrorLogger.INSTANCE);
        }
    }

    /**
     * 通知监听器已停止
     */
    public final void notifyStop() {
        // Only tells the listener; playback itself is not stopped here.
        if(this.listener != null) {
            this.listener.onStopped();
        }
    }

    /**
     * 播放上一首
     */
    public final void playPrevious(List<Songs> songs, int mode) {
        if(songs != null) {
            // Steps back with wraparound, so index 0 in a 5-song list becomes 4; the list must not
            // be empty, and playSong then recomputes the index from that song's id.
            this.currentIndex = this.currentIndex != 0 ? this.currentIndex - 1 : songs.size() - 1;
            this.playSong(songs, songs.get(this.currentIndex).getSongId(), mode);
        }
    }

    /**
     * 播放下一首
     */
    public final void playNext(List<Songs> songs, int mode) {
        if(songs != null) {
            // Steps forward with wraparound, so index 4 in a 5-song list becomes 0; playSong then
            // recomputes the index from the id.
            this.currentIndex = this.currentIndex != songs.size() - 1 ? this.currentIndex + 1 : 0;
            this.playSong(songs, songs.get(this.currentIndex).getSongId(), mode);
        }
    }

    /**
     * 释放资源
     */
    public final void release() {
        // Disposing and clearing the subscription lets the next playSong start a new poll.
        Disposable subscription = this.timerSubscription;
        if(subscription != null) {
            subscription.dispose();
        }

        this.timerSubscription = (Disposable)null;
        this.cancelProgressTimer();
        MediaPlayer player = this.mediaPlayer;
        if(player != null) {
            // Stop comes before release. The field is cleared afterwards, so isPlaying reports
            // false and pause and resume do nothing.
            player.stop();
        }

        player = this.mediaPlayer;
        if(player != null) {
            player.release();
        }

        this.mediaPlayer = (MediaPlayer)null;
    }

    /**
     * 暂停播放
     */
    public final void pause() {
        // The progress poll is kept; its isPlaying filter suppresses updates until resume starts
        // the player again.
        this.cancelProgressTimer();
        MediaPlayer player = this.mediaPlayer;
        if(player != null) {
            player.pause();
        }

    }

    /**
     * 重新播放
     */
    public final void resume() {
        MediaPlayer player = this.mediaPlayer;
        if(player != null) {
            player.start();
        }

    }

    /**
     * 设置播放模式
     */
    public final void setPlayMode(int mode) {
        // Takes effect at the next completion callback and leaves the current track alone.
        this.playMode = mode;
    }

    /**
     * 取消进度
     */
    public final void cancelProgressTimer() {
        if(this.progressTimer != null) {
            this.progressTimer.cancel();
        }

        this.progressTimer = (Timer)null;
    }

    /**
     * 判断是否正在播放
     */
    public final boolean isPlaying() {
        MediaPlayer player = this.mediaPlayer;
        return player != null?player.isPlaying():false;
    }

    /**
     * These static accessors let the anonymous callbacks and PlaybackErrorListener read and write
     * the service's private state.
     */
    public static final FMListener getListener(FMService2 service) {
        return service.listener;
    }

    public static final void setCurrentIndex(FMService2 service, int index) {
        service.currentIndex = index;
    }

    public static final List getPlaylist(FMService2 service) {
        return service.playlist;
    }

    public static final int getCurrentIndex(FMService2 service) {
        return service.currentIndex;
    }

    public static final int getPlayMode(FMService2 service) {
        return service.playMode;
    }

    public static final MediaPlayer getMediaPlayer(FMService2 service) {
        return service.mediaPlayer;
    }

    // 将受检异常原样抛出，无需声明
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final class LocalBinder extends Binder {
        public final FMService2 getService() {
            return FMService2.this;
        }
    }
}
