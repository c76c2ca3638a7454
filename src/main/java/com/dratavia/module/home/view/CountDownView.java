package com.dratavia.module.home.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Counts down from nowTime to destTime (both in seconds) once a second and shows the time left; the
 * callback is told when it reaches zero.
 */
public class CountDownView extends AppCompatTextView {
    /** hh:mm:ss */
    public static final int TYPE_CLOCK = 0;
    /** whole days in front of hh:mm:ss */
    public static final int TYPE_DAYS = 1;

    public interface Callback {
        void onFinish();
    }

    private long nowTime;
    private long destTime;
    private int type = TYPE_CLOCK;
    private Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            show();
            if (destTime - nowTime <= 0) {
                if (callback != null) callback.onFinish();
                return;
            }
            nowTime++;
            handler.postDelayed(this, 1000);
        }
    };

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public long getNowTime() { return nowTime; }
    public void setNowTime(long nowTime) { this.nowTime = nowTime; }
    public long getDestTime() { return destTime; }
    public void setDestTime(long destTime) { this.destTime = destTime; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public Callback getCallback() { return callback; }
    public void setCallback(Callback callback) { this.callback = callback; }

    public void applyStyle() {
        setGravity(Gravity.CENTER_VERTICAL);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void startTimer() {
        handler.removeCallbacks(tick);
        tick.run();
    }

    public void stopTimer() {
        handler.removeCallbacks(tick);
    }

    /** Stops the timer and drops the callback. */
    public void release() {
        stopTimer();
        callback = null;
    }

    private void show() {
        long left = Math.max(0, destTime - nowTime);
        if (type == TYPE_DAYS) {
            setText(String.format(Locale.ROOT, "%d天 %02d:%02d:%02d", left / 86400, left / 3600 % 24, left / 60 % 60, left % 60));
        } else {
            setText(String.format(Locale.ROOT, "%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTimer();
    }
}
