/*
 * Runs the microphone step of the environment check. start() runs the bars and the MIC check
 * together, with levelCallback receiving the levels. The callback turns each level into decibels
 * for the bars, at most once per 80 ms. Either answer button stops the check and the bars first,
 * then tells the listener. Leaving the window stops them too.
 */
package com.dratavia.abc.set.env.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratavia.abc.R;
import com.dratavia.abc.set.env.CheckTipsDialog;
import com.dratavia.abc.set.env.check.CheckFactory;
import com.dratavia.abc.set.env.check.CheckListener;
import com.dratavia.abc.set.env.check.CheckManager;
import com.dratavia.abc.set.env.check.mic.MicChecker;
import com.dratavia.abc.utils.DoubleClickGuard;

/**
 * The mic check step: while the MIC check records, the volume bars follow the loudest sound;
 * the user answers whether they move when speaking, through MicCheckListener.
 */
public class MicCheckView extends CheckView {
    /**
     * The hosting screen implements this. While it is unset, tapping a button still stops the
     * check but reports nothing.
     */
    public interface MicCheckListener {
        void onTipsRequested(CheckTipsDialog.TipsData tipsData);

        /**
         * This view only ever passes true. A "no" answer goes through onTipsRequested instead.
         */
        void onAbleChecked(boolean able);
    }

    private final AudioView volumeView;
    private MicCheckListener listener;
    /**
     * The time the bars were last fed. It is volatile because the callback writes it from the
     * recording thread.
     */
    private volatile long lastLevelTime;

    public MicCheckView(@NonNull Context context) {
        this(context, null);
    }

    public MicCheckView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view, so the findViewById calls below find its children.
        LayoutInflater.from(context).inflate(R.layout.item_check_env_mic, this, true);
        volumeView = findViewById(R.id.mic_volume);
        ((Button) findViewById(R.id.unable)).setOnClickListener(this::onUnableClick);
        ((Button) findViewById(R.id.able)).setOnClickListener(this::onAbleClick);
    }

    public void setListener(MicCheckListener listener) {
        this.listener = listener;
    }

    private void onUnableClick(View view) {
        if (DoubleClickGuard.isDoubleClick()) return;
        // The check stops before anything is reported, so recording ends whatever the listener
        // then does.
        stop();
        if (null != listener) {
            // The "MIC" tag marks the tips as belonging to this step.
            listener.onTipsRequested(new CheckTipsDialog.TipsData(
                    getResources().getString(R.string.check_tips_dialog_title_mic),
                    getResources().getString(R.string.check_tips_mic), "MIC"));
        }
    }

    private void onAbleClick(View view) {
        if (DoubleClickGuard.isDoubleClick()) return;
        stop();
        if (null != listener) {
            listener.onAbleChecked(true);
        }
    }

    /** Starts recording and the bars. */
    public void start() {
        volumeView.startAnimating();
        CheckManager.FACTORY.getInstance().startCheck(CheckFactory.CheckType.MIC, levelCallback);
    }

    public void stop() {
        CheckManager.FACTORY.getInstance().stopCheck(CheckFactory.CheckType.MIC);
        volumeView.stopAnimating();
    }

    /** Levels (0..32767) come from the recording thread; the bars take decibels, at most every 80 ms. */
    private final CheckListener<MicChecker.MicResult> levelCallback = new CheckListener<MicChecker.MicResult>() {
        @Override
        public void onMessage(String message) {
        }

        @Override
        public void onProgress(Object data, boolean finished) {
            long now = System.currentTimeMillis();
            // Other payload types and null are ignored. lastLevelTime starts at 0, so the first
            // level always passes. With levels at 0, 50 and 90 ms, only the ones at 0 and 90 reach
            // the bars.
            if (data instanceof Integer && now - lastLevelTime >= 80) {
                lastLevelTime = now;
                int level = (Integer) data;
                // A level of 32767 gives about 90.3, 100 gives 40, and 1 gives 0. Level 0 skips
                // log10, which would give negative infinity.
                volumeView.setVolume(level > 0 ? 20 * Math.log10(level) : 0);
            }
        }

        @Override
        public void onResult(MicChecker.MicResult result) {
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops recording when the view goes away without an answer.
        stop();
    }
}
