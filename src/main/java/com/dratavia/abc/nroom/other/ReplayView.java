/*
 * Replay overlay with top and bottom control bars, a play check box, back buttons and an mm:ss
 * position label. open records whether the bars are shown. A tap on the view, or a timer three
 * seconds after construction or after each reveal, slides the bars and flips open. While attached,
 * a one-second interval advances position whenever a position is set and the play box is
 * unchecked. The top back button and the play box reach the Listener only while the bars are
 * shown. On a pad, found by the view tag, the top bar is hidden and a separate back button always
 * reaches the listener.
 */
package com.dratavia.abc.nroom.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import com.dratavia.abc.R;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.extensions.ViewExtensionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class ReplayView extends FrameLayout implements CompoundButton.OnCheckedChangeListener {
    /**
     * True when the view's tag equals android_pad; read once, when the view is built.
     */
    private final boolean isPad = Intrinsics.areEqual(getTag(), (Object) "android_pad");
    private Listener listener;
    private boolean open;
    private Disposable playSubscription;
    /**
     * Play position in seconds; -1 means none yet, and the interval does not advance it while it
     * is -1.
     */
    private long position;
    /**
     * Pending auto-hide timer; animateControls disposes it before each toggle, so at most one is
     * pending.
     */
    private Disposable hideSubscription;
    private List<Long> timestamps;
    /**
     * Id-to-view map behind findCachedView, built on first use.
     */
    private HashMap viewCache;

    public interface Listener {
        void onBack();

        /**
         * playing is true when the play box has just been unchecked, which is also when the
         * position timer runs.
         */
        void onOpenChanged(boolean playing);
    }

    public ReplayView(Context context) {
        this(context, null, 0, 6, null);
    }

    public ReplayView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (this.open) {
            Listener listener = this.listener;
            if (listener != null) {
                listener.onOpenChanged(!isChecked);
            }
        } else if (compoundButton != null) {
            ViewExtensionsKt.setCheckedSilently(compoundButton, !isChecked, (CompoundButton.OnCheckedChangeListener) this);
        }
    }

    public final Listener getListener() {
        return this.listener;
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Static entry point that the anonymous listeners and timers use to run animateControls.
     */
    public static final void toggleControls(ReplayView replayView) {
        replayView.animateControls();
    }

    public ReplayView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        View.inflate(context, R.layout.replay_control, this);
        // Hides the bars three seconds after construction, unless a tap has already hidden them.
        postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (ReplayView.this.isOpen()) {
                    ReplayView.toggleControls(ReplayView.this);
                }
            }
        }, 3000L);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ReplayView.toggleControls(ReplayView.this);
            }
        });
        ((ImageView) findCachedView(R.id.replay_control_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The top bar's back button only acts while the bars are shown.
                if (ReplayView.this.isOpen()) {
                    Listener listener = ReplayView.this.getListener();
                    if (listener != null) {
                        listener.onBack();
                    }
                }
            }
        });
        // On a pad the top bar stays hidden, and the separate back button calls the listener
        // without checking open.
        if (this.isPad) {
            ConstraintLayout constraintLayout = (ConstraintLayout) findCachedView(R.id.replay_control_top);
            Intrinsics.checkExpressionValueIsNotNull(constraintLayout, "replay_control_top");
            ExtensionsKt.hide(constraintLayout);
            ImageView imageView = (ImageView) findCachedView(R.id.replay_pad_control_back);
            Intrinsics.checkExpressionValueIsNotNull(imageView, "replay_pad_control_back");
            ExtensionsKt.show(imageView);
            ((ImageView) findCachedView(R.id.replay_pad_control_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Listener listener = ReplayView.this.getListener();
                    if (listener != null) {
                        listener.onBack();
                    }
                }
            });
        }
        this.timestamps = new ArrayList<>();
        // The bars start shown; the delayed runnable above then hides them.
        this.open = true;
        this.position = -1L;
    }

    public final long getPosition() {
        return this.position;
    }

    public final void setPosition(long position) {
        this.position = position;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CheckBox checkBox = (CheckBox) findCachedView(R.id.replay_play);
        // This view handles the play box only while attached; the handler is removed in
        // onDetachedFromWindow.
        checkBox.setOnCheckedChangeListener(this);
        // Advances the shown play position once per second while playing.
        this.playSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).filter(new Predicate<Long>() {
            @Override
            public final boolean test(Long it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // Skips ticks until a position has been set.
                return ReplayView.this.getPosition() != -1L;
            }
        }).filter(new Predicate<Long>() {
            @Override
            public final boolean test(Long it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                CheckBox box = (CheckBox) ReplayView.this.findCachedView(R.id.replay_play);
                Intrinsics.checkExpressionValueIsNotNull(box, "replay_play");
                // A checked play box means paused, so ticks pass only while it is unchecked.
                return !box.isChecked();
            }
        }).subscribe((Consumer) new Consumer() {
            @Override
            public void accept(Object o) {
                onTick((Long) o);
            }

            public final void onTick(Long tick) {
                ReplayView view = ReplayView.this;
                // Adds one second per tick and shows two-digit minutes and seconds: 125 shows
                // 02:05, and 59 advances to 60 and shows 01:00. From 6000 seconds on, the minutes
                // take three digits.
                view.setPosition(view.getPosition() + 1L);
                TextView positionView = (TextView) ReplayView.this.findCachedView(R.id.replay_current_position);
                Intrinsics.checkExpressionValueIsNotNull(positionView, "replay_current_position");
                long secondsPerMinute = 60;
                Object[] minutesArgs = new Object[1];
                minutesArgs[0] = ReplayView.this.getPosition() / secondsPerMinute;
                String minutes = String.format("%02d", Arrays.copyOf(minutesArgs, minutesArgs.length));
                Intrinsics.checkExpressionValueIsNotNull(minutes, "java.lang.String.format(format, *args)");
                Object[] secondsArgs = {ReplayView.this.getPosition() % secondsPerMinute};
                String seconds = String.format("%02d", Arrays.copyOf(secondsArgs, secondsArgs.length));
                Intrinsics.checkExpressionValueIsNotNull(seconds, "java.lang.String.format(format, *args)");
                positionView.setText((CharSequence) (minutes + ":" + seconds));
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((CheckBox) findCachedView(R.id.replay_play)).setOnCheckedChangeListener(null);
        // Stops the position timer; onAttachedToWindow creates a new one if the view is attached
        // again.
        Disposable disposable = this.playSubscription;
        if (disposable != null) {
            disposable.dispose();
        }
        this.playSubscription = null;
    }

    public final boolean isOpen() {
        return this.open;
    }

    public final void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * First stops any running slide and any pending hide, so quick taps do not stack animations or
     * timers. When open it slides the bars out; otherwise it slides them in and starts a 3-second
     * timer that hides them again. open is flipped only at the end, after the branch has read it.
     */
    private final void animateControls() {
        ((ConstraintLayout) findCachedView(R.id.replay_control_bottom)).clearAnimation();
        ((ConstraintLayout) findCachedView(R.id.replay_control_top)).clearAnimation();
        Disposable disposable = this.hideSubscription;
        if (disposable != null) {
            disposable.dispose();
        }
        if (this.open) {
            ((ConstraintLayout) findCachedView(R.id.replay_control_bottom)).startAnimation(loadAnimation(R.anim.slide_bottom_out_self));
            // On a pad the top bar is hidden, so only the bottom bar moves.
            if (!this.isPad) {
                ((ConstraintLayout) findCachedView(R.id.replay_control_top)).startAnimation(loadAnimation(R.anim.slide_top_out_self));
            }
        } else {
            ((ConstraintLayout) findCachedView(R.id.replay_control_bottom)).startAnimation(loadAnimation(R.anim.slide_bottom_in_self));
            if (!this.isPad) {
                ((ConstraintLayout) findCachedView(R.id.replay_control_top)).startAnimation(loadAnimation(R.anim.slide_top_in_self));
            }
            // Hide the controls again after three seconds.
            this.hideSubscription = Observable.timer(3L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer) new Consumer() {
                @Override
                public void accept(Object o) {
                    onTimeout((Long) o);
                }

                public final void onTimeout(Long tick) {
                    // Checked again because the bars may have been hidden during the three
                    // seconds.
                    if (ReplayView.this.isOpen()) {
                        ReplayView.toggleControls(ReplayView.this);
                    }
                }
            });
        }
        this.open = !this.open;
    }

    private final Animation loadAnimation(int animRes) {
        Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), animRes);
        Intrinsics.checkExpressionValueIsNotNull(loadAnimation, "anim");
        // Runs for 300 ms with fillAfter, so a bar that slid out stays at its end position instead
        // of snapping back.
        loadAnimation.setDuration(300L);
        loadAnimation.setFillAfter(true);
        loadAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        return loadAnimation;
    }

    public ReplayView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask replaces attributeSet with null, and bit 4 replaces defStyleAttr with 0.
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Looks up each id once and keeps the result. An id that is not found is stored as null, so
     * the map returns null for it and it is looked up again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
