/*
 * Shows a second-by-second countdown as a label with a timer icon, placed in a RelativeLayout
 * parent at a position given as fractions of that parent's size. The constructor starts an
 * interval that CountdownMapper turns into remaining seconds. Each value updates the text, the
 * colour and useTime on the main thread. When the remaining count equals the Countdown's time
 * minus one, the view asks a CourseRelativeLayout parent to show that Countdown with onFinish,
 * then removes itself, which disposes the stream in onDetachedFromWindow.
 */
package com.dratavia.abc.nroom.aview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Gravity;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.dratavia.abc.R;
import com.dratavia.abc.bean.pojo.Countdown;
import com.dratavia.abc.view.CourseRelativeLayout;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.io.FileNotFoundException;
import java.util.concurrent.TimeUnit;

@SuppressLint("ViewConstructor")
public final class TimeOutTextView extends TextView {
    /**
     * Fraction of the countdown already used, starting at 0 on the first tick; with seconds 5 it
     * goes 0, 0.2, 0.4, 0.6, 0.8.
     */
    private float useTime;
    private final String coursePath;
    private final Countdown cutDown;
    /**
     * Display density, read once and used to scale the icon padding to 5 dp.
     */
    private final float density;
    /**
     * Created once in the constructor and disposed on detach; it is never restarted, so a view
     * that is attached again does not count again.
     */
    private final Disposable subscription;

    public final String getCoursePath() {
        return this.coursePath;
    }

    public final Countdown getCutDown() {
        return this.cutDown;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Positions are fractions of the parent's size: pos.x 0.25 in a parent 800 px wide gives
        // setX(200), and a parent that is not a RelativeLayout yields 0.
        float x = this.cutDown.pos.x;
        ViewParent widthParent = getParent();
        RelativeLayout widthLayout = (RelativeLayout) (!(widthParent instanceof RelativeLayout) ? null : widthParent);
        setX(x * (widthLayout != null ? widthLayout.getWidth() : 0));
        float y = this.cutDown.pos.y;
        ViewParent heightParent = getParent();
        RelativeLayout heightLayout = (RelativeLayout) (!(heightParent instanceof RelativeLayout) ? null : heightParent);
        setY(y * (heightLayout != null ? heightLayout.getHeight() : 0));
    }

    public final float getUseTime() {
        return this.useTime;
    }

    public final void setUseTime(float useTime) {
        this.useTime = useTime;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the interval so that no further tick touches a view that has left the window;
        // removing the view inside onTick also leads here.
        this.subscription.dispose();
    }

    public static final float getDensity(TimeOutTextView view) {
        return view.density;
    }

    /**
     * Keeps the course path and Countdown for the later hand-off, styles the label and starts
     * counting at once. seconds is both the number of ticks and the starting value, so with
     * seconds 0 no tick arrives and the text stays unset. onFinish is only run behind a null
     * check.
     */
    public TimeOutTextView(final Context context, String coursePath, final int seconds, Countdown cutDown, final Function0<kotlin.Unit> onFinish) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(coursePath, "coursePath");
        Intrinsics.checkParameterIsNotNull(cutDown, "cutDown");
        this.coursePath = coursePath;
        this.cutDown = cutDown;
        Resources resources = context.getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "context.resources");
        this.density = resources.getDisplayMetrics().density;
        // Posted to the view's message queue, so the icon is set after the constructor has
        // returned.
        post(new Runnable() {
            @Override
            public final void run() {
                Drawable it = context.getResources().getDrawable(R.drawable.timer);
                // Fixed bounds of 50 by 58 pixels that are not scaled by density, unlike the
                // padding on the next line.
                it.setBounds(0, 0, 50, 58);
                TimeOutTextView.this.setCompoundDrawables(it, null, null, null);
                TimeOutTextView.this.setCompoundDrawablePadding((int) (5 * TimeOutTextView.getDensity(TimeOutTextView.this)));
            }
        });
        setTextSize(18.0f);
        setGravity(Gravity.LEFT);
        // Emits the remaining seconds once per second, counting down from seconds.
        this.subscription = Observable.interval(0L, 1L, TimeUnit.SECONDS).take((long) seconds).map((Function) new CountdownMapper(seconds))
                .observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer) new Consumer() {
            @Override
            public void accept(Object o) throws FileNotFoundException {
                onTick((Long) o);
            }

            // Runs on the main thread because of observeOn. Values arrive as seconds, seconds - 1
            // and so on down to 1, because take stops after that many ticks; with seconds 3 the
            // label reads 3, 2, 1.
            public final void onTick(Long remaining) throws FileNotFoundException {
                TimeOutTextView view = TimeOutTextView.this;
                long total = seconds;
                Intrinsics.checkExpressionValueIsNotNull(remaining, "it");
                // The cast to float comes before the division, so the ratio is not truncated to 0.
                view.setUseTime((float) (total - remaining) / seconds);
                if (remaining.longValue() != 0L) {
                    // Hand-off point: with cutDown.time 4, the switch happens when 3 seconds
                    // remain.
                    long last = TimeOutTextView.this.getCutDown().time - 1L;
                    if (remaining.longValue() == last) {
                        ViewParent parent = TimeOutTextView.this.getParent();
                        // Only a CourseRelativeLayout parent can show the Countdown; under any
                        // other RelativeLayout the view is still removed below.
                        CourseRelativeLayout layout = (CourseRelativeLayout) (!(parent instanceof CourseRelativeLayout)
                                ? null : parent);
                        if (layout != null) {
                            // Wraps onFinish in the Function0 that showCountdown takes, and runs
                            // it only if it was supplied.
                            final class TimeoutCallback extends Lambda implements Function0 {
                                @Override
                                public Object invoke() {
                                    notifyFinished();
                                    return kotlin.Unit.INSTANCE;
                                }

                                public final void notifyFinished() {
                                    Function0 callback = onFinish;
                                    if (callback != null) {
                                        callback.invoke();
                                    }
                                }

                                TimeoutCallback() {
                                    super(0);
                                }
                            }
                            layout.showCountdown(TimeOutTextView.this.getCutDown(), TimeOutTextView.this.getCoursePath(),
                                    (Function0) new TimeoutCallback());
                        }
                        ViewParent parentLayout = TimeOutTextView.this.getParent();
                        RelativeLayout relativeLayout = (RelativeLayout) (!(parentLayout instanceof RelativeLayout) ? null : parentLayout);
                        if (relativeLayout != null) {
                            // Removing the view detaches it, which disposes the subscription, so
                            // no later tick arrives; the colour and text below still apply for
                            // this tick.
                            relativeLayout.removeView((View) TimeOutTextView.this);
                        }
                    }
                }
                // Uses the first colour when fewer than 10 seconds remain and the second colour
                // otherwise.
                TimeOutTextView.this.setTextColor(remaining.longValue() < 10 ? -65536 : -16777216);
                TimeOutTextView.this.setText((CharSequence) String.valueOf(remaining));
            }
        });
    }
}
