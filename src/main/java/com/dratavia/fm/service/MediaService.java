/*
 * Plays a song list through one MediaPlayer inside a bound Service, tracks the current index, and
 * moves through the list on completion according to a mode string. Callers bind, register either a
 * play activity or a favour activity through MediaBinder, and call prepareSong before next,
 * previous or completion can work, because those read the list and index it stores. Each track
 * change pushes the new title, duration, favour icon and list highlight into the registered
 * activity. Lock screen control runs through a screen-off receiver and RxBus subscriptions made in
 * onCreate.
 */
package com.dratavia.fm.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import androidx.annotation.Nullable;
import android.util.Log;

import io.reactivex.functions.Consumer;

import com.dratavia.abc.bean.Songs;
import com.dratavia.fm.activity.FMFavorActivity;
import com.dratavia.fm.activity.FMPlayActivity;
import com.dratavia.fm.activity.LockScreenActivity;
import com.dratavia.rx.LockScreenAddfavorEvent;
import com.dratavia.rx.LockScreenNotifyEvent;
import com.dratavia.rx.LockScreenPlayEvent;
import com.dratavia.rx.LockScreenPreNextEvent;
import com.dratavia.rx.LockScreenStateEvent;
import com.dratavia.rx.RxBus;

import java.io.IOException;
import java.util.List;

public class MediaService extends Service {
    /**
     * One binder instance is returned to every client, so all bound callers drive the same player
     * and share the same list and index.
     */
    private MediaBinder binder = new MediaBinder();
    /**
     * Each setter leaves at most one of playActivity and favorActivity non-null. UI updates go to
     * whichever one is set.
     */
    private FMPlayActivity playActivity;
    private FMFavorActivity favorActivity;
    private int counter = 0;
    /**
     * Holds the URL chosen by completion, next or previous, written just before it is passed to
     * setDataSource.
     */
    private String currentUrl;
    private List<Songs> songs;
    /**
     * Position in songs of the current track. next, previous and completion move it, wrapping at
     * both ends of the list.
     */
    private int currentIndex;
    /**
     * Created along with the service and released in onDestroy. Every binder method acts on this
     * one instance.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Holds the last mode passed to prepareSong or setCompletionListener, and is echoed back to
     * the lock screen in LockScreenStateEvent.
     */
    private String playMode;
    private PowerManager.WakeLock wakeLock = null;
    private BroadcastReceiver screenOffReceiver;

