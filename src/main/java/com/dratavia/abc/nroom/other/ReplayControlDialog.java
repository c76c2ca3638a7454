/*
 * Shows a full-screen, non-cancelable overlay of playback controls for a page-based replay and
 * keeps an elapsed-time clock in step with it. showReplay must be called to display the dialog. It
 * fills in the title, the time label and the total duration, wires up the progress view and the
 * play checkbox, and starts a one-second ticker that advances elapsedSeconds while the play box is
 * unchecked. Callers move the clock with seekToPage and stop it with restart, and user actions
 * reach the host through ControlListener. Taps toggle the top and bottom bars with slide
 * animations, a three-second timer hides them automatically, and dismissing the dialog drops the
 * listener and stops the ticker.
 */
package com.dratavia.abc.nroom.other;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.BaseDialog;
import com.dratavia.abc.R;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.extensions.ViewExtensionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class ReplayControlDialog extends BaseDialog implements CompoundButton.OnCheckedChangeListener {
    /**
     * Pending auto-hide countdown; it is disposed before each new one is created and on every
     * toggle, so at most one hide is pending at a time.
     */
    private io.reactivex.disposables.Disposable hideTimer;
    private ControlListener listener;
    /**
     * Run by onBackPressed instead of the default back handling.
     */
    private final Function0<Unit> finishClickAction;
    /**
     * Replay position in whole seconds; -1 means no position has been set, and the ticker's first
     * filter then refuses to count until seekToPage assigns a real value.
     */
    private long elapsedSeconds;
    /**
     * One-second ticker started by showReplay and disposed in the dismiss listener.
     */
    private io.reactivex.disposables.Disposable playTimer;
    /**
     * Duration of each page in seconds, indexed by page; seekToPage sums the entries before a page
     * to get that page's start time.
     */
    private List<Float> pageDurations;
    /**
     * Starts true because the layout opens with the bars visible; toggleControls flips it only
     * after choosing which animation to run.
     */
    private boolean controlsShown;

    @Override // com.dratavia.abc.BaseDialog
    public boolean isCancelable() {
        return false;
    }

    @Override // com.dratavia.abc.BaseDialog
    public boolean isFullScreen() {
        return true;
    }

    @Override // com.dratavia.abc.BaseDialog
    public int getLayoutRes() {
        return R.layout.replay_control;
    }

    /**
     * Callbacks through which the dialog reports user actions to its host.
     */
    public interface ControlListener {
        void onBackClick();

        void onPageSelected(int page);

        /**
         * playing is true when the play box is unchecked, which matches the ticker, since it
         * counts only while the box is unchecked.
         */
        void onPlayStateChanged(boolean playing);
    }

    public ReplayControlDialog(Context context, Function0<Unit> finishClick) {
        super(context);
        this.finishClickAction = finishClick;
        this.controlsShown = true;
        this.pageDurations = new ArrayList<>();
        this.elapsedSeconds = -1L;
    }

    @Override // com.dratavia.abc.BaseDialog
    public void initViews() {
        getWindow().setDimAmount(0.0f);
        // Clears both listeners and stops the ticker, so no host callback or clock update runs
        // after the dialog is gone.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override // android.content.DialogInterface.OnDismissListener
            public final void onDismiss(DialogInterface it) {
                ReplayControlDialog.this.setListener(null);
                ((CheckBox) ReplayControlDialog.this.findViewById(R.id.replay_play)).setOnCheckedChangeListener(null);
                io.reactivex.disposables.Disposable timer = ReplayControlDialog.this.playTimer;
                if (timer != null) {
                    timer.dispose();
                }
                ReplayControlDialog.this.playTimer = null;
            }
        });
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checkbox changes reach the host only while the bars are visible; otherwise the branch
        // below flips the box back.
        if (this.controlsShown) {
            ControlListener it = this.listener;
            if (it != null) {
                // Passes the inverted checked state because a checked box means paused.
                it.onPlayStateChanged(!isChecked);
                return;
            }
            return;
        }
        // While the controls are hidden, revert the change
        if (buttonView != null) {
            ViewExtensionsKt.setCheckedSilently(buttonView, !isChecked, this);
        }
    }

    public final boolean isControlsShown() {
        return this.controlsShown;
    }

    public final void setListener(ControlListener controlListener) {
        this.listener = controlListener;
    }

    public final ControlListener getListener() {
        return this.listener;
    }

    @Override // com.dratavia.abc.BaseDialog
    public void bindListener(Function1<? super Integer, Unit> listener) {
    }

    /**
     * costs holds per-page durations in seconds and becomes pageDurations; pageCount sets up the
     * progress view.
     */
    public final void showReplay(String title, String time, final List<Float> costs, ControlListener listener, int pageCount) {
        // Returning early while the dialog is showing keeps a second call from starting another
        // ticker or registering the listeners again.
        if (isShowing()) {
            return;
        }
        showDialog(null);
        Window it = getWindow();
        if (it != null) {
            View decorView = it.getDecorView();
            if (decorView != null) {
                Window window = getWindow();
                View currentDecorView = window.getDecorView();
                // Adds hide-navigation and sticky-immersive flags to the existing flags, so the
                // navigation bar stays hidden and only shows briefly after a swipe.
                decorView.setSystemUiVisibility(currentDecorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
        ((RelativeLayout) findViewById(R.id.replay_control_root)).postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                // First auto-hide, three seconds after showing; the check skips it if the user has
                // already hidden the bars.
                if (ReplayControlDialog.this.isControlsShown()) {
                    ReplayControlDialog.this.toggleControls();
                }
            }
        }, 3000L);
        ((RelativeLayout) findViewById(R.id.replay_control_root)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ReplayControlDialog.this.toggleControls();
            }
        });
        ((ImageView) findViewById(R.id.replay_control_back)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // The top back button acts only while the bars are shown.
                if (ReplayControlDialog.this.isControlsShown()) {
                    ReplayControlDialog.ControlListener listener = ReplayControlDialog.this.getListener();
                    if (listener != null) {
                        listener.onBackClick();
                    }
                }
            }
        });
        // On tablets the top bar stays hidden and a separate back button is shown, which calls
        // onBackClick whether or not the bars are shown; toggleControls also leaves the top bar
        // alone on tablets.
        if (AppConfig.isPad()) {
            ConstraintLayout replay_control_top = (ConstraintLayout) findViewById(R.id.replay_control_top);
            ExtensionsKt.hide(replay_control_top);
            ImageView replay_pad_control_back = (ImageView) findViewById(R.id.replay_pad_control_back);
            ExtensionsKt.show(replay_pad_control_back);
            ((ImageView) findViewById(R.id.replay_pad_control_back)).setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    ReplayControlDialog.ControlListener listener = ReplayControlDialog.this.getListener();
                    if (listener != null) {
                        listener.onBackClick();
                    }
                }
            });
        }
        this.pageDurations = costs;
        TextView replay_control_title = (TextView) findViewById(R.id.replay_control_title);
        replay_control_title.setText(title);
        TextView replay_control_time = (TextView) findViewById(R.id.replay_control_time);
        // Label prefix followed by the time, or a fixed placeholder when time is null.
        replay_control_time.setText("上课时间：" + (time != null ? time : "暂未记录"));
        // The float sum is truncated to whole seconds, e.g. costs [12.5, 30.0, 83.2] sum to 125.7,
        // giving 125 and the text "02:05".
        int totalSeconds = (int) kotlin.collections.CollectionsKt.sumOfFloat(costs);
        TextView replay_duration = (TextView) findViewById(R.id.replay_duration);
        Object[] objArr = {Integer.valueOf(totalSeconds / 60)};
        String format = String.format("%02d", Arrays.copyOf(objArr, objArr.length));
        Object[] objArr2 = {Integer.valueOf(totalSeconds % 60)};
        String format2 = String.format("%02d", Arrays.copyOf(objArr2, objArr2.length));
        replay_duration.setText(format + ":" + format2);
        // Set before the progress view and ticker are wired, so their callbacks can already reach
        // the host.
        this.listener = listener;
        ((ReplayProgressView) findViewById(R.id.replayProgressView)).setup(this, pageCount, new Function1<Integer, Unit>() {
            @Override // kotlin.jvm.functions.Function1
            public Unit invoke(Integer num) {
                invoke(num.intValue());
                return Unit.INSTANCE;
            }

            // Notifies the host and then unchecks the play box so the ticker resumes counting;
            // elapsedSeconds is not changed here.
            public final void invoke(int page) {
                ReplayControlDialog.ControlListener listener = ReplayControlDialog.this.getListener();
                if (listener != null) {
                    listener.onPageSelected(page);
                }
                CheckBox checkBox = (CheckBox) ReplayControlDialog.this.findViewById(R.id.replay_play);
                ViewExtensionsKt.setCheckedSilently(checkBox, false, ReplayControlDialog.this);
            }
        });
        // The interval's initial delay is zero, so the first tick comes at once; ticks are
        // produced on the io scheduler and observed on the main thread, so view updates run on the
        // UI thread.
        this.playTimer = io.reactivex.Observable.interval(0L, 1L, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).filter(new Predicate<Long>() {
            // Count only while a position is set and before the end of the replay
            @Override // io.reactivex.functions.Predicate
            public final boolean test(Long tick) {
                return ReplayControlDialog.this.elapsedSeconds != -1L
                        && ReplayControlDialog.this.elapsedSeconds < (long) kotlin.collections.CollectionsKt.sumOfFloat(costs);
            }
        }).filter(new Predicate<Long>() {
            @Override // io.reactivex.functions.Predicate
            public final boolean test(Long tick) {
                // A checked box means paused, so ticks are dropped while it is checked.
                CheckBox replay_play = (CheckBox) ReplayControlDialog.this.findViewById(R.id.replay_play);
                return !replay_play.isChecked();
            }
        }).subscribe(new Consumer() {
            @Override // io.reactivex.functions.Consumer
            public void accept(Object tick) {
                int i;
                ReplayControlDialog replayControlDialog = ReplayControlDialog.this;
                // Advances one second and renders mm:ss, e.g. 83 becomes "01:23"; counting stops
                // once the value reaches the truncated total.
                replayControlDialog.elapsedSeconds = replayControlDialog.elapsedSeconds + 1;
                TextView replay_current_position = (TextView) ReplayControlDialog.this.findViewById(R.id.replay_current_position);
                i = 60;
                Object[] objArr3 = {Long.valueOf(ReplayControlDialog.this.elapsedSeconds / i)};
                String format3 = String.format("%02d", Arrays.copyOf(objArr3, objArr3.length));
                Object[] objArr4 = {Long.valueOf(ReplayControlDialog.this.elapsedSeconds % i)};
                String format4 = String.format("%02d", Arrays.copyOf(objArr4, objArr4.length));
                replay_current_position.setText(format3 + ":" + format4);
            }
        });
        ((CheckBox) findViewById(R.id.replay_play)).setOnCheckedChangeListener(this);
    }

    public final int getCurrentPage() {
        ReplayProgressView replayProgressView = (ReplayProgressView) findViewById(R.id.replayProgressView);
        // findViewById yields null before the content view exists, and page 0 is returned in that
        // case.
        if (replayProgressView != null) {
            return replayProgressView.getCurrentPage();
        }
        return 0;
    }

    public final void seekToPage(int page) {
        ((ReplayProgressView) findViewById(R.id.replayProgressView)).setPage(page);
        // Start time of a page is the truncated sum of the durations before it, e.g. durations
        // [12.5, 30.0, 20.0] and page 2 give 42.5, so 42.
        this.elapsedSeconds = page == 0 ? 0L : (long) kotlin.collections.CollectionsKt.sumOfFloat(this.pageDurations.subList(0, page));
    }

    public final void restart() {
        // Resetting to -1 stops the clock until the next seekToPage, and checking the box puts the
        // controls in the paused state.
        this.elapsedSeconds = -1L;
        CheckBox replay_play = (CheckBox) findViewById(R.id.replay_play);
        ViewExtensionsKt.setCheckedSilently(replay_play, true, this);
    }

    /**
     * Slides both bars out when shown or in when hidden, and after showing them schedules an
     * auto-hide three seconds later.
     */
    private final void toggleControls() {
        ((ConstraintLayout) findViewById(R.id.replay_control_bottom)).clearAnimation();
        ((ConstraintLayout) findViewById(R.id.replay_control_top)).clearAnimation();
        // Disposing the pending hide keeps an older countdown from toggling the bars again right
        // after a manual toggle.
        io.reactivex.disposables.Disposable it = this.hideTimer;
        if (it != null) {
            it.dispose();
        }
        if (this.controlsShown) {
            ((ConstraintLayout) findViewById(R.id.replay_control_bottom)).startAnimation(createSlideAnimation(R.anim.slide_bottom_out_self));
            if (!AppConfig.isPad()) {
                ((ConstraintLayout) findViewById(R.id.replay_control_top)).startAnimation(createSlideAnimation(R.anim.slide_top_out_self));
            }
        } else {
            ((ConstraintLayout) findViewById(R.id.replay_control_bottom)).startAnimation(createSlideAnimation(R.anim.slide_bottom_in_self));
            if (!AppConfig.isPad()) {
                ((ConstraintLayout) findViewById(R.id.replay_control_top)).startAnimation(createSlideAnimation(R.anim.slide_top_in_self));
            }
            // The isControlsShown check inside guards against the bars having been hidden by a tap
            // before the timer fires.
            this.hideTimer = io.reactivex.Observable.timer(3L, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                @Override // io.reactivex.functions.Consumer
                public void accept(Object tick) {
                    if (ReplayControlDialog.this.isControlsShown()) {
                        ReplayControlDialog.this.toggleControls();
                    }
                }
            });
        }
        // Flipped last so that the branch above reads the state from before the toggle.
        this.controlsShown ^= true;
    }

    /**
     * Builds a 300 ms eased slide from an animation resource.
     */
    private final Animation createSlideAnimation(int res) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), res);
        animation.setDuration(300L);
        // fillAfter keeps a bar at the end of its slide, because only the animation moves the bars
        // and their visibility never changes.
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        return animation;
    }

    /**
     * Stops a pending auto-hide without changing whether the bars are shown; scheduleHideControls
     * starts a fresh countdown.
     */
    public final void cancelHideTimer() {
        io.reactivex.disposables.Disposable it = this.hideTimer;
        if (it != null) {
            it.dispose();
        }
    }

    /**
     * Replaces any pending countdown with a new three-second one, which hides the bars only if
     * they are still shown when it fires.
     */
    public final void scheduleHideControls() {
        io.reactivex.disposables.Disposable it = this.hideTimer;
        if (it != null) {
            it.dispose();
        }
        this.hideTimer = io.reactivex.Observable.timer(3L, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override // io.reactivex.functions.Consumer
            public void accept(Object tick) {
                if (ReplayControlDialog.this.isControlsShown()) {
                    ReplayControlDialog.this.toggleControls();
                }
            }
        });
    }

    @Override // android.app.Dialog
    public void onBackPressed() {
        // Back presses run the finish callback; the superclass method is not called, so the back
        // press itself does not dismiss the dialog.
        this.finishClickAction.invoke();
    }
}
