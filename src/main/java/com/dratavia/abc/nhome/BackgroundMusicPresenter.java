/*
 * Plays a looping background track from the app assets through one MediaPlayer, and separately
 * starts a lesson-list fetch whose results go to LessonsLoadedConsumer. The constructor prepares
 * the player. play and pause act only while AppConfig reports music on, and they print player
 * errors instead of throwing them. start disposes the pending fetch, and detach releases the
 * player, so calls to the player after detach fail and are caught.
 */
package com.dratavia.abc.nhome;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.BasePresenter;

import kotlin.jvm.internal.Intrinsics;

public final class BackgroundMusicPresenter extends BasePresenter<BackgroundMusicView> {
    /**
     * Holds only the subscription from the latest loadLessons call, and each call overwrites it;
     * null before the first load.
     */
    private Disposable subscription;
    private final MediaPlayer player = new MediaPlayer();

    @Override
    public void start() {
        // Disposes the fetch started by loadLessons, if one exists; it does not start playback.
        Disposable disposable = this.subscription;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void detach() {
        super.detach();
        this.player.release();
    }

    public BackgroundMusicPresenter(AssetManager am, BackgroundMusicView view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(am, "am");
        Intrinsics.checkParameterIsNotNull(view, "view");
        try {
            // The asset's descriptor is closed in the finally block whether or not setDataSource
            // succeeds.
            AssetFileDescriptor fd = am.openFd("bac_music.mp3");
            try {
                Intrinsics.checkExpressionValueIsNotNull(fd, "fd");
                this.player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            } finally {
                fd.close();
            }
            this.player.setLooping(true);
            // prepare is synchronous, and any failure here is caught below. The player then stays
            // unprepared, so a later start throws and play catches it.
            this.player.prepare();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public final void play() {
        // A null or false setting both count as off, because only an exact Boolean true matches.
        if (Intrinsics.areEqual(AppConfig.isMusicOn(), Boolean.valueOf(true))) {
            try {
                this.player.start();
            } catch (Throwable e) {
                e.printStackTrace();
                return;
            }
            return;
        }
    }

    public final void pause() {
        if (Intrinsics.areEqual(AppConfig.isMusicOn(), Boolean.valueOf(true))) {
            try {
                this.player.pause();
            } catch (Throwable e) {
                e.printStackTrace();
                return;
            }
            return;
        }
    }

    /**
     * Default-argument entry: bit 0 of mask means cid was omitted, and it becomes the empty string,
     * the full-list case in LessonsLoadedConsumer.
     */
    public static void loadLessons$default(BackgroundMusicPresenter backgroundMusicPresenter, String cid, int mask, Object marker) {
        if ((mask & 1) != 0) {
            cid = "";
        }
        backgroundMusicPresenter.loadLessons(cid);
    }

    public final void loadLessons(String cid) {
        Intrinsics.checkParameterIsNotNull(cid, "cid");
        if (AppConfig.isDownloadEnabled()) {
            // No observeOn is used, so LessonsLoadedConsumer and ErrorConsumer run on an io
            // scheduler thread.
            this.subscription = AppConfig.getApi().fetchLessonVideos(cid, 3).subscribeOn(Schedulers.io()).subscribe(new LessonsLoadedConsumer(cid), ErrorConsumer.instance);
        }
    }
}
