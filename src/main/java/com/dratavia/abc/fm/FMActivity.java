/*
 * Hosts the FM screen: a stack of list fragments over a bottom bar with play, next, previous,
 * heart and cycle controls. After onRegisterSuccess adds the root list, an FMPlayer is built with
 * an FMListenerAdapter around this activity. The FMView methods then update the bar, currentSong
 * and any open play or collect list, moving onto the UI thread where they post a Runnable. User
 * actions go the other way: button clicks call the player, checkbox changes go through
 * onCheckedChanged, and the fragments list mirrors the fragment back stack so that popFragment can
 * restore the title.
 */
package com.dratavia.abc.fm;

import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.RemoteException;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.orhanobut.logger.Logger;
import com.jakewharton.rxbinding2.internal.AnyToUnit;
import com.jakewharton.rxbinding2.view.RxView;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.BaseActivity;
import com.dratavia.abc.BaseFragment;
import com.dratavia.abc.FMListener;
import com.dratavia.abc.Presenter;
import com.dratavia.abc.api.ApiService;
import com.dratavia.abc.bean.LoginVerify;
import com.dratavia.abc.bean.Songs;
import com.dratavia.abc.fm.list.FMListFragment;
import com.dratavia.abc.fm.play.FMPlayListFragment;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.extensions.ToastKt;
import com.dratavia.abc.extensions.ViewExtensionsKt;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FMActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, FMView {
    /**
     * Mirror of the visible fragment stack. onRegisterSuccess and addPlayListFragment push onto
     * it, popFragment drops the last entry and takes the title from the new last one, and
     * onDestroy empties it.
     */
    private final ArrayList<BaseFragment> fragments = new ArrayList();
    /**
     * Null until initPlayer runs from onRegisterSuccess. Every use checks for null, so until then
     * the controls do nothing or show a toast. finish releases it.
     */
    private FMPlayer player;
    /**
     * Maps a view id to its View; created lazily by findViewCached.
     */
    private HashMap viewCache;
    /**
     * Song shown in the bar. Only updateSong writes it; it is read when a list is opened, when
     * lists are synced and when the heart is toggled.
     */
    private Songs currentSong;

    // Pushes the current song to the open play and collect lists, then to the player.
    private final void refreshPlayFragments(boolean collectChanged) {
        // Lists are found by the tags that addPlayListFragment gives them. A missing tag or a
        // fragment of another type becomes null and is skipped, so both, one or neither list may
        // be updated.
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("play");
        if (!(fragment instanceof FMPlayListFragment)) {
            fragment = null;
        }
        FMPlayListFragment playListFragment;
        if ((playListFragment = (FMPlayListFragment) fragment) != null) {
            playListFragment.scrollToSong(this.currentSong, collectChanged);
        }
        fragment = this.getSupportFragmentManager().findFragmentByTag("collect");
        if (!(fragment instanceof FMPlayListFragment)) {
            fragment = null;
        }

        playListFragment = (FMPlayListFragment) fragment;
        if (playListFragment != null) {
            playListFragment.scrollToSong(this.currentSong, collectChanged);
        }
        Songs song = this.currentSong;
        String songId;
        // The player is told only when there is a song with an id and a player exists. The collect
        // flag it gets is the song's current one, which the heart success path sets just before it
        // calls here with true.
        if (song != null && (songId = song.getSongId()) != null && player != null) {
            Songs current = this.currentSong;
            player.notifySongState(songId, collectChanged, current != null && current.getCollect());
        }
    }

    private final void popFragment() {
        // Calls the superclass directly because onBackPressed is overridden to come here. This
        // pops the fragment back stack, or finishes the activity when the stack is empty, as it is
        // under the root list from onRegisterSuccess.
        super.onBackPressed();
        ImageView fm_collect = (ImageView)this.findViewCached(com.dratavia.R.id.fm_collect);
        Intrinsics.checkExpressionValueIsNotNull(fm_collect, "fm_collect");
        // Shows the collect button again; its own click handler hides it when the collect list
        // opens.
        ExtensionsKt.show(fm_collect);
        ArrayList<BaseFragment> fragmentList = this.fragments;
        // Guarded because the list may already be empty. After the pop, the new last entry, if
        // any, sets the header text through the overridden setTitle.
        if (!fragmentList.isEmpty()) {
            this.fragments.remove(CollectionsKt.last(fragmentList));
        }
        if (this.fragments.size() > 0) {
            BaseFragment baseFragment = CollectionsKt.last(this.fragments);
            this.setTitle((CharSequence)baseFragment.getPageTag());
        }

    }

    /**
     * Caches lookups by id, so repeated calls run findViewById once per view. A null result is
     * stored, but get then returns null, so that id is looked up again on the next call.
     */
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    @Override
    public void updateProgress(final int position, final int duration, final boolean isPlaying) {
        // Posted to the UI thread because it touches views; the final parameters are captured by
        // the Runnable.
        this.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // A position of -1 leaves the bar as it is and only syncs the play state.
                if (position != -1) {
                    ProgressBar fm_seek = (ProgressBar)FMActivity.this.findViewCached(com.dratavia.R.id.fm_seek);
                    Intrinsics.checkExpressionValueIsNotNull(fm_seek, "fm_seek");
                    // position/duration scaled to 300 steps
                    int progress = (int)((float)position / duration * (float)300);
                    // Example: position 30000 of duration 120000 gives 0.25 * 300 = 75. A duration
                    // of 0 gives infinity, or NaN when the position is also 0, and the int cast
                    // turns these into Integer.MAX_VALUE or 0.
                    fm_seek.setProgress(progress);
                }


                CheckBox fm_play = (CheckBox)FMActivity.this.findViewCached(com.dratavia.R.id.fm_play);
                Intrinsics.checkExpressionValueIsNotNull(fm_play, "fm_play");
                // Acts only when the states differ. The listener is removed while setChecked runs,
                // so onCheckedChanged does not fire and send resume or pause back to the player;
                // this activity is attached again afterwards.
                if (fm_play.isChecked() != isPlaying) {
                    ((CheckBox)FMActivity.this.findViewCached(com.dratavia.R.id.fm_play)).setOnCheckedChangeListener(null);
                    if (isPlaying) {
                        ((LottieAnimationView)FMActivity.this.findViewCached(com.dratavia.R.id.fm_anim)).playAnimation();
                    } else {
                        ((LottieAnimationView)FMActivity.this.findViewCached(com.dratavia.R.id.fm_anim)).pauseAnimation();
                    }

                    CheckBox playBox = (CheckBox)FMActivity.this.findViewCached(com.dratavia.R.id.fm_play);
                    Intrinsics.checkExpressionValueIsNotNull(playBox, "fm_play");
                    playBox.setChecked(isPlaying);
                    ((CheckBox)FMActivity.this.findViewCached(com.dratavia.R.id.fm_play)).setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)FMActivity.this);
                }

            }
        });

    }

    public final void addPlayListFragment(int albumID, String title, int color) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        // An albumID of -1 marks the collect list: it gets a fixed title and the tag "collect",
        // while any other id gets the tag "play". refreshPlayFragments finds lists by these two
        // tags. The current song is handed over when the fragment is created.
        FMPlayListFragment fragment = new FMPlayListFragment(albumID, this.currentSong, albumID == -1 ? "我的收藏" : title, color);
        this.fragments.add(fragment);
        // Using add rather than replace keeps the list underneath, and addToBackStack lets
        // popFragment pop this one. The entry was pushed onto fragments just before, so both
        // stacks keep the same depth.
        this.getSupportFragmentManager().beginTransaction().setCustomAnimations(com.dratavia.abc.R.anim.push_right_to_left, com.dratavia.abc.R.anim.slide_left_out,
                com.dratavia.abc.R.anim.slide_left_in, com.dratavia.abc.R.anim.slide_right_out).add(com.dratavia.abc.R.id.fm_container, (Fragment)fragment, albumID == -1 ? "collect" : "play").addToBackStack(null).commit();

    }

    public final void startPlayback(int id, List<Songs> list, int index, String cover) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        Intrinsics.checkParameterIsNotNull(cover, "cover");
        // Does nothing until initPlayer has created the player. The parameter checks throw if list
        // or cover is null.
        if (player != null) {
            player.playList(id, list, index, cover);
        }


    }

    @Override
    public void onSongChanged(final Songs song, final boolean isPlaying) {
        this.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Runs updateSong on the UI thread, then starts the progress bar at 0 for the new
                // song.
                FMActivity.this.updateSong(song, isPlaying);
                ProgressBar fm_seek = (ProgressBar)FMActivity.this.findViewCached(com.dratavia.R.id.fm_seek);
                Intrinsics.checkExpressionValueIsNotNull(fm_seek, "fm_seek");
                fm_seek.setProgress(0);
                ConstraintLayout fm_bottom = (ConstraintLayout)FMActivity.this.findViewCached(com.dratavia.R.id.fm_bottom);
                Intrinsics.checkExpressionValueIsNotNull(fm_bottom, "fm_bottom");
                if (ExtensionsKt.isGone(fm_bottom)) {
                    fm_bottom = (ConstraintLayout)FMActivity.this.findViewCached(com.dratavia.R.id.fm_bottom);
                    Intrinsics.checkExpressionValueIsNotNull(fm_bottom, "fm_bottom");
                    ExtensionsKt.show(fm_bottom);
                    LottieAnimationView fm_anim = (LottieAnimationView)FMActivity.this.findViewCached(com.dratavia.R.id.fm_anim);
                    Intrinsics.checkExpressionValueIsNotNull(fm_anim, "fm_anim");
                    ExtensionsKt.show(fm_anim);
                    ((ConstraintLayout)FMActivity.this.findViewCached(com.dratavia.R.id.fm_bottom)).startAnimation(AnimationUtils.loadAnimation((Context)FMActivity.this, com.dratavia.abc.R.anim.push_from_bottom));
                    ((LottieAnimationView)FMActivity.this.findViewCached(com.dratavia.R.id.fm_anim)).startAnimation(AnimationUtils.loadAnimation((Context)FMActivity.this, com.dratavia.abc.R.anim.push_from_bottom));
                }

            }
        });

    }

    public final void initPlayer(List<Songs> list, String name, String cover) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(cover, "cover");
        // Creates the player at most once and gives it an FMListenerAdapter built on this activity
        // as FMView; later calls keep the existing player. name and cover must not be null.
        if (player == null) {
            this.player = new FMPlayer(this, (FMListener)(new FMListenerAdapter((FMView)this)));
        }

    }

    @Override
    public void updateSong(Songs song, boolean isPlaying) {
        ((CheckBox)this.findViewCached(com.dratavia.R.id.fm_play)).setOnCheckedChangeListener(null);
        if (isPlaying) {
            TextView fm_title = (TextView)this.findViewCached(com.dratavia.R.id.fm_title);
            if (fm_title != null) {
                fm_title.setText((CharSequence)(song != null ? song.getTitle() : null));
            }

            ((LottieAnimationView)this.findViewCached(com.dratavia.R.id.fm_anim)).playAnimation();
        } else {
            ((LottieAnimationView)this.findViewCached(com.dratavia.R.id.fm_anim)).pauseAnimation();
        }

        CheckBox fm_play = (CheckBox)this.findViewCached(com.dratavia.R.id.fm_play);
        Intrinsics.checkExpressionValueIsNotNull(fm_play, "fm_play");
        fm_play.setChecked(isPlaying);
        ((CheckBox)this.findViewCached(com.dratavia.R.id.fm_play)).setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)this);
        ConstraintLayout fm_bottom = (ConstraintLayout)this.findViewCached(com.dratavia.R.id.fm_bottom);
        Intrinsics.checkExpressionValueIsNotNull(fm_bottom, "fm_bottom");
        // The first song reveals the hidden bottom bar and the animation, both sliding in from the
        // bottom. Later calls find the bar visible and skip this.
        if (ExtensionsKt.isGone(fm_bottom)) {
            fm_bottom = (ConstraintLayout)this.findViewCached(com.dratavia.R.id.fm_bottom);
            Intrinsics.checkExpressionValueIsNotNull(fm_bottom, "fm_bottom");
            ExtensionsKt.show(fm_bottom);
            LottieAnimationView fm_anim = (LottieAnimationView)this.findViewCached(com.dratavia.R.id.fm_anim);
            Intrinsics.checkExpressionValueIsNotNull(fm_anim, "fm_anim");
            ExtensionsKt.show(fm_anim);
            ((ConstraintLayout)this.findViewCached(com.dratavia.R.id.fm_bottom)).startAnimation(AnimationUtils.loadAnimation((Context)this, com.dratavia.abc.R.anim.push_from_bottom));
            ((LottieAnimationView)this.findViewCached(com.dratavia.R.id.fm_anim)).startAnimation(AnimationUtils.loadAnimation((Context)this, com.dratavia.abc.R.anim.push_from_bottom));
        }

        // Assigned before refreshPlayFragments because that method reads currentSong.
        this.currentSong = song;
        this.refreshPlayFragments(false);
        TextView fm_title = (TextView)this.findViewCached(com.dratavia.R.id.fm_title);
        Intrinsics.checkExpressionValueIsNotNull(fm_title, "fm_title");
        fm_title.setText((CharSequence)(song != null ? song.getTitle() : null));
        Logger.d("onServiceConnected " + (song != null ? song.getCollect() : null));
        CheckBox fm_heart = (CheckBox)this.findViewCached(com.dratavia.R.id.fm_heart);
        Intrinsics.checkExpressionValueIsNotNull(fm_heart, "fm_heart");
        // The heart follows the song's collect flag, and is unchecked for a null song. It is set
        // through setCheckedSilently with this activity passed as the listener.
        ViewExtensionsKt.setCheckedSilently((CompoundButton)fm_heart, song != null && song.getCollect(), (CompoundButton.OnCheckedChangeListener)this);
    }

    @Override
    public void onRegisterSuccess() {
        // The root list is added without addToBackStack, so a back press on it finishes the
        // activity, yet it still sits first in fragments. The player is created right after.
        FMListFragment fmListFragment = new FMListFragment();
        this.fragments.add(fmListFragment);
        this.getSupportFragmentManager().beginTransaction().add(com.dratavia.abc.R.id.fm_container, (Fragment)fmListFragment).commit();
        this.initPlayer(null, "", "");
    }

    @Override
    public void initViews() {
        CheckBox fm_play = (CheckBox)this.findViewCached(com.dratavia.R.id.fm_play);
        // The play, heart and cycle checkboxes all use this activity as their listener, and
        // onCheckedChanged tells them apart by view tag.
        fm_play.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)this);
        ImageView fm_next = (ImageView)this.findViewCached(com.dratavia.R.id.fm_next);
        Intrinsics.checkExpressionValueIsNotNull(fm_next, "fm_next");
        Observable nextClicks = RxView.clicks(fm_next).map((Function) AnyToUnit.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(nextClicks, "RxView.clicks(this).map(VoidToUnit)");
        // throttleFirst lets the first click through and drops any others within the next 500 ms.
        // The call to next passes the current state of the cycle box.
        Disposable disposable = nextClicks.throttleFirst(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer) (new Consumer() {
            public final void onNextClick(Unit unit) throws RemoteException {
                if (FMActivity.this.player != null) {
                    CheckBox fm_cycle = (CheckBox)FMActivity.this.findViewCached(com.dratavia.R.id.fm_cycle);
                    Intrinsics.checkExpressionValueIsNotNull(fm_cycle, "fm_cycle");
                    FMActivity.this.player.next(fm_cycle.isChecked());
                }
            }

            @Override
            public void accept(Object t) throws RemoteException {
                this.onNextClick((Unit)t);
            }
        }));
        Intrinsics.checkExpressionValueIsNotNull(disposable, "fm_next.clicks().throttl\u2026hecked)\n                }");
        // The subscription is added to the bag from getDisposables.
        ExtensionsKt.addToDisposeBag(disposable, this.getDisposables());
        ImageView fm_pre = (ImageView)this.findViewCached(com.dratavia.R.id.fm_pre);
        Intrinsics.checkExpressionValueIsNotNull(fm_pre, "fm_pre");
        Observable preClicks = RxView.clicks(fm_pre).map((Function) AnyToUnit.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(preClicks, "RxView.clicks(this).map(VoidToUnit)");

        // Previous gets the same 500 ms throttling and does nothing without a player.
        disposable = preClicks.throttleFirst(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer) (new Consumer() {
            public final void onPreClick(Unit unit) throws RemoteException {
                if (FMActivity.this.player != null) {
                    FMActivity.this.player.pre();
                }
            }

            @Override
            public void accept(Object t) throws RemoteException {
                this.onPreClick((Unit)t);
            }
        }));

        Intrinsics.checkExpressionValueIsNotNull(disposable, "fm_pre.clicks().throttle\u2026?.pre()\n                }");
        ExtensionsKt.addToDisposeBag(disposable, this.getDisposables());
        TextView fm_title = (TextView)this.findViewCached(com.dratavia.R.id.fm_title);
        Intrinsics.checkExpressionValueIsNotNull(fm_title, "fm_title");
        fm_title.setTypeface(AppConfig.getDemiBoldFont());
        fm_title = (TextView)this.findViewCached(com.dratavia.R.id.fm_a_title);
        Intrinsics.checkExpressionValueIsNotNull(fm_title, "fm_a_title");
        fm_title.setTypeface(AppConfig.getDemiBoldFont());
        ((LottieAnimationView)this.findViewCached(com.dratavia.R.id.fm_back)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ((LottieAnimationView)FMActivity.this.findViewCached(com.dratavia.R.id.fm_back)).playAnimation();
                // Starts the button's animation, then goes through onBackPressed and so through
                // popFragment.
                FMActivity.this.onBackPressed();
            }
        }));
        ProgressBar fm_seek = (ProgressBar)this.findViewCached(com.dratavia.R.id.fm_seek);
        Intrinsics.checkExpressionValueIsNotNull(fm_seek, "fm_seek");
        fm_seek.setProgress(0);
        ((ImageView)this.findViewCached(com.dratavia.R.id.fm_collect)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                // The collect button hides itself; popFragment shows it again when the list is
                // popped.
                ExtensionsKt.hide(it);
                FMActivity.this.addPlayListFragment(-1, "收藏", 100);
            }
        }));
        ((CheckBox)this.findViewCached(com.dratavia.R.id.fm_heart)).setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)this);
        ((CheckBox)this.findViewCached(com.dratavia.R.id.fm_cycle)).setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)this);
    }

    @Override
    public void resumePlayer() {
        // Posted to the UI thread; does nothing before the player exists.
        this.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (FMActivity.this.player != null) {
                    FMActivity.this.player.resume();
                }

            }
        });
    }

    @Override
    public void finish() {
        if (player != null) {
            // Releases the player before the activity finishes.
            player.release();
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        this.popFragment();
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        Object tag;
        if (buttonView != null) {
            tag = buttonView.getTag();
        } else {
            tag = null;
        }
        // Dispatches on the view's tag, so only the tags play, heart and cycle do anything. A null
        // button gives a null tag, which matches none of them.
        if (Intrinsics.areEqual(tag, (Object) "play")) {
            // Without a player a toast is shown and the box stays as the user set it.
            if (player == null) {
                ToastKt.showToast(this, "当前播放列表为空");
                return;
            }

            if (isChecked) {
                if (player != null) {
                    player.resume();
                }

                ((LottieAnimationView)this.findViewCached(com.dratavia.R.id.fm_anim)).playAnimation();
            } else {
                if (player != null) {
                    player.pause();
                }

                ((LottieAnimationView)this.findViewCached(com.dratavia.R.id.fm_anim)).pauseAnimation();
            }

        } else if (Intrinsics.areEqual(tag, (Object) "heart")) {
            // With no song, the heart is set back to unchecked and no request is sent.
            if (this.currentSong == null) {
                ViewExtensionsKt.setCheckedSilently(buttonView, false, (CompoundButton.OnCheckedChangeListener)this);
                return;
            }

            ApiService api = AppConfig.getApi();
            String action = isChecked ? "add" : "cancel";
            // The song is captured now, so if another song starts while the request runs, the
            // success path still updates the song that was toggled.
            final Songs song = this.currentSong;
            String songId;
            if (song == null || (songId = song.getSongId()) == null) {
                // A song without an id sends an empty id.
                songId = "";
            }
            // The request runs on the io scheduler and its result comes back on the main thread,
            // where the callbacks touch views.
            Observable request = api.collectSong(action, songId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            Intrinsics.checkExpressionValueIsNotNull(request, "api.collectSong(if \u2026dSchedulers.mainThread())");

            final class FavorCallback extends Lambda implements Function1 {
                FavorCallback() {
                    super(1);
                }

                public final void handleFavorResult(LoginVerify result) {
                    final class FavorSuccessAction extends Lambda implements Function0 {
                        FavorSuccessAction() {
                            super(0);
                        }

                        public final void onSuccess() {
                            // On success the new collect flag is stored on the captured song, then
                            // the lists and the player are refreshed with collectChanged set to
                            // true.
                            Songs collectedSong = song;
                            if (collectedSong != null) {
                                collectedSong.setCollect(isChecked);
                            }

                            FMActivity.this.refreshPlayFragments(true);
                        }

                        @Override
                        public Object invoke() {
                            this.onSuccess();
                            return Unit.INSTANCE;
                        }
                    }
                    final class FavorCancelAction extends Lambda implements Function0 {
                        FavorCancelAction() {
                            super(0);
                        }

                        public final void onCancel() {
                            // Sets the box to the opposite of its current state through
                            // setCheckedSilently, putting the heart back where it was before the
                            // tap.
                            ViewExtensionsKt.setCheckedSilently(buttonView, !buttonView.isChecked(), (CompoundButton.OnCheckedChangeListener)FMActivity.this);
                        }

                        @Override
                        public Object invoke() {
                            this.onCancel();
                            return Unit.INSTANCE;
                        }
                    }

                    // handleApiError gets the result code, a success message and a failure message
                    // chosen by isChecked, FavorSuccessAction, and FavorCancelAction as its last
                    // argument, which reverts the heart.
                    ExtensionsKt.handleApiError(FMActivity.this, result.getCode(), isChecked ? "收藏成功" : "取消收藏", isChecked ? "收藏失败，请重试" : "取消收藏失败，请重试", (Function0)(new FavorSuccessAction()), null, null, null, (Function0)(new FavorCancelAction()));
                }

                @Override
                public Object invoke(Object result) {
                    this.handleFavorResult((LoginVerify)result);
                    return Unit.INSTANCE;
                }
            }
            final class FavorFailureCallback extends Lambda implements Function0 {
                FavorFailureCallback() {
                    super(0);
                }

                public final void onFailure() {
                    // Used as the failure callback of subscribeWithBag; it also flips the heart
                    // back to where it was before the tap.
                    ViewExtensionsKt.setCheckedSilently(buttonView, !buttonView.isChecked(), (CompoundButton.OnCheckedChangeListener)FMActivity.this);
                }

                @Override
                public Object invoke() {
                    this.onFailure();
                    return Unit.INSTANCE;
                }
            }

            // The request is subscribed with the activity's disposables, FavorCallback for the
            // result and FavorFailureCallback for failure.
            ExtensionsKt.subscribeWithBag(request, (Context)this, this.getDisposables(), (Function1)(new FavorCallback()), (Function0)(new FavorFailureCallback()));
        } else if (Intrinsics.areEqual(tag, (Object) "cycle")) {
            if (player != null) {
                // Single-song cycling is set on the player if there is one, and the toast always
                // reports the chosen mode.
                player.setSingleCycle(isChecked);
            }

            ToastKt.showToast(this, isChecked ? "单曲循环" : "列表循环");
        }

    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("FM Destory");
        // Empties the fragment mirror once the activity is destroyed.
        this.fragments.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Resets the progress bar to 0 when this state-saving overload runs.
        ProgressBar fm_seek = (ProgressBar)this.findViewCached(com.dratavia.R.id.fm_seek);
        Intrinsics.checkExpressionValueIsNotNull(fm_seek, "fm_seek");
        fm_seek.setProgress(0);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Sends titles to the fm_a_title view in the layout instead of the window title;
        // popFragment uses this to show the page tag.
        TextView fm_title = (TextView)this.findViewCached(com.dratavia.R.id.fm_a_title);
        Intrinsics.checkExpressionValueIsNotNull(fm_title, "fm_a_title");
        fm_title.setText(title);
    }
}
