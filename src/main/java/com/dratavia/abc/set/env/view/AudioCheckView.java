/*
 * Shows the audio check step: a speaker icon that cycles through three frames while the AUDIO
 * check runs, plus two buttons for the user to report the result. startAnimation starts the frame
 * animation and then the check through the shared CheckManager. The unable button stops both,
 * restores the idle icon and passes a tips payload to the listener. The able button stops only the
 * check and reports true.
 */
package com.dratavia.abc.set.env.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratavia.abc.R;
import com.dratavia.abc.set.env.CheckTipsDialog;
import com.dratavia.abc.set.env.check.CheckFactory;
import com.dratavia.abc.set.env.check.CheckManager;
import com.dratavia.abc.set.env.check.audio.AudioChecker;
import com.dratavia.abc.utils.DoubleClickGuard;

public class AudioCheckView extends CheckView implements CheckStateListener {
    /**
     * onTipsRequested2 receives the tips payload when the user reports a problem; in this class
     * onAbleChecked2 is only ever called with true.
     */
    public interface AudioCheckListener {
        void onTipsRequested2(CheckTipsDialog.TipsData tipsData);
        void onAbleChecked2(boolean able);
    }
    /**
     * The animator's value range and its cycle duration are both derived from the length of this
     * array.
     */
    private static final int[] VOICE_DRAWABLES = new int[]{R.drawable.bg_voice_01, R.drawable.bg_voice_02, R.drawable.bg_voice_03};

    protected ImageView voiceImage;
    protected Button unableButton;
    protected Button ableButton;

    private ValueAnimator animator;
    private AudioCheckListener listener;

    public void setListener(AudioCheckListener listener) {
        this.listener = listener;
    }


    public AudioCheckView(@NonNull Context context) {
        this(context, null);
    }

    public AudioCheckView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioCheckView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_check_env_audio, this, true);

        voiceImage = findViewById(R.id.voice_icon);
        unableButton = findViewById(R.id.unable);
        ableButton = findViewById(R.id.able);

        unableButton.setOnClickListener(this::onUnableClick);
        ableButton.setOnClickListener(this::onAbleClick);
    }

    private void onUnableClick(View view) {
        // A tap that DoubleClickGuard reports as a repeat is ignored, so the dialog and the stop
        // calls do not run twice.
        if (DoubleClickGuard.isDoubleClick()) return;

        // Stops the animation and the check and shows the first frame again, so the icon is idle
        // while the tips are shown.
        resetView();

        if (null != listener) {
            CheckTipsDialog.TipsData tipsData = new CheckTipsDialog.TipsData(
                    getResources().getString(R.string.check_tips_dialog_title_audio),
                    "<html>\n" +
                            "        1、请调节音量键，找到合适的声音大小。<br>\n" +
                            "        2、请检查扬声器开口处，确保无异物遮挡。<br>\n" +
                            "        3、如使用耳机，请重新插拔再试一下。<br>\n" +
                            "        4、请检查设备静音开关是否关闭。</p>\n" +
                            "        </html>\n",
                    "AUDIO"
            );
            listener.onTipsRequested2(tipsData);
        }
    }

    private void onAbleClick(View view) {
        if (DoubleClickGuard.isDoubleClick()) return;

        stopCheck();

        if (null != listener) {
            listener.onAbleChecked2(true);
        }
    }

    private void resetView() {
        stopAnimation();
        stopCheck();
        // A cancelled animator leaves the last frame it set, so the first frame is set again here.
        voiceImage.setBackground(getResources().getDrawable(R.drawable.bg_voice_01));
    }

    /**
     * Left empty; this view starts its check through startAnimation instead.
     */
    @Override
    public void onCheckStarted() {
    }

    @Override
    public void onCheckReset() {
    }

    public void startAnimation() {
        if (null != animator && animator.isRunning()) {
            animator.cancel();
        }

        // Integer values run from 0 up to 3 inclusive, and the value 3 appears only at the end of
        // each cycle.
        animator = ValueAnimator.ofInt(0, VOICE_DRAWABLES.length);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        // (3 - 1) * 800 = 1600 ms per cycle. With linear integer steps, frames 0, 1 and 2 each
        // show for about 533 ms.
        animator.setDuration((VOICE_DRAWABLES.length - 1) * 800);
        animator.addUpdateListener(this::updateVoiceFrame);
        animator.start();

        // Calling startAnimation again restarts the animator and calls startCheck again with the
        // same callback.
        registerCallback();
    }

    private void updateVoiceFrame(ValueAnimator valueAnimator) {
        Integer index = (Integer) valueAnimator.getAnimatedValue();
        // Skips the value equal to the array length, which would otherwise index past the end.
        if (index < VOICE_DRAWABLES.length) {
            voiceImage.setBackground(getResources().getDrawable(VOICE_DRAWABLES[index]));
        }
    }

    public void stopAnimation() {
        if (null != animator) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Supplies only the view's context. Messages, progress and results are ignored, so the outcome
     * comes from the user's button choice.
     */
    private AudioChecker.Callback<AudioChecker.AudioResult> checkCallback = new AudioChecker.Callback<AudioChecker.AudioResult>() {
        @Override
        public Context getContext() {
            return AudioCheckView.this.getContext();
        }

        @Override
        public void onMessage(String info) {

        }

        @Override
        public void onProgress(Object obj, boolean pass) {

        }

        @Override
        public void onResult(AudioChecker.AudioResult result) {

        }
    };

    private void registerCallback() {
        CheckManager.FACTORY.getInstance().startCheck(CheckFactory.CheckType.AUDIO, checkCallback);
    }

    private void stopCheck() {
        CheckManager.FACTORY.getInstance().stopCheck(CheckFactory.CheckType.AUDIO);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Detaching stops the animation and the AUDIO check.
        stopAnimation();
        stopCheck();
    }
}
