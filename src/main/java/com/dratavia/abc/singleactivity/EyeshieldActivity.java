/*
 * Full-screen eye-rest screen. It counts down 30 seconds in a text view, plays one of two raw
 * tracks, and closes when the count reaches zero, the track completes or the parent confirm view
 * reports unlock. The back key does nothing. The eye_finish button opens the confirm view with an
 * enter animation, and its close action hides it after an exit animation. A local broadcast is
 * sent on start and a different one on destroy. Views are looked up through a per-activity cache
 * keyed by id.
 */
package com.dratavia.abc.singleactivity;

import android.media.MediaPlayer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.dratavia.abc.BaseActivity;
import com.dratavia.abc.Presenter;
import com.dratavia.abc.extensions.ExtensionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.Metadata;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class EyeshieldActivity extends BaseActivity<Presenter> {
    private MediaPlayer mediaPlayer;
    /**
     * The two tracks; one is picked at random when the screen starts.
     */
    private final Integer[] musicResIds = new Integer[]{Integer.valueOf(com.dratavia.abc.R.raw.eyeprotectmusic01), Integer.valueOf(com.dratavia.abc.R.raw.eyeprotectmusic02)};
    /**
     * Created lazily by findCachedView and maps a view id to its view.
     */
    private HashMap viewCache59;

    @Override()
    public int getContentView() {
        return com.dratavia.abc.R.layout.activity_eye;
    }

    @Override()
    public void onRegisterSuccess() {
        // interval emits 0, 1, 2… each second starting at once, and take(30) stops after 30 ticks.
        // The mapper turns these into 29 down to 0, and results are observed on the main thread so
        // the text views can be updated.
        Disposable disposable = Observable.interval(0L, 1L, TimeUnit.SECONDS).take(30L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new com.dratavia.abc.singleactivity.CountdownMapper(30L)).subscribe(new Consumer<Long>() {
            @java.lang.Override()
            public final void accept(java.lang.Long it) {
                // Zero, the last tick, closes the screen.
                if (it == null || it.longValue() != 0L) {
                    if (it > 0L) {
                        long seconds = it.longValue();
                        // With 30 seconds total, minute is always 0; 29 left formats as "00:29".
                        long minute = seconds / 60;
                        long secondsLeft = it % 60;
                        java.lang.StringBuilder builder = new java.lang.StringBuilder();
                        java.lang.String string = com.dratavia.abc.singleactivity.EyeshieldActivity.this.getString(com.dratavia.abc.R.string.eye_parent_confirm_time);
                        builder.append(string).append("  ");
                        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                        java.lang.String format = "%02d:%02d";
                        java.lang.Object[] args = new java.lang.Object[]{java.lang.Long.valueOf(minute), java.lang.Long.valueOf(secondsLeft)};
                        java.lang.String formatted = java.lang.String.format(format, java.util.Arrays.copyOf(args, args.length));
                        Intrinsics.checkNotNullExpressionValue((java.lang.Object) (formatted), "java.lang.String.format(format, *args)");
                        java.lang.String time = builder.append(formatted).toString();
                        android.widget.TextView textView = ((android.widget.TextView) com.dratavia.abc.singleactivity.EyeshieldActivity.this.findCachedView(com.dratavia.abc.R.id.eye_time));
                        Intrinsics.checkNotNullExpressionValue((java.lang.Object) (textView), "eye_time");
                        textView.setText(time);
                        // In the last ten seconds the same text is also pushed to the parent
                        // confirm view.
                        if (minute == 0 && secondsLeft <= 10) {
                            ((com.dratavia.abc.view.parent.ParentConfirmView) com.dratavia.abc.singleactivity.EyeshieldActivity.this.findCachedView(com.dratavia.abc.R.id.eye_parent)).setTime(time);
                        }
                    }
                } else {
                    com.dratavia.abc.singleactivity.EyeshieldActivity.this.finish();
                }
            }
        });
        Intrinsics.checkNotNullExpressionValue((java.lang.Object) (disposable), "Observable.interval(0L, \u2026     }\n\n                }");
        // The subscription is handed to the collection from getDisposables rather than kept in a
        // field.
        ExtensionsKt.addToDisposeBag(disposable, getDisposables());
        // (int)(random·10) gives 0–9 and %2 gives 0 or 1; 0.73 gives 7, which picks index 1.
        // create returns null on failure, hence the null checks.
        mediaPlayer = android.media.MediaPlayer.create((android.content.Context) (this), musicResIds[(int) (java.lang.Math.random() * 10) % 2].intValue());
        if (mediaPlayer != null) {
            // Whichever finishes first, the track or the countdown, closes the screen.
            mediaPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
                @java.lang.Override()
                public final void onCompletion(android.media.MediaPlayer it) {
                    com.dratavia.abc.singleactivity.EyeshieldActivity.this.finish();
                }
            });
        }
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        // Announces that the screen opened; onDestroy sends a different action.
        ExtensionsKt.sendLocalBroadcast(this, "com.dratavia.abc.eye.open");
    }

    @java.lang.Override()
    public boolean shouldSkipOrientation() {
        return true;
    }

    @java.lang.Override()
    public void initViews() {
        ((android.widget.TextView) findCachedView(com.dratavia.abc.R.id.eye_finish)).setOnClickListener(new android.view.View.OnClickListener() {
            @java.lang.Override()
            public final void onClick(android.view.View v) {
                // The confirm view is shown before its enter animation starts, so the animation is
                // visible.
                ExtensionsKt.show(((com.dratavia.abc.view.parent.ParentConfirmView) com.dratavia.abc.singleactivity.EyeshieldActivity.this.findCachedView(com.dratavia.abc.R.id.eye_parent)));
                android.view.animation.Animation anim = android.view.animation.AnimationUtils.loadAnimation(com.dratavia.abc.singleactivity.EyeshieldActivity.this, com.dratavia.abc.R.anim.enter_amazing);
                anim.setDuration(200);
                ((com.dratavia.abc.view.parent.ParentConfirmView) com.dratavia.abc.singleactivity.EyeshieldActivity.this.findCachedView(com.dratavia.abc.R.id.eye_parent)).startAnimation(anim);
            }
        });
        ((com.dratavia.abc.view.parent.ParentConfirmView) findCachedView(com.dratavia.abc.R.id.eye_parent)).setCloseClick(new Function0<Unit>() {
            @java.lang.Override()
            public Unit invoke() {
                android.view.animation.Animation anim = android.view.animation.AnimationUtils.loadAnimation(com.dratavia.abc.singleactivity.EyeshieldActivity.this, com.dratavia.abc.R.anim.out_amazing);
                anim.setDuration(200);
                // Hiding waits for the exit animation to end, so the view stays visible while it
                // plays out.
                ExtensionsKt.setOnAnimationEnd(anim, new Function0<Unit>() {
                    @java.lang.Override()
                    public Unit invoke() {
                        ExtensionsKt.hide(((com.dratavia.abc.view.parent.ParentConfirmView) com.dratavia.abc.singleactivity.EyeshieldActivity.this.findCachedView(com.dratavia.abc.R.id.eye_parent)));
                        return Unit.INSTANCE;
                    }
                });
                ((com.dratavia.abc.view.parent.ParentConfirmView) com.dratavia.abc.singleactivity.EyeshieldActivity.this.findCachedView(com.dratavia.abc.R.id.eye_parent)).startAnimation(anim);
                return Unit.INSTANCE;
            }
        });
        ((com.dratavia.abc.view.parent.ParentConfirmView) findCachedView(com.dratavia.abc.R.id.eye_parent)).setUnlockSuccess(new Function0<Unit>() {
            @java.lang.Override()
            public Unit invoke() {
                // A successful unlock closes the screen early.
                com.dratavia.abc.singleactivity.EyeshieldActivity.this.finish();
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Empty on purpose: the back key cannot leave. Exit comes only from the countdown, track end
     * or unlock.
     */
    @java.lang.Override()
    public void onBackPressed() {
    }

    @java.lang.Override()
    protected void onDestroy() {
        super.onDestroy();
        ExtensionsKt.sendLocalBroadcast(this, "com.dratavia.abc.eye");
        android.media.MediaPlayer it = mediaPlayer;
        if (it != null) {
            // The player is released here, after the closing broadcast.
            it.release();
        }
    }

    @java.lang.Override()
    protected void onStop() {
        super.onStop();
        android.media.MediaPlayer it = mediaPlayer;
        if (it != null) {
            // Only the music pauses; the countdown subscription keeps ticking while the screen is
            // hidden.
            it.pause();
        }
    }

    @java.lang.Override()
    protected void onRestart() {
        super.onRestart();
        android.media.MediaPlayer it = mediaPlayer;
        if (it != null) {
            // onRestart follows onStop, so the music resumes when the screen returns.
            it.start();
        }
    }

    @java.lang.Override()
    public com.dratavia.abc.Presenter createPresenter() {
        // No presenter is used by this screen.
        return null;
    }

    public android.view.View findCachedView(int id) {
        if (viewCache59 == null) {
            viewCache59 = new java.util.HashMap();
        }
        // A missing id stores null, and because get then returns null, it is looked up again on
        // every call.
        android.view.View view = (android.view.View) viewCache59.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache59.put(id, view);
        }
        return view;
    }
}
