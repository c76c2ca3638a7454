/*
 * Runs a radio-style music player screen: it loads song levels and the user's favourites from the
 * API, then binds FMService2 through FMServiceConnection and drives playback, the level tabs,
 * lyrics and a media notification. onRegisterSuccess starts both requests, and the play-list reply
 * stores levels and binds the service. The service then reports back through the FMListener
 * callbacks: onStopped picks the song to resume, onSongStarted loads lyrics and the cover, and
 * onProgress moves the ring and lyric lines. Checkbox changes, notification broadcasts and
 * FMFragment calls all share songs, currentSongId and favorSongs, so they must run on the main
 * thread.
 */
package com.dratavia.abc.fm2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.orhanobut.logger.Logger;
import com.jakewharton.rxbinding2.internal.AnyToUnit;
import com.jakewharton.rxbinding2.view.RxView;
import com.dratavia.abc.App;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.BaseActivity;
import com.dratavia.abc.Presenter;
import com.dratavia.abc.R;
import com.dratavia.abc.bean.FmFavorList;
import com.dratavia.abc.bean.FmLevel;
import com.dratavia.abc.bean.FmPlayList;
import com.dratavia.abc.bean.Songs;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.extensions.ToastKt;
import com.dratavia.abc.utils.NetUtil;
import com.dratavia.abc.utils.SharedPrefs;
import com.tencent.stat.StatService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public final class FMActivity2 extends BaseActivity<Presenter> implements CompoundButton.OnCheckedChangeListener, FMListener {
    /**
     * Lazily created map from view id to the view found for it; findCachedView fills it.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Song lists per level from the play-list reply; null until that reply arrives, and onStopped
     * reads it without a null check.
     */
    private List<FmLevel> levels;
    /**
     * Current play queue, handed to the service by the next/previous buttons and by onStopped;
     * replaced by favourites when the favourite list is non-empty.
     */
    private List<Songs> songs;
    /**
     * True when the favourite list is empty; chooses between the "collect" and "collectEmpty"
     * fragments and whether the progress ring is hidden.
     */
    private boolean favorEmpty;
    /**
     * 1 when the cycle checkbox is checked, 0 otherwise; passed to the service with each play,
     * next and previous request.
     */
    private int cycleMode;
    /**
     * Holds the last fetched lyric text; parseLrc removes each parsed line from it.
     */
    private String lyricsText;
    /**
     * Index into timeList/lyricsList of the next lyric line that onProgress will show; reset to 0
     * whenever the lyric lists are cleared.
     */
    private int lyricsIndex;
    /**
     * Song last reported by onSongStarted; updateNotification does nothing while it is null.
     */
    private Songs currentSong;
    /**
     * Non-null only between bindPlayerService and the unbind in onBackPressed or onDestroy; every
     * use checks it for null first.
     */
    private FMServiceConnection serviceConnection;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    /**
     * Cover fetched in the background by buildNotification for the large icon; reused for later
     * songs until the next fetch replaces it.
     */
    private Bitmap coverBitmap;
    /**
     * Level numbers run from 1 to 3. levels holds the lists from level K (0) on, so level n is read
     * at levels.get(n).
     */
    private int level = 1;
    /**
     * Id of the song treated as current; the next/previous handlers search songs for it to find
     * the neighbouring song.
     */
    private String currentSongId = "";
    /**
     * Favourite songs, refilled from the favourite reply and edited by addFavorite and the two
     * removal methods.
     */
    private ArrayList<Songs> favorSongs = new ArrayList<>();
    /**
     * Whether the user wants playback running; onProgress re-checks the play box while this is
     * true, so an unchecked box after a completed song is checked again once the next song reports
     * progress.
     */
    private boolean playing = true;
    /**
     * Parallel to timeList: entry i holds the text for time timeList[i]. Each entry added is the
     * same currentLyrics map, so a lookup by any parsed time finds its line.
     */
    private ArrayList<HashMap<Integer, String>> lyricsList = new ArrayList<>();
    /**
     * Map from lyric time in milliseconds to lyric text, filled by parseLrc.
     */
    private HashMap<Integer, String> currentLyrics = new HashMap<>();
    /**
     * Lyric times in milliseconds in file order; onProgress shows them one by one as playback
     * passes each time.
     */
    private ArrayList<Integer> timeList = new ArrayList<>();
    // Receives the previous / next / play-pause buttons of the notification.
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // performClick runs the same handlers a tap would, so notification buttons go through
            // the throttled Rx click streams and onCheckedChanged.
            String action = intent.getAction();
            if (TextUtils.equals(action, FMActivity2.this.actionPrevious)) {
                ((ImageView) findCachedView(R.id.fm_pre)).performClick();
            } else if (TextUtils.equals(action, FMActivity2.this.actionNext)) {
                ((ImageView) findCachedView(R.id.fm_next)).performClick();
            } else if (TextUtils.equals(action, FMActivity2.this.actionToggle)) {
                ((CheckBox) findCachedView(R.id.fm_play)).performClick();
                // The click has already toggled playback; this extra update passes the default
                // state, so the icon and flags follow connection.isPlaying(). SCREEN_OFF
                // broadcasts also reach onReceive but match none of the branches.
                updateNotification(FMActivity2.this.actionDefault);
            }
        }
    };
    /**
     * Broadcast actions for the notification buttons; the receiver filter and the PendingIntents
     * must use the same strings.
     */
    private final String actionToggle;
    private final String actionDefault;
    private final String actionPause;
    private final String actionPlaying;
    /**
     * Single notification id used by both notify and cancel, so each update replaces the one
     * notification.
     */
    private final int notificationId;
    private final String actionPrevious;
    private final String actionNext;

    /**
     * Sets the broadcast action names and the notification id that the receiver and notification
     * builders compare against.
     */
    public FMActivity2() {
        this.actionToggle = "com.starlight.togglepause";
        this.actionDefault = "com.starlight.default";
        this.actionPause = "com.starlight.pause";
        this.actionPlaying = "com.starlight.playing";
        this.notificationId = 1;
        this.actionPrevious = "com.starlight.previous";
        this.actionNext = "com.starlight.next";
    }

    public final void setSongs(List<Songs> songs) {
        this.songs = songs;
    }

    public final List<Songs> getSongs() {
        return songs;
    }

    public final void setCurrentSongId(String currentSongId) {
        this.currentSongId = currentSongId;
    }

    public final String getCurrentSongId() {
        return currentSongId;
    }

    public final ArrayList<Songs> getFavorSongs() {
        return favorSongs;
    }

    /**
     * Only records whether the favourite list is empty; it starts no login flow.
     */
    public final void dispatchLogin(boolean favorEmpty) {
        this.favorEmpty = favorEmpty;
    }

    public final boolean isFavorEmpty() {
        return favorEmpty;
    }

    public final int getCycleMode() {
        return cycleMode;
    }

    @Override
    public void onSongStarted(Songs songs) {
        // Stores the song's level and id in SharedPrefs under "fm_level" and "fm_id_2", which
        // onStopped reads to resume the same song later.
        this.currentSongId = songs.getSongId();
        this.currentSong = songs;
        this.level = songs.getLevel();
        SharedPrefs.INSTANCE.put("fm_level", this.level);
        SharedPrefs.INSTANCE.put("fm_id_2", this.currentSongId);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Every attached FMFragment is told the new id, so each level list and the favourites list
        // highlight the playing song.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof FMFragment) {
                ((FMFragment) fragment).selectSong(this.currentSongId);
            }
        }

        // Clears the old song's lyrics before the new fetch; the song title stays visible until
        // the first timed line is reached.
        clearLyricsState();
        AppCompatTextView lyricsView = (AppCompatTextView) findCachedView(R.id.fm_lyrics);
        lyricsView.setText(songs.getTitle());
        // Lyrics are fetched only when the song has a lyric URL; the reply is parsed on the main
        // thread and appended to the cleared lists.
        if (songs.getLrcUrl().length() > 0) {
            Disposable disposable = NetUtil.INSTANCE.simpleNet(songs.getLrcUrl())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String it) {
                            handleLyrics(it);
                        }

                        public final void handleLyrics(String it) {
                            parseLrc(it);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) {
                            handleError(error);
                        }

                        // A failed fetch leaves the title showing and empties the lyric lists, so
                        // onProgress shows no lines for this song.
                        public final void handleError(Throwable error) {
                            error.printStackTrace();
                            clearLyricsState();
                        }
                    });
            // Added to the activity's disposables so the fetch can be dropped together with the
            // activity's other subscriptions.
            ExtensionsKt.addToDisposeBag(disposable, getDisposables());
        } else {
            clearLyricsState();
        }

        ImageView coverView = (ImageView) findCachedView(R.id.fm_progresscover);
        ExtensionsKt.loadImage(coverView, songs.getCoverImgUrl());
        // Builds the notification for the new song in the playing state, with the pause icon and a
        // notification that cannot be swiped away.
        updateNotification(this.actionPlaying);
    }

    private void clearLyricsState() {
        this.timeList.clear();
        this.lyricsList.clear();
        this.lyricsIndex = 0;
    }

    @Override
    public void onSongChanged(String songid) {
        // Checking the play box fires onCheckedChanged only if it was unchecked, which then
        // resumes the service and the animation.
        this.currentSongId = songid;
        CheckBox playBox = (CheckBox) findCachedView(R.id.fm_play);
        playBox.setChecked(true);
    }

    @Override
    public void onSongCompleted() {
        // This may arrive off the main thread. The checkbox change and the clearing of the lyric
        // lists are both posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CheckBox playBox = (CheckBox) findCachedView(R.id.fm_play);
                playBox.setChecked(false);
                timeList.clear();
                lyricsList.clear();
                lyricsIndex = 0;
            }
        });
    }

    @Override
    public void onProgress(final int progress, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first progress report reveals the bottom player bar and animation, sliding
                // both in; later reports skip this because the bar is visible.
                ConstraintLayout bottom = (ConstraintLayout) findCachedView(R.id.fm_bottom);
                if (ExtensionsKt.isGone(bottom)) {
                    ConstraintLayout bottomLayout = (ConstraintLayout) findCachedView(R.id.fm_bottom);
                    ExtensionsKt.show(bottomLayout);
                    LottieAnimationView anim = (LottieAnimationView) findCachedView(R.id.fm_anim);
                    ExtensionsKt.show(anim);
                    ((ConstraintLayout) findCachedView(R.id.fm_bottom)).startAnimation(AnimationUtils.loadAnimation(FMActivity2.this, R.anim.push_from_bottom));
                    ((LottieAnimationView) findCachedView(R.id.fm_anim)).startAnimation(AnimationUtils.loadAnimation(FMActivity2.this, R.anim.push_from_bottom));
                }

                CheckBox playBox = (CheckBox) findCachedView(R.id.fm_play);
                // Re-checks the play box when the service reports progress while playing is still
                // true, e.g. after onSongCompleted unchecked it.
                if (!playBox.isChecked() && playing) {
                    CheckBox box = (CheckBox) findCachedView(R.id.fm_play);
                    box.setChecked(true);
                }

                ((FMProgressBar) findCachedView(R.id.fm_progressbar)).setProgress((float) progress / duration * 360, (ImageView) findCachedView(R.id.fm_progresscover));
                // Shows at most one new lyric line per callback: once progress passes
                // timeList[lyricsIndex], that line is shown and the index moves on. This relies on
                // lyric times being in rising order.
                if (lyricsIndex < timeList.size()) {
                    if (progress > timeList.get(lyricsIndex)) {
                        Map<Integer, String> lyrics = lyricsList.get(lyricsIndex);
                        String line = MapsKt.getValue(lyrics, timeList.get(lyricsIndex));
                        AppCompatTextView lyricsView = (AppCompatTextView) findCachedView(R.id.fm_lyrics);
                        lyricsView.setText(line);
                        lyricsIndex++;
                    }
                }
            }
        });
    }

    @Override
    public void onStopped() {
        // Chooses the song to resume: an intent songId comes first, then the id saved by
        // onSongStarted, then the first song of level 1.
        String songId = getIntent().getStringExtra("songId");
        int levelExtra = getIntent().getIntExtra("level", 0);
        // An intent without a level falls back to the saved level, and 0 is left when neither is
        // set.
        if (levelExtra == 0) {
            levelExtra = SharedPrefs.INSTANCE.getInt("fm_level", 0);
        }

        // All three tabs are enabled first so that the tab checked below can run its
        // onCheckedChanged branch, which disables it and shows its fragment.
        CheckBox title1 = (CheckBox) findCachedView(R.id.fm_title1);
        title1.setEnabled(true);
        CheckBox title2 = (CheckBox) findCachedView(R.id.fm_title2);
        title2.setEnabled(true);
        CheckBox title3 = (CheckBox) findCachedView(R.id.fm_title3);
        title3.setEnabled(true);
        if (levelExtra == 1) {
            CheckBox box = (CheckBox) findCachedView(R.id.fm_title1);
            box.setChecked(true);
        } else if (levelExtra == 2) {
            CheckBox box = (CheckBox) findCachedView(R.id.fm_title2);
            box.setChecked(true);
        } else if (levelExtra == 3) {
            CheckBox box = (CheckBox) findCachedView(R.id.fm_title3);
            box.setChecked(true);
        } else {
            CheckBox box = (CheckBox) findCachedView(R.id.fm_title1);
            box.setChecked(true);
        }

        if (songId != null && songId.length() != 0) {
            this.currentSongId = songId;
            // Reads the list for levelExtra straight from levels, which handlePlayList set before
            // binding the service.
            this.songs = this.levels.get(levelExtra).getList();
            FMServiceConnection connection = this.serviceConnection;
            if (connection != null) {
                CheckBox cycleBox = (CheckBox) findCachedView(R.id.fm_cycle);
                // Passes 1 when the cycle box is checked and 0 otherwise, the same values
                // onCheckedChanged stores in cycleMode.
                connection.playSong(this.songs, this.currentSongId, cycleBox.isChecked() ? 1 : 0);
            }
        } else {
            int savedLevel = SharedPrefs.INSTANCE.getInt("fm_level", -1);
            String savedId = SharedPrefs.INSTANCE.getString("fm_id_2");
            // The saved id must be non-empty and the saved level present; otherwise the level 1
            // fallback is used.
            if (savedLevel != -1 && savedId.length() > 0) {
                this.songs = this.levels.get(savedLevel).getList();
                this.currentSongId = savedId;
                FMServiceConnection connection = this.serviceConnection;
                if (connection != null) {
                    CheckBox cycleBox = (CheckBox) findCachedView(R.id.fm_cycle);
                    connection.playSong(this.songs, this.currentSongId, cycleBox.isChecked() ? 1 : 0);
                }
            } else {
                this.songs = this.levels.get(1).getList();
                List<Songs> list = this.songs;
                Songs first;
                String firstId;
                // Falls back to an empty id when level 1 has no list or its first song or id is
                // null; list.get(0) still needs the list to be non-empty.
                if (list == null || (first = list.get(0)) == null || (firstId = first.getSongId()) == null) {
                    firstId = "";
                }
                this.currentSongId = firstId;
                FMServiceConnection connection = this.serviceConnection;
                if (connection != null) {
                    CheckBox cycleBox = (CheckBox) findCachedView(R.id.fm_cycle);
                    connection.playSong(this.songs, this.currentSongId, cycleBox.isChecked() ? 1 : 0);
                }
            }
        }

        CheckBox playBox = (CheckBox) findCachedView(R.id.fm_play);
        // The play box stays disabled until this point, when a song has been handed to the
        // service.
        playBox.setEnabled(true);
        // The notification manager and channel are set up here, after the service is connected,
        // before any notification is posted.
        createNotificationChannel();
    }

    // The cycle mode defaults to the current one when bit 4 of the mask is set.
    public static void playSong$default(FMActivity2 activity, List songs, String songid, int cycleMode, int mask, Object unused) {
        // Only cycleMode can be defaulted; songs and songid are always used as passed. Mask 4
        // takes this.cycleMode, and any mask without 4 uses the argument.
        activity.playSong(songs, songid, (mask & 4) != 0 ? activity.cycleMode : cycleMode);
    }

    /**
     * Starts songid from songs in the service, checks the play box, and makes songs the queue for
     * the next/previous buttons.
     */
    public final void playSong(List<Songs> songs, String songid, int cycleMode) {
        FMServiceConnection connection = this.serviceConnection;
        if (connection != null) {
            connection.playSong(songs, songid, cycleMode);
        }

        CheckBox playBox = (CheckBox) findCachedView(R.id.fm_play);
        // Checking the box triggers onCheckedChanged's play branch, which calls resumePlayback
        // right after playSong when the box was unchecked.
        playBox.setChecked(true);
        this.currentSongId = songid;
        this.songs = songs;
    }

    /**
     * Unchecks the play box, which pauses the service through onCheckedChanged when a connection
     * exists.
     */
    public final void uncheckPlay() {
        CheckBox playBox = (CheckBox) findCachedView(R.id.fm_play);
        playBox.setChecked(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each checkbox is told apart by its view tag, so the tags set in the layout must match
        // these strings.
        Object tag;
        if (buttonView != null) {
            tag = buttonView.getTag();
        } else {
            tag = null;
        }

        // Play/pause: sets playing, drives the service and animation, then redraws the
        // notification with the matching state.
        if ("play".equals(tag)) {
            FMServiceConnection connection = this.serviceConnection;
            // Before the service is bound the box still toggles, but only a toast is shown and
            // nothing else changes.
            if (connection == null) {
                ToastKt.showToast(this, "当前播放列表为空");
                return;
            }
            if (isChecked) {
                this.playing = true;
                if (connection != null) {
                    connection.resumePlayback();
                }
                ((LottieAnimationView) findCachedView(R.id.fm_anim)).playAnimation();
            } else {
                this.playing = false;
                if (connection != null) {
                    connection.pausePlayback();
                }
                ((LottieAnimationView) findCachedView(R.id.fm_anim)).cancelAnimation();
            }
            updateNotification(isChecked ? this.actionPlaying : this.actionDefault);
        } else if ("cycle".equals(tag)) {
            // cycleMode becomes 1 when checked and 0 otherwise. The service is told through
            // setPlayMode.
            if (isChecked) {
                this.cycleMode = 1;
            } else {
                this.cycleMode = 0;
            }

            FMServiceConnection connection = this.serviceConnection;
            if (connection != null) {
                connection.setPlayMode(this.cycleMode);
            }

            ToastKt.showToast(this, isChecked ? "单曲循环" : "列表循环");
        } else if ("level1".equals(tag)) {
            // Disabling the checked tab keeps it from being unchecked by another tap. Unchecking
            // the other two re-enters this method with isChecked false, which does nothing for
            // level tags.
            if (isChecked) {
                CheckBox box = (CheckBox) findCachedView(R.id.fm_title1);
                box.setEnabled(false);
                CheckBox box1 = (CheckBox) findCachedView(R.id.fm_title2);
                box1.setEnabled(true);
                CheckBox box2 = (CheckBox) findCachedView(R.id.fm_title3);
                box2.setEnabled(true);
                CheckBox box3 = (CheckBox) findCachedView(R.id.fm_title2);
                box3.setChecked(false);
                CheckBox box4 = (CheckBox) findCachedView(R.id.fm_title3);
                box4.setChecked(false);
                showFragment("level1");
                // Logs which level list was opened, keyed by whether the device is a pad or a
                // phone.
                trackEvent("songlist", AppConfig.isPad() ? "songlist_pad_level1" : "songlist_phone_level1", null);
            }
        } else if ("level2".equals(tag)) {
            if (isChecked) {
                CheckBox box = (CheckBox) findCachedView(R.id.fm_title2);
                box.setEnabled(false);
                CheckBox box1 = (CheckBox) findCachedView(R.id.fm_title1);
                box1.setEnabled(true);
                CheckBox box2 = (CheckBox) findCachedView(R.id.fm_title3);
                box2.setEnabled(true);
                CheckBox box3 = (CheckBox) findCachedView(R.id.fm_title1);
                box3.setChecked(false);
                CheckBox box4 = (CheckBox) findCachedView(R.id.fm_title3);
                box4.setChecked(false);
                showFragment("level2");
                trackEvent("songlist", AppConfig.isPad() ? "songlist_pad_level2" : "songlist_phone_level2", null);
            }
        } else if ("level3".equals(tag) && isChecked) {
            CheckBox box = (CheckBox) findCachedView(R.id.fm_title3);
            box.setEnabled(false);
            CheckBox box1 = (CheckBox) findCachedView(R.id.fm_title1);
            box1.setEnabled(true);
            CheckBox box2 = (CheckBox) findCachedView(R.id.fm_title2);
            box2.setEnabled(true);
            CheckBox box3 = (CheckBox) findCachedView(R.id.fm_title1);
            box3.setChecked(false);
            CheckBox box4 = (CheckBox) findCachedView(R.id.fm_title2);
            box4.setChecked(false);
            showFragment("level3");
            trackEvent("songlist", AppConfig.isPad() ? "songlist_pad_level3" : "songlist_phone_level3", null);
        }
    }

    @Override
    public void onRegisterSuccess() {
        // Favourite and play-list requests run in parallel, and nothing orders their replies.
        Observable<FmFavorList> favorList = AppConfig.getApi().fetchFavoriteSongs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        Context context = this;
        ExtensionsKt.subscribeWithBag(favorList, context, getDisposables(), new Function1<FmFavorList, Unit>() {
            @Override
            public Unit invoke(FmFavorList list) {
                handleFavorList(list);
                return Unit.INSTANCE;
            }

            public final void handleFavorList(FmFavorList list) {
                Logger.d(AppConfig.getGson().toJson(list));
                // Only a reply with code 200 changes state; otherwise the favourites, queue and
                // empty flag keep their values.
                if (list.getCode() == 200) {
                    List<Songs> data = list.getData();
                    if (data == null || data.isEmpty()) {
                        dispatchLogin(true);
                    } else {
                        dispatchLogin(false);
                    }

                    // A non-empty favourite list becomes the play queue; an empty one leaves the
                    // current queue in place.
                    if (!isFavorEmpty()) {
                        setSongs(list.getData());
                    }

                    List<Songs> data1 = list.getData();
                    // favorSongs is refilled only when the reply has songs, so an empty reply
                    // keeps the old favourites in memory.
                    if (!(data1 == null || data1.isEmpty())) {
                        getFavorSongs().clear();
                        getFavorSongs().addAll(list.getData());
                    }
                }
            }
        }, FavorListNoop.INSTANCE);

        Observable<FmPlayList> playList = AppConfig.getApi().fetchSongPlaylist()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        ExtensionsKt.subscribeWithBag(playList, context, getDisposables(), new Function1<FmPlayList, Unit>() {
            @Override
            public Unit invoke(FmPlayList list) {
                handlePlayList(list);
                return Unit.INSTANCE;
            }

            public final void handlePlayList(FmPlayList list) {
                // On code 200 the favourites button appears, levels is stored, and only then is
                // the service bound, so onStopped finds levels already set.
                if (list.getCode() == 200) {
                    ImageView collectView = (ImageView) findCachedView(R.id.fm_collect);
                    ExtensionsKt.show(collectView);
                    levels = list.getData();
                    bindPlayerService();
                }
            }
        }, PlayListNoop.INSTANCE);
    }

    private void bindPlayerService() {
        // A new connection object is made on each call; onBackPressed and onDestroy unbind
        // whichever one is current.
        this.serviceConnection = new FMServiceConnection(this);
        // Binding starts the service if needed.
        bindService(new Intent().setClass(this, FMService2.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void initViews() {
        ImageView nextView = (ImageView) findCachedView(R.id.fm_next);
        // throttleFirst drops further taps within 500 ms of the first, so quick double taps skip
        // only one song.
        Observable<Unit> nextClicks = RxView.clicks(nextView).map(AnyToUnit.INSTANCE);
        Disposable nextDisposable = nextClicks.throttleFirst(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit it) {
                        handleNextClick(it);
                    }

                    public final void handleNextClick(Unit it) {
                        List<Songs> list = getSongs();
                        if (list != null) {
                            // CollectionsKt.last throws on an empty list, so the queue must hold
                            // at least one song here.
                            boolean isLast = TextUtils.equals(CollectionsKt.last(list).getSongId(), getCurrentSongId());
                            String nextId;
                            // Picks the song after the current one. If the current id is not
                            // found, index stays -1 and the first song is picked; the last song
                            // wraps to the first.
                            if (!isLast) {
                                int index = -1;
                                for (int i = 0; i < list.size(); i++) {
                                    if (TextUtils.equals(list.get(i).getSongId(), getCurrentSongId())) {
                                        index = i;
                                        break;
                                    }
                                }
                                nextId = list.get(index + 1).getSongId();
                            } else {
                                nextId = list.get(0).getSongId();
                            }
                            // The id is set here before the service call; onSongStarted later sets
                            // it again from the song the service actually starts.
                            setCurrentSongId(nextId);
                            FMServiceConnection connection = serviceConnection;
                            if (connection != null) {
                                // The service picks the next song itself from the queue and cycle
                                // mode; the id worked out above only updates this activity's
                                // state.
                                connection.playNext(getSongs(), getCycleMode());
                            }

                            CheckBox playBox = (CheckBox) findCachedView(R.id.fm_play);
                            playBox.setChecked(true);
                        }
                    }
                });
        ExtensionsKt.addToDisposeBag(nextDisposable, getDisposables());

        ImageView previousView = (ImageView) findCachedView(R.id.fm_pre);
        Observable<Unit> previousClicks = RxView.clicks(previousView).map(AnyToUnit.INSTANCE);
        Disposable previousDisposable = previousClicks.throttleFirst(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit it) {
                        handlePreviousClick(it);
                    }

                    public final void handlePreviousClick(Unit it) {
                        List<Songs> list = getSongs();
                        if (list != null) {
                            String previousId;
                            // Mirror of the next handler: the first song wraps to the last. An id
                            // that is not found gives index -1, which also maps to the last song,
                            // e.g. size 5 gives index 4.
                            if (!TextUtils.equals(CollectionsKt.first(list).getSongId(), getCurrentSongId())) {
                                int index = -1;
                                for (int i = 0; i < list.size(); i++) {
                                    if (TextUtils.equals(list.get(i).getSongId(), getCurrentSongId())) {
                                        index = i;
                                        break;
                                    }
                                }
                                previousId = list.get(index > 0 ? index - 1 : list.size() - 1).getSongId();
                            } else {
                                previousId = CollectionsKt.last(list).getSongId();
                            }
                            setCurrentSongId(previousId);
                            FMServiceConnection connection = serviceConnection;
                            if (connection != null) {
                                // As with next, the service chooses the previous song from the
                                // queue and cycle mode.
                                connection.playPrevious(getSongs(), getCycleMode());
                            }

                            CheckBox playBox = (CheckBox) findCachedView(R.id.fm_play);
                            playBox.setChecked(true);
                        }
                    }
                });
        ExtensionsKt.addToDisposeBag(previousDisposable, getDisposables());

        // The lyric view, title and the three level tabs use the demi-bold font from AppConfig.
        AppCompatTextView lyricsView = (AppCompatTextView) findCachedView(R.id.fm_lyrics);
        lyricsView.setTypeface(AppConfig.getDemiBoldFont());
        TextView titleView = (TextView) findCachedView(R.id.fm_title);
        titleView.setTypeface(AppConfig.getDemiBoldFont());
        CheckBox title1 = (CheckBox) findCachedView(R.id.fm_title1);
        title1.setTypeface(AppConfig.getDemiBoldFont());
        CheckBox title2 = (CheckBox) findCachedView(R.id.fm_title2);
        title2.setTypeface(AppConfig.getDemiBoldFont());
        CheckBox title3 = (CheckBox) findCachedView(R.id.fm_title3);
        title3.setTypeface(AppConfig.getDemiBoldFont());
        ((ImageView) findCachedView(R.id.fm_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((ImageView) findCachedView(R.id.fm_collect)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a login token, playback is paused and the login screen is requested
                // instead of opening favourites.
                if (!AppConfig.hasToken()) {
                    uncheckPlay();
                    promptLogin();
                    return;
                }
                // Hides the favourites button and level tabs while the favourites fragment is
                // shown; onBackPressed shows them again.
                ExtensionsKt.hide(view);
                CheckBox box = (CheckBox) findCachedView(R.id.fm_title1);
                ExtensionsKt.hide(box);
                CheckBox box1 = (CheckBox) findCachedView(R.id.fm_title2);
                ExtensionsKt.hide(box1);
                CheckBox box2 = (CheckBox) findCachedView(R.id.fm_title3);
                ExtensionsKt.hide(box2);
                showFragment(isFavorEmpty() ? "collectEmpty" : "collect");
                // With no favourites the progress ring is made invisible, keeping its space, so
                // the empty fragment is shown alone.
                setProgressHidden(isFavorEmpty());
            }
        });
        CheckBox playBox = (CheckBox) findCachedView(R.id.fm_play);
        // One listener serves the play, cycle and level checkboxes; onCheckedChanged tells them
        // apart by view tag.
        CompoundButton.OnCheckedChangeListener listener = this;
        playBox.setOnCheckedChangeListener(listener);
        ((CheckBox) findCachedView(R.id.fm_cycle)).setOnCheckedChangeListener(listener);
        ((CheckBox) findCachedView(R.id.fm_title1)).setOnCheckedChangeListener(listener);
        ((CheckBox) findCachedView(R.id.fm_title2)).setOnCheckedChangeListener(listener);
        ((CheckBox) findCachedView(R.id.fm_title3)).setOnCheckedChangeListener(listener);
        ((FMProgressBar) findCachedView(R.id.fm_progressbar)).setProgressColor(getResources().getColor(R.color.fm_progress));
        ((FMProgressBar) findCachedView(R.id.fm_progressbar)).setProgressBackColor(getResources().getColor(R.color.fm_progressBack));
        ((FMProgressBar) findCachedView(R.id.fm_progressbar)).setBoundWidth(0);
        ((FMProgressBar) findCachedView(R.id.fm_progressbar)).setProgressWidth(15);
        ((FMProgressBar) findCachedView(R.id.fm_progressbar)).setRotate(true);
    }

    public final void promptLogin() {
        BaseActivity.login$default(this, false, 0, 3, null);
    }

    /**
     * Adds a new FMFragment for a tag seen for the first time, passing the tag in its arguments;
     * otherwise it shows that tag's fragment and hides every other visible FMFragment.
     */
    private void showFragment(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
            FMFragment addFragment = new FMFragment();
            addFragment.setArguments(bundle);
            // A newly added fragment does not hide the others; "collectEmpty" goes into its own
            // container and all other tags into fm_container.
            trans.setCustomAnimations(R.anim.push_right_to_left, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                    .add("collectEmpty".equals(tag) ? R.id.fm_container_empty : R.id.fm_container, addFragment, tag);
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof FMFragment) {
                    if (TextUtils.equals(fragment.getTag(), tag)) {
                        trans.show(fragment);
                        continue;
                    }
                    if (!fragment.isHidden()) {
                        trans.hide(fragment);
                    }
                }
            }
        }

        // Only the favourites fragments go on the back stack, so back pops them but leaves level
        // tabs to the activity.
        if ("collect".equals(tag) || "collectEmpty".equals(tag)) {
            trans.addToBackStack(null);
        }

        // Allows committing even after the activity state was saved, e.g. when a tab is set from a
        // service callback while in the background.
        trans.commitAllowingStateLoss();
    }

    private void setProgressHidden(boolean hidden) {
        if (hidden) {
            // setInvisible keeps the layout's space, whereas show makes it visible again.
            ConstraintLayout layout = (ConstraintLayout) findCachedView(R.id.fm_progress_constrantlayout);
            ExtensionsKt.setInvisible(layout);
        } else {
            ConstraintLayout layout = (ConstraintLayout) findCachedView(R.id.fm_progress_constrantlayout);
            ExtensionsKt.show(layout);
        }
    }

    @Override
    public void onBackPressed() {
        // Restores the views the favourites button hid; any exception while doing so is ignored so
        // the back handling still runs.
        setProgressHidden(false);
        try {
            ImageView collectView = (ImageView) findCachedView(R.id.fm_collect);
            ExtensionsKt.show(collectView);
            CheckBox box = (CheckBox) findCachedView(R.id.fm_title1);
            ExtensionsKt.show(box);
            CheckBox box1 = (CheckBox) findCachedView(R.id.fm_title2);
            ExtensionsKt.show(box1);
            CheckBox box2 = (CheckBox) findCachedView(R.id.fm_title3);
            ExtensionsKt.show(box2);
            TextView titleView = (TextView) findCachedView(R.id.fm_title);
            ExtensionsKt.hide(titleView);
        } catch (Throwable ignored) {
        }

        // This runs before super pops the back stack: while a favourites fragment exists, back
        // only closes it and playback continues. Otherwise playback stops and the service is
        // unbound before the activity finishes.
        if (getSupportFragmentManager().findFragmentByTag("collect") == null
                && getSupportFragmentManager().findFragmentByTag("collectEmpty") == null) {
            FMServiceConnection connection = this.serviceConnection;
            if (connection != null) {
                if (connection != null) {
                    connection.stopPlayback();
                }
                FMServiceConnection current = this.serviceConnection;
                if (current != null) {
                    unbindService(current);
                }
                // Cleared so onDestroy neither stops nor unbinds the same connection a second
                // time.
                this.serviceConnection = null;
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.favorSongs.clear();
        // Matches the registerReceiver in onCreate; the notification is cancelled here too, so it
        // does not outlive the screen.
        unregisterReceiver(this.mIntentReceiver);
        NotificationManager manager = this.notificationManager;
        if (manager != null) {
            manager.cancel(this.notificationId);
        }

        // Still set only when onBackPressed did not already stop and unbind, e.g. when the
        // activity is destroyed some other way.
        FMServiceConnection connection = this.serviceConnection;
        if (connection != null) {
            connection.stopPlayback();
        }

        FMServiceConnection current = this.serviceConnection;
        if (current != null) {
            unbindService(current);
        }

        this.serviceConnection = null;
    }

    // Each lyric line is "[time]text"; times and texts are collected for the progress callback.
    private void parseLrc(String lrcText) {
        if (lrcText != null) {
            this.lyricsText = lrcText;
            String text = this.lyricsText;
            // Carriage returns are removed before splitting on newlines, so both line-ending
            // styles give the same lines.
            for (String line : StringsKt.split(StringsKt.replace(text, "\r", "", false), new String[]{"\n"}, false, 0)) {
                if (line.length() > 0) {
                    // E.g. "[00:12:50]Hello" splits into "[00:12:50" and "Hello"; drop(1) removes
                    // the bracket, giving time "00:12:50".
                    List<String> parts = StringsKt.split(line, new String[]{"]"}, false, 0);
                    ExtensionsKt.logIfDebug(parts.get(0) + " " + (parts.size() > 1 ? parts.get(1) : ""), "FM");
                    // Lines with no text after the bracket, or with more than one "]", are skipped
                    // and add no time.
                    if (parts.size() == 2 && parts.get(1).length() > 0) {
                        int aTime = parseTimeToMillis(StringsKt.drop(parts.get(0), 1));
                        this.timeList.add(aTime);
                        this.currentLyrics.put(aTime, parts.get(1));
                        this.lyricsList.add(this.currentLyrics);
                        String remaining = this.lyricsText;
                        this.lyricsText = StringsKt.replace(remaining, line, "", false);
                    }
                }
            }
        }
    }

    // "minutes:seconds:millis" to milliseconds.
    private int parseTimeToMillis(String time) {
        List<String> parts = StringsKt.split(time, new String[]{":"}, false, 0);
        // E.g. "01:02:300" gives (1 × 60 + 2) × 1000 + 300 = 62300 ms. Fewer than three parts or a
        // non-number throws.
        return (Integer.parseInt(parts.get(0)) * 60 + Integer.parseInt(parts.get(1))) * 1000 + Integer.parseInt(parts.get(2));
    }

    /**
     * States -1 and 0 show the title with the favourite count; any other state hides it.
     */
    public final void updateFavorTitle(int num, int state) {
        TextView titleView;
        if (state == -1 || state == 0) {
            titleView = (TextView) findCachedView(R.id.fm_title);
            titleView.setText("我的收藏夹(" + num + ")");
            titleView = (TextView) findCachedView(R.id.fm_title);
            ExtensionsKt.show(titleView);
        } else {
            titleView = (TextView) findCachedView(R.id.fm_title);
            ExtensionsKt.hide(titleView);
        }
    }

    private void trackEvent(String eventId, String key, String value) {
        Context context = App.getInstance();
        Properties properties = new Properties();
        // A null value is stored as the key itself, so every event carries a non-empty property.
        properties.setProperty(key, value == null ? key : value);
        StatService.trackCustomKVEvent(context, String.valueOf(eventId), properties);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so notification buttons work only while
        // the activity exists.
        registerControlReceiver();
    }

    private void registerControlReceiver() {
        // The filter lists the three button actions that onReceive handles, along with SCREEN_OFF.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
        intentFilter.addAction(this.actionToggle);
        intentFilter.addAction(this.actionNext);
        intentFilter.addAction(this.actionPrevious);
        registerReceiver(this.mIntentReceiver, intentFilter, null, null);
    }

    private void createNotificationChannel() {
        Object systemService = getSystemService("notification");
        // notificationManager stays null if the service is not a NotificationManager; every later
        // use checks it.
        this.notificationManager = systemService instanceof NotificationManager ? (NotificationManager) systemService : null;
        // Channels exist only from Android O; older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW, so the channel makes no sound. The id must match the one in
            // buildNotification.
            NotificationChannel mChannel = new NotificationChannel("com.starlight.fm", "星光FM", NotificationManager.IMPORTANCE_LOW);
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            mChannel.setVibrationPattern(new long[]{0L});
            mChannel.setLightColor(Color.RED);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.setShowBadge(false);
            mChannel.setBypassDnd(true);
            NotificationManager manager = this.notificationManager;
            if (manager != null) {
                manager.createNotificationChannel(mChannel);
            }
        }
    }

    private void updateNotification(String state) {
        StringBuilder message = new StringBuilder();
        List<Songs> list = this.songs;
        // Logs the queue size and current id each time the notification is refreshed.
        Logger.i(message.append(list != null ? Integer.valueOf(list.size()) : null).append(' ').append(this.currentSongId).toString());
        Songs song = this.currentSong;
        // No notification is posted before the first song has started.
        if (song != null) {
            postNotification(state, song);
        }
    }

    private void postNotification(String state, Songs song) {
        Notification notification = buildNotification(state, song);
        FMServiceConnection connection = this.serviceConnection;
        // FLAG_AUTO_CANCEL lets a paused notification be dismissed. FLAG_NO_CLEAR keeps it while
        // playing or when asked to show playing.
        if ((connection == null || !connection.isPlaying()) && !TextUtils.equals(state, this.actionPlaying)) {
            // Flags are assigned rather than OR-ed in, so whichever flags build() set are
            // replaced.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        } else {
            notification.flags = Notification.FLAG_NO_CLEAR;
        }

        NotificationManager manager = this.notificationManager;
        if (manager != null) {
            manager.notify(this.notificationId, notification);
        }
    }

    private Notification buildNotification(String state, final Songs song) {
        FMServiceConnection connection = this.serviceConnection;
        // Shows the pause icon when the service is playing or the state is the playing action, and
        // the play icon otherwise.
        int playResId = (connection == null || !connection.isPlaying()) && !TextUtils.equals(state, this.actionPlaying)
                ? R.drawable.ic_play_white_36dp : R.drawable.ic_pause_white_36dp;
        // Tapping the notification opens this activity with the "navigate_library" action.
        Intent intent = new Intent(this, FMActivity2.class);
        intent.setAction("navigate_library");
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder baseBuilder = new NotificationCompat.Builder(this, "com.starlight.fm")
                .setSmallIcon(R.drawable.ic_fm_icon)
                .setTicker("星光英语FM")
                .setContentIntent(pi)
                .setContentTitle(song.getTitle())
                .setContentText(song.getAuthor())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setWhen(System.currentTimeMillis());
        long[] vLong = new long[]{0L};
        // The three actions get request codes 1 to 3, so each button has its own PendingIntent.
        this.builder = baseBuilder.setVibrate(vLong)
                .addAction(R.drawable.ic_skip_previous_white_36dp, "", buildBroadcastIntent(this.actionPrevious, 1))
                .addAction(playResId, "", buildBroadcastIntent(this.actionToggle, 2))
                .addAction(R.drawable.ic_skip_next_white_36dp, "", buildBroadcastIntent(this.actionNext, 3));
        // Uses the app icon as the large icon until a cover bitmap has been fetched.
        if (this.coverBitmap == null) {
            NotificationCompat.Builder current = this.builder;
            if (current != null) {
                current.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon));
            }
        }
        String coverImgUrl = song.getCoverImgUrl();
        if (coverImgUrl != null && coverImgUrl.length() != 0) {
            // The cover is fetched in the background and used by the next notification update.
            Observable.fromCallable(new Callable<Unit>() {
                @Override
                public Unit call() throws InterruptedException, ExecutionException {
                    loadCover();
                    return Unit.INSTANCE;
                }

                public final void loadCover() throws InterruptedException, ExecutionException {
                    FutureTarget<Bitmap> futureTarget = Glide.with(FMActivity2.this).asBitmap().load(song.getCoverImgUrl()).submit(200, 200);
                    coverBitmap = futureTarget.get();
                }
            }).subscribeOn(Schedulers.io()).subscribe();
            NotificationCompat.Builder current = this.builder;
            // coverBitmap is read right after subscribing, so this call usually still sees the
            // previous cover or null.
            if (current != null && this.coverBitmap != null) {
                current.setLargeIcon(this.coverBitmap);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            NotificationCompat.Builder current = this.builder;
            if (current != null) {
                current.setPriority(64);
            }
        }

        // Hides the timestamp even though setWhen was set.
        NotificationCompat.Builder current = this.builder;
        if (current != null) {
            current.setShowWhen(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NotificationCompat.Builder visibilityBuilder = this.builder;
            if (visibilityBuilder != null) {
                // The full notification appears on the lock screen.
                visibilityBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            }

            // The cancel button sends the pause action with request code 4.
            androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle()
                    .setShowCancelButton(true)
                    .setCancelButtonIntent(buildBroadcastIntent(this.actionPause, 4))
                    .setShowActionsInCompactView(0, 1, 2, 3);
            NotificationCompat.Builder styleBuilder = this.builder;
            if (styleBuilder != null) {
                styleBuilder.setStyle(mediaStyle);
            }
        }

        // builder was assigned above, so it is non-null here.
        return this.builder.build();
    }

    private PendingIntent buildBroadcastIntent(String action, int requestCode) {
        // An implicit broadcast with just the action; FLAG_UPDATE_CURRENT keeps one PendingIntent
        // per request code and updates its intent.
        Intent intent = new Intent(action);
        return PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Removes the song from favorSongs and calls removeSongItem on each level fragment that
     * exists, then refreshes the empty flag and the count title. When the list becomes empty, the
     * favourites fragment switches to its empty view.
     */
    public final void removeFavoriteAndRefresh(String songId) {
        int index = -1;
        for (int i = 0; i < this.favorSongs.size(); i++) {
            if (TextUtils.equals(this.favorSongs.get(i).getSongId(), songId)) {
                index = i;
                break;
            }
        }
        this.favorSongs.remove(index);

        Fragment fragment = getSupportFragmentManager().findFragmentByTag("level1");
        FMFragment fragment1 = fragment instanceof FMFragment ? (FMFragment) fragment : null;
        if (fragment1 != null) {
            fragment1.removeSongItem(songId);
        }

        Fragment fragment2 = getSupportFragmentManager().findFragmentByTag("level2");
        FMFragment fragment3 = fragment2 instanceof FMFragment ? (FMFragment) fragment2 : null;
        if (fragment3 != null) {
            fragment3.removeSongItem(songId);
        }

        Fragment fragment4 = getSupportFragmentManager().findFragmentByTag("level3");
        FMFragment fragment5 = fragment4 instanceof FMFragment ? (FMFragment) fragment4 : null;
        if (fragment5 != null) {
            fragment5.removeSongItem(songId);
        }

        this.favorEmpty = this.favorSongs.isEmpty();
        // State -1 makes updateFavorTitle show the title with the new count.
        updateFavorTitle(this.favorSongs.size(), -1);
        if (this.favorSongs.isEmpty()) {
            Fragment fragment6 = getSupportFragmentManager().findFragmentByTag("collect");
            FMFragment fragment7 = fragment6 instanceof FMFragment ? (FMFragment) fragment6 : null;
            if (fragment7 != null) {
                fragment7.showEmptyView();
            }
        }
    }

    /**
     * Same list and level-fragment update as removeFavoriteAndRefresh, but leaves the title and
     * the favourites fragment as they are.
     */
    public final void removeFavoriteSilently(String songsid) {
        int index = -1;
        for (int i = 0; i < this.favorSongs.size(); i++) {
            if (TextUtils.equals(this.favorSongs.get(i).getSongId(), songsid)) {
                index = i;
                break;
            }
        }
        this.favorSongs.remove(index);
        this.favorEmpty = this.favorSongs.isEmpty();

        Fragment fragment = getSupportFragmentManager().findFragmentByTag("level1");
        FMFragment fragment1 = fragment instanceof FMFragment ? (FMFragment) fragment : null;
        if (fragment1 != null) {
            fragment1.removeSongItem(songsid);
        }

        Fragment fragment2 = getSupportFragmentManager().findFragmentByTag("level2");
        FMFragment fragment3 = fragment2 instanceof FMFragment ? (FMFragment) fragment2 : null;
        if (fragment3 != null) {
            fragment3.removeSongItem(songsid);
        }

        Fragment fragment4 = getSupportFragmentManager().findFragmentByTag("level3");
        FMFragment fragment5 = fragment4 instanceof FMFragment ? (FMFragment) fragment4 : null;
        if (fragment5 != null) {
            fragment5.removeSongItem(songsid);
        }
    }

    /**
     * Appends the song to favorSongs, clears favorEmpty, and calls removeSongItem with the song's
     * id on each level fragment that exists. A null song changes nothing.
     */
    public final void addFavorite(Songs song) {
        if (song != null) {
            this.favorSongs.add(song);
            this.favorEmpty = false;
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("level1");
            FMFragment fragment1 = fragment instanceof FMFragment ? (FMFragment) fragment : null;
            if (fragment1 != null) {
                fragment1.removeSongItem(song.getSongId());
            }

            Fragment fragment2 = getSupportFragmentManager().findFragmentByTag("level2");
            FMFragment fragment3 = fragment2 instanceof FMFragment ? (FMFragment) fragment2 : null;
            if (fragment3 != null) {
                fragment3.removeSongItem(song.getSongId());
            }

            Fragment fragment4 = getSupportFragmentManager().findFragmentByTag("level3");
            FMFragment fragment5 = fragment4 instanceof FMFragment ? (FMFragment) fragment4 : null;
            if (fragment5 != null) {
                fragment5.removeSongItem(song.getSongId());
            }
        }
    }

    /**
     * Returns the list of the first level whose number matches the tag; any tag other than
     * "level1" or "level2" asks for level 3. Returns null before levels is loaded or when no level
     * matches.
     */
    public final List<Songs> getLevelSongs(String tag1) {
        Logger.i("获取歌曲数量：" + tag1);
        List<FmLevel> levelList = this.levels;
        if (levelList == null) {
            return null;
        }
        for (FmLevel fmLevel : levelList) {
            int wanted;
            switch (tag1) {
                case "level1":
                    wanted = 1;
                    break;
                case "level2":
                    wanted = 2;
                    break;
                default:
                    wanted = 3;
                    break;
            }
            if (fmLevel.getLevel() == wanted) {
                return fmLevel.getList();
            }
        }
        return null;
    }

    /**
     * Looks each id up once and keeps the result; an id whose view is not found stores null and is
     * looked up again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public int getContentView() {
        // Layout that BaseActivity inflates for this screen.
        return R.layout.activity_fm2;
    }

    @Override
    public boolean isPortrait() {
        return false;
    }

    @Override
    public Presenter createPresenter() {
        // This screen uses no presenter.
        return null;
    }
}