    /**
     * Registers one consumer per lock screen event class on the shared RxBus. onDestroy removes
     * them by the same classes.
     */
    private void subscribeLockScreenEvents() {
        RxBus.getDefault().doSubscribe(LockScreenPlayEvent.class, new Consumer<LockScreenPlayEvent>() {
            public void handlePlay(LockScreenPlayEvent event) {
                // false pauses and true starts. After a pause, start resumes from the position
                // where playback stopped.
                if (!event.isPlay()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
            }

            @Override
            public void accept(LockScreenPlayEvent lockScreenPlayEvent) {
                handlePlay(lockScreenPlayEvent);
            }
        });

        RxBus.getDefault().doSubscribe(LockScreenNotifyEvent.class, new Consumer<LockScreenNotifyEvent>() {
            public void handleNotify(LockScreenNotifyEvent event) {
                // Answers only once a list has been prepared and a play activity can supply the
                // cover URL. Otherwise the request is dropped without a reply.
                if (event.isNotify() && songs != null && playActivity != null) {
                    Log.e("url:", songs.get(currentIndex).getAudioUrl());
                    // The reply carries the current song's favour flag, the live playing state,
                    // the mode, the cover and the title, so the lock screen can redraw itself.
                    RxBus.getDefault().post(new LockScreenStateEvent(songs.get(currentIndex).getCollect(), binder.isPlaying(), playMode, playActivity.getCoverUrl(), songs.get(currentIndex).getTitle()));
                }
            }

            @Override
            public void accept(LockScreenNotifyEvent lockScreenNotifyEvent) {
                handleNotify(lockScreenNotifyEvent);
            }
        });

        RxBus.getDefault().doSubscribe(LockScreenPreNextEvent.class, new Consumer<LockScreenPreNextEvent>() {
            public void handlePreNext(LockScreenPreNextEvent event) {
                // Any change type other than exactly "pre" is treated as next.
                if (event.getChangeType().equals("pre")) {
                    binder.previous();
                } else {
                    binder.next();
                }
                // Sends the state again after the switch so the lock screen shows the new song.
                // Without a play activity, no reply is sent.
                if (playActivity != null) {
                    RxBus.getDefault().post(new LockScreenStateEvent(songs.get(currentIndex).getCollect(), binder.isPlaying(), playMode, playActivity.getCoverUrl(), songs.get(currentIndex).getTitle()));
                }
            }

            @Override
            public void accept(LockScreenPreNextEvent lockScreenPreNextEvent) {
                handlePreNext(lockScreenPreNextEvent);
            }
        });

        RxBus.getDefault().doSubscribe(LockScreenAddfavorEvent.class, new Consumer<LockScreenAddfavorEvent>() {
            public void handleAddfavor(LockScreenAddfavorEvent event) {
                // Favour changes are routed through the play activity; with only the favour
                // activity registered there is none.
                if (playActivity == null) {
                    return;
                }
                // Turns the boolean into the "add" or "cancel" string that updateFavor expects.
                if (event.isAdd()) {
                    playActivity.updateFavor("add");
                } else {
                    playActivity.updateFavor("cancel");
                }
            }

            @Override
            public void accept(LockScreenAddfavorEvent lockScreenAddfavorEvent) {
                handleAddfavor(lockScreenAddfavorEvent);
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Opens the lock screen player whenever the screen turns off
        screenOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Compares against the literal action string, which equals the
                // Intent.ACTION_SCREEN_OFF value used in the filter below.
                if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                    Log.e("stu_收到锁屏广播", "收到锁屏广播");
                    Intent intent1 = new Intent(MediaService.this, LockScreenActivity.class);
                    // NEW_TASK is needed because a Service context has no activity task to launch
                    // into.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                }
            }
        };
        IntentFilter lockFilter = new IntentFilter();
        lockFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen-off broadcasts only reach receivers registered at runtime. That is why this one
        // is tied to the service's lifetime and unregistered in onDestroy.
        registerReceiver(screenOffReceiver, lockFilter);
        subscribeLockScreenEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown mirrors onCreate: the receiver first, then the four bus subscriptions, then the
        // player.
        unregisterReceiver(screenOffReceiver);
        RxBus.getDefault().unSubscribe(LockScreenPlayEvent.class);
        RxBus.getDefault().unSubscribe(LockScreenNotifyEvent.class);
        RxBus.getDefault().unSubscribe(LockScreenPreNextEvent.class);
        RxBus.getDefault().unSubscribe(LockScreenAddfavorEvent.class);
        mediaPlayer.release();
        Log.e("stu_destory", "stu_destroy");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed. The start intent
        // itself is ignored.
        return START_STICKY;
    }

    public class MediaBinder extends Binder {
        /**
         * Does nothing while already playing, so repeated play calls do not restart anything.
         */
        public void play() {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }

        public void setFavorActivity(FMFavorActivity fmFavorActivity) {
            // Registering the favour activity clears the play activity, so track-change updates go
            // to one screen only.
            favorActivity = fmFavorActivity;
            playActivity = null;
        }

        public void setPlayActivity(FMPlayActivity fmPlayActivity) {
            // The reverse of setFavorActivity: the favour activity stops receiving updates.
            playActivity = fmPlayActivity;
            favorActivity = null;
        }

        /**
         * Stores the list, index and mode for later next, previous and completion calls, then
         * loads url. prepare() is synchronous and blocks the calling thread until the source is
         * ready. Errors are only logged, and playback does not start here; play() has to follow.
         */
        public void prepareSong(String url, final String mode, final List<Songs> list, int index) {
            currentIndex = index;
            songs = list;
            playMode = mode;

            try {
                // reset returns the player to idle from any state, so setDataSource is allowed
                // even when a song is already loaded.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepare();
            } catch (IOException e) {
                Log.d("MediaService", "设置资源，准备阶段出错");
                e.printStackTrace();
            } catch (IllegalStateException e) {
                Log.d("MediaService", "设置资源，准备阶段出错");
                e.printStackTrace();
            }
            // The completion handler is rebuilt with the new mode and list on every prepare.
            setCompletionListener(mode, list, index);
        }

        // On completion: "singleCycle" replays the current song, "listCycle" moves on and wraps to the first song
        public void setCompletionListener(final String mode, final List<Songs> list, int index) {
            playMode = mode;
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Branches on whether another song follows the current one. With 5 songs at
                    // index 3, listCycle moves to 4; at index 4, listCycle wraps to 0.
                    if (currentIndex + 1 < list.size()) {
                        // singleCycle keeps the index and reloads the same song's URL, restarting
                        // only the progress display.
                        if (mode.equals("singleCycle")) {
                            currentUrl = list.get(currentIndex).getAudioUrl();
                            if (playActivity != null) {
                                playActivity.resetProgress(list.get(currentIndex).getDuration());
                            }
                            if (favorActivity != null) {
                                favorActivity.startProgress(list.get(currentIndex).getDuration());
                            }
                        } else if (mode.equals("listCycle")) {
                            // The finished song's flag is cleared before the index moves, so its
                            // row loses the highlight on the next refresh.
                            list.get(currentIndex).setPlaying(false);
                            currentIndex = currentIndex + 1;
                            currentUrl = list.get(currentIndex).getAudioUrl();
                            if (playActivity != null) {
                                playActivity.getProgressName().setText(list.get(currentIndex).getTitle());
                                playActivity.resetProgress(list.get(currentIndex).getDuration());
                                playActivity.updateFavorIcon(list, currentIndex);
                                // The new song is flagged as playing before refreshList, so the
                                // redraw highlights the new row.
                                list.get(currentIndex).setPlaying(true);
                                playActivity.refreshList();
                            }
                            if (favorActivity != null) {
                                favorActivity.getProgressName().setText(list.get(currentIndex).getTitle());
                                favorActivity.startProgress(list.get(currentIndex).getDuration());
                                list.get(currentIndex).setPlaying(true);
                                favorActivity.refreshAdapter();
                            }
                        }

                    } else {
                        if (mode.equals("listCycle")) {
                            list.get(currentIndex).setPlaying(false);
                            currentIndex = 0;
                            currentUrl = list.get(currentIndex).getAudioUrl();
                            if (playActivity != null) {
                                playActivity.getProgressName().setText(list.get(currentIndex).getTitle());
                                playActivity.resetProgress(list.get(currentIndex).getDuration());
                                playActivity.updateFavorIcon(list, currentIndex);
                                list.get(currentIndex).setPlaying(true);
                                playActivity.refreshList();
                            }
                            if (favorActivity != null) {
                                favorActivity.getProgressName().setText(list.get(currentIndex).getTitle());
                                favorActivity.startProgress(list.get(currentIndex).getDuration());
                                list.get(currentIndex).setPlaying(true);
                                favorActivity.refreshAdapter();
                            }
                        } else {
                            currentUrl = list.get(currentIndex).getAudioUrl();
                            if (playActivity != null) {
                                playActivity.resetProgress(list.get(currentIndex).getDuration());
                            }
                            if (favorActivity != null) {
                                favorActivity.startProgress(list.get(currentIndex).getDuration());
                            }
                        }
                    }
                    if (playActivity != null) {
                        // Only the play activity is told the new index. The favour screen has no
                        // song-id update.
                        playActivity.updateSongId(currentIndex);
                    }
                    // mp is the service's player, so reset, setDataSource, prepare and start
                    // reload the chosen URL and play it automatically. prepare blocks until the
                    // source is ready.
                    mp.reset();
                    try {
                        mp.setDataSource(currentUrl);
                        mp.prepare();
                        mp.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Does nothing unless playing, so pause() is only called while the player is running.
         */
        public void pause() {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }

        public void release() {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }

        /**
         * Wraps from the last song to the first: with 4 songs, index 3 goes to 0 and index 1 goes
         * to 2. It reads songs directly, so prepareSong must have run first. Playing flags and the
         * UI are updated before the new URL is loaded and started.
         */
        public void next() {
            if (mediaPlayer != null && currentIndex < songs.size()) {
                if (currentIndex == songs.size() - 1) {
                    songs.get(currentIndex).setPlaying(false);
                    currentIndex = 0;
                    songs.get(currentIndex).setPlaying(true);
                    // The play activity's list is refreshed before its progress views change. The
                    // favour activity gets only the title and progress here, without a list
                    // refresh.
                    if (playActivity != null) {
                        playActivity.refreshList();
                    }
                    currentUrl = songs.get(currentIndex).getAudioUrl();
                    if (playActivity != null) {
                        playActivity.getProgressName().setText(songs.get(currentIndex).getTitle());
                        playActivity.resetProgress(songs.get(currentIndex).getDuration());
                        playActivity.updateFavorIcon(songs, currentIndex);
                    }
                    if (favorActivity != null) {
                        favorActivity.getProgressName().setText(songs.get(currentIndex).getTitle());
                        favorActivity.startProgress(songs.get(currentIndex).getDuration());
                    }
                } else {
                    songs.get(currentIndex).setPlaying(false);
                    currentIndex = currentIndex + 1;
                    songs.get(currentIndex).setPlaying(true);
                    if (playActivity != null) {
                        playActivity.refreshList();
                    }
                    currentUrl = songs.get(currentIndex).getAudioUrl();
                    if (playActivity != null) {
                        playActivity.getProgressName().setText(songs.get(currentIndex).getTitle());
                        playActivity.resetProgress(songs.get(currentIndex).getDuration());
                        playActivity.updateFavorIcon(songs, currentIndex);
                    }
                    if (favorActivity != null) {
                        favorActivity.getProgressName().setText(songs.get(currentIndex).getTitle());
                        favorActivity.startProgress(songs.get(currentIndex).getDuration());
                    }
                }
                if (playActivity != null) {
                    playActivity.updateSongId(currentIndex);
                }

                // Loading runs after all UI updates, so the screens already show the new song even
                // if loading fails. An IOException is only printed.
                mediaPlayer.reset();
                try {
                    mediaPlayer.setDataSource(currentUrl);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Mirrors next(): index 0 wraps to the last song (with 4 songs, 0 becomes 3); any other
         * index drops by one. It needs the list set by prepareSong.
         */
        public void previous() {
            if (mediaPlayer != null && currentIndex < songs.size()) {
                if (mediaPlayer != null && currentIndex == 0) {
                    songs.get(currentIndex).setPlaying(false);
                    currentIndex = songs.size() - 1;
                    songs.get(currentIndex).setPlaying(true);
                    if (playActivity != null) {
                        playActivity.refreshList();
                    }
                    currentUrl = songs.get(currentIndex).getAudioUrl();
                    if (playActivity != null) {
                        playActivity.getProgressName().setText(songs.get(currentIndex).getTitle());
                        playActivity.resetProgress(songs.get(currentIndex).getDuration());
                        playActivity.updateFavorIcon(songs, currentIndex);
                    }
                    if (favorActivity != null) {
                        favorActivity.getProgressName().setText(songs.get(currentIndex).getTitle());
                        favorActivity.startProgress(songs.get(currentIndex).getDuration());
                    }
                } else {
                    songs.get(currentIndex).setPlaying(false);
                    currentIndex = currentIndex - 1;
                    songs.get(currentIndex).setPlaying(true);
                    if (playActivity != null) {
                        playActivity.refreshList();
                    }
                    currentUrl = songs.get(currentIndex).getAudioUrl();
                    if (playActivity != null) {
                        playActivity.getProgressName().setText(songs.get(currentIndex).getTitle());
                        playActivity.resetProgress(songs.get(currentIndex).getDuration());
                        playActivity.updateFavorIcon(songs, currentIndex);
                    }
                    if (favorActivity != null) {
                        favorActivity.getProgressName().setText(songs.get(currentIndex).getTitle());
                        favorActivity.startProgress(songs.get(currentIndex).getDuration());
                    }
                }
                if (playActivity != null) {
                    playActivity.updateSongId(currentIndex);
                }

                mediaPlayer.reset();
                try {
                    mediaPlayer.setDataSource(currentUrl);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Reports the player's live state. The lock screen handlers call this when they build a
         * LockScreenStateEvent.
         */
        public boolean isPlaying() {
            return mediaPlayer.isPlaying();
        }
    }
}
