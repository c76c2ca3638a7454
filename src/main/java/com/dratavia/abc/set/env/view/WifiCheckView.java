/*
 * A Wi-Fi check card. startAnimations spins two rings in opposite directions and starts a WIFI
 * check through CheckManager, whose callback posts numbered messages to a Handler. The handler
 * stops the spinner and then either shrinks and regrows the circle into a good or bad state, or
 * reports failure to the CheckListener. Retry plays the same shrink-and-regrow back to the spinner
 * and, when it ends, starts a new check. The enabled flag gates both buttons and becomes true only
 * once a result is shown. Detaching stops the animations and the check.
 */
package com.dratavia.abc.set.env.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratavia.abc.R;
import com.dratavia.abc.set.env.check.CheckFactory;
import com.dratavia.abc.set.env.check.CheckManager;
import com.dratavia.abc.set.env.check.wifi.WifiChecker;

import java.net.ConnectException;
import java.net.UnknownHostException;

public class WifiCheckView extends CheckView implements CheckStateListener {
    protected View outerRing;
    protected View innerRing;
    protected TextView progressText;
    protected View ball;
    protected Button retryButton;
    protected Button confirmButton;
    private View circleFrame;
    private TextView statusText;
    private TextView descText;
    private BubbleView bubbleView;

    private ObjectAnimator outerRingAnimator;
    private ObjectAnimator innerRingAnimator;
    private ValueAnimator resultAnimator;
    private ValueAnimator resetAnimator;
    /**
     * The last result delivered to onResult. Reset and the error paths leave it unchanged, so it
     * may be stale or null.
     */
    private WifiChecker.WifiResult checkResult;
    /**
     * Written only by handler cases 0 and 2, and passed to the listener on confirm.
     */
    private boolean netGood;
    /**
     * Starts false, so clicks are ignored until a result is shown. The buttons stay clickable and
     * are only recolored.
     */
    private boolean enabled;
    private CheckListener listener;
    /**
     * Created without a looper, so it runs on the thread that builds the view. Codes: 0 good
     * result, 1 progress text, 2 bad result, 3 failure reported to the listener.
     */
    private final Handler handler = new Handler() {
        @Override()
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // netGood
                    netGood = true;
                    stopAnimations();
                    showGoodResult();
                    break;
                case 1:
                    // obj is the "N%" string built in the progress callback.
                    progressText.setText(String.valueOf(msg.obj));
                    break;
                case 2:
                    // netBad
                    netGood = false;
                    stopAnimations();
                    showBadResult();
                    break;
                case 3:
                    // The spinner stops, but no result is shown and the buttons stay disabled.
                    stopAnimations();
                    notifyCheckDone();
                    break;
            }
        }
    };


    public WifiCheckView(@NonNull Context context) {
        this(context, null);
    }

    public WifiCheckView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WifiCheckView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.item_check_env_wifi, this, true);
        outerRing = findViewById(R.id.outer_ring);
        innerRing = findViewById(R.id.inner_ring);
        progressText = findViewById(R.id.progress);
        ball = findViewById(R.id.ball);
        retryButton = findViewById(R.id.retry_button);
        confirmButton = findViewById(R.id.confirm_button);
        circleFrame = findViewById(R.id.circle_frame);
        statusText = findViewById(R.id.status);
        descText = findViewById(R.id.des);
        bubbleView = findViewById(R.id.bubble_view);

        retryButton.setOnClickListener(this::onRetryClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void onRetryClick(View view) {
        if (!enabled)
            return;
        retry();
    }

    private void onConfirmClick(View view) {
        if (!enabled)
            return;
        if (listener != null) {
            listener.onCheckConfirmed(netGood, checkResult);
        }
    }

    public void setCheckListener(CheckListener listener) {
        this.listener = listener;
    }

    public void startAnimations() {
        // Running ring animators are cancelled first, so two animators never rotate the same view.
        if (outerRingAnimator != null && outerRingAnimator.isRunning()) {
            outerRingAnimator.cancel();
        }
        if (innerRingAnimator != null && innerRingAnimator.isRunning()) {
            innerRingAnimator.cancel();
        }

        // The outer ring turns to −360 (counter-clockwise) and the inner ring to +360, each one
        // turn per 5000 ms, linear and endlessly repeating.
        outerRingAnimator = ObjectAnimator.ofFloat(outerRing, "rotation", 0f, -360f);
        outerRingAnimator.setInterpolator(new LinearInterpolator());
        outerRingAnimator.setDuration(5000);
        outerRingAnimator.setRepeatMode(ObjectAnimator.RESTART);
        outerRingAnimator.setRepeatCount(ValueAnimator.INFINITE);

        innerRingAnimator = ObjectAnimator.ofFloat(innerRing, "rotation", 0f, 360f);
        innerRingAnimator.setInterpolator(new LinearInterpolator());
        innerRingAnimator.setDuration(5000);
        innerRingAnimator.setRepeatMode(ObjectAnimator.RESTART);
        innerRingAnimator.setRepeatCount(ValueAnimator.INFINITE);

        outerRingAnimator.start();
        innerRingAnimator.start();
        // Every call starts a fresh check, including the call made when the reset animation ends.
        startNetworkCheck();
        bubbleView.startAnimating();
    }

    private void startNetworkCheck() {
        CheckManager.FACTORY.getInstance().startCheck(CheckFactory.CheckType.WIFI, networkCallback);
    }

    private final WifiChecker.WifiCallback<WifiChecker.WifiResult> networkCallback = new WifiChecker.WifiCallback<WifiChecker.WifiResult>() {
        @Override
        public void onResult(WifiChecker.WifiResult result) {
            Message message = handler.obtainMessage();
            checkResult = result;
            // Either speed under its limit makes the result bad; for example speedCdn 900 with
            // speedCos 300 gives code 2.
            if (result.getSpeedCdn() < 800 || result.getSpeedCos() < 400) {
                message.what = 2;
            } else {
                message.what = 0;
            }
            handler.sendMessage(message);
        }

        @Override
        public void onProgress(Object error, boolean flag) {
            Message message = handler.obtainMessage();
            // Host-lookup and connection failures become code 3 (failure). Any other error object
            // is shown as a bad result, with checkResult left as it was.
            if (error instanceof UnknownHostException || error instanceof ConnectException) {
                message.what = 3;
            } else {
                message.what = 2;
            }
            handler.sendMessage(message);
        }

        @Override
        public void onProgress(String s, int progress, int total) {
            // The text is taken from total, not progress, and capped at 100; total 130 shows
            // "100%".
            int showTotal = total;
            if (total > 100) {
                showTotal = 100;
            }
            Message message = handler.obtainMessage();
            message.obj = showTotal + "%";
            message.what = 1;
            handler.sendMessage(message);
        }

        @Override
        public void onMessage(String s) {

        }
    };

    public void stopAnimations() {
        // The fields are nulled so later null checks skip them and startAnimations builds new
        // animators.
        if (outerRingAnimator != null) {
            outerRingAnimator.cancel();
            outerRingAnimator = null;
        }
        if (innerRingAnimator != null) {
            innerRingAnimator.cancel();
            innerRingAnimator = null;
        }

        if (resetAnimator != null) {
            resetAnimator.removeAllListeners();
            resetAnimator.cancel();
            resetAnimator = null;
        }

        if (resultAnimator != null) {
            resultAnimator.cancel();
            resultAnimator = null;
        }

        if (bubbleView != null) {
            bubbleView.stopAnimating();
        }
    }

    @Override
    public void onCheckStarted() {
    }

    public void retry() {
        // resetViews starts the reset animation, whose end restarts the check. Disabling at once
        // means a second tap during the 400 ms replay is ignored.
        resetViews();
        setButtonsEnabled(false);
    }


    private void showGoodResult() {
        if (resultAnimator != null && resultAnimator.isRunning()) {
            resultAnimator.cancel();
        }
        // Runs 1→0, then reverses 0→1 once, at 200 ms per half, so the circle shrinks to nothing
        // and grows back over 400 ms.
        resultAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        resultAnimator.setInterpolator(new AccelerateInterpolator());
        resultAnimator.setDuration(200);
        resultAnimator.addUpdateListener(this::onGoodFadeUpdate);
        resultAnimator.setRepeatCount(1);
        resultAnimator.setRepeatMode(ValueAnimator.REVERSE);
        resultAnimator.start();

        statusText.setText(getResources().getString(R.string.net_good));
        descText.setVisibility(VISIBLE);
        descText.setText(getResources().getString(R.string.net_good_des));

        // Results are the only place the buttons become active.
        setButtonsEnabled(true);
    }

    private void onGoodFadeUpdate(ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        // The swap happens while the circle is almost invisible, which hides the background
        // change. It fires on several frames in both halves, but setting the same values again is
        // harmless.
        if (progress <= 0.1) {
            circleFrame.setBackground(getResources().getDrawable(R.drawable.bg_wifi_good));
            setRingsVisibility(View.GONE);
        }
        circleFrame.setScaleX(progress);
        circleFrame.setScaleY(progress);
    }

    /**
     * Matches the good-result path except for the drawable and the strings.
     */
    private void showBadResult() {
        if (resultAnimator != null && resultAnimator.isRunning()) {
            resultAnimator.cancel();
        }
        resultAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        resultAnimator.setInterpolator(new AccelerateInterpolator());
        resultAnimator.setDuration(200);
        resultAnimator.addUpdateListener(this::onBadFadeUpdate);
        resultAnimator.setRepeatCount(1);
        resultAnimator.setRepeatMode(ValueAnimator.REVERSE);
        resultAnimator.start();

        statusText.setText(getResources().getString(R.string.net_bad));
        descText.setVisibility(VISIBLE);
        descText.setText(getResources().getString(R.string.net_bad_des));

        setButtonsEnabled(true);
    }

    private void onBadFadeUpdate(ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        if (progress <= 0.1) {
            circleFrame.setBackground(getResources().getDrawable(R.drawable.bg_wifi_bad));
            setRingsVisibility(View.GONE);
        }
        circleFrame.setScaleX(progress);
        circleFrame.setScaleY(progress);
    }

    private void resetViews() {
        // The texts reset at once, while the circle change waits for the animation's midpoint.
        progressText.setText("0%");
        descText.setText("");
        descText.setVisibility(GONE);
        statusText.setText(getResources().getString(R.string.check_status_in));

        if (resetAnimator != null && resetAnimator.isRunning()) {
            resetAnimator.cancel();
        }
        // The same 400 ms shrink and regrow; near zero it clears the result background and shows
        // the spinner parts again.
        resetAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        resetAnimator.setInterpolator(new AccelerateInterpolator());
        resetAnimator.setDuration(200);
        resetAnimator.addUpdateListener(this::onResetFadeUpdate);
        // Animator.cancel() also delivers onAnimationEnd. Cancelling this animator here therefore
        // starts the rings and a new check as well; stopAnimations removes the listener first.
        resetAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The new spinner and check begin only after the regrow completes.
                startAnimations();
            }
        });
        resetAnimator.setRepeatCount(1);
        resetAnimator.setRepeatMode(ValueAnimator.REVERSE);
        resetAnimator.start();
    }

    private void onResetFadeUpdate(ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        if (progress <= 0.1) {
            circleFrame.setBackground(null);
            setRingsVisibility(View.VISIBLE);
        }
        circleFrame.setScaleX(progress);
        circleFrame.setScaleY(progress);
    }

    private void setButtonsEnabled(boolean enabled) {
        this.enabled = enabled;
        Resources resources = getResources();
        // Each button has a full-color and a 40 variant for the active and inactive states.
        int retryColor = resources.getColor(enabled ? R.color.color_7673FD : R.color.color_7673FD_40);
        retryButton.setTextColor(retryColor);
        int confirmColor = resources.getColor(enabled ? R.color.color_FF6E3C : R.color.color_FF6E3C_40);
        confirmButton.setTextColor(confirmColor);
    }

    /**
     * Shows or hides every spinner element together: both rings, the percentage, the ball and the
     * bubbles.
     */
    private void setRingsVisibility(int visibility) {
        outerRing.setVisibility(visibility);
        innerRing.setVisibility(visibility);
        progressText.setVisibility(visibility);
        ball.setVisibility(visibility);
        bubbleView.setVisibility(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // stopAnimations drops the reset animator's end listener before cancelling it, so no new
        // check starts after stopCheck.
        stopAnimations();
        // Animations are stopped before the WIFI check is stopped, so a pending reset end cannot
        // start a new check.
        CheckManager.FACTORY.getInstance().stopCheck(CheckFactory.CheckType.WIFI);
    }

    @Override
    public void onCheckReset() {
    }

    /**
     * Reached only from handler code 3, which is used for host-lookup or connection errors.
     */
    private void notifyCheckDone() {
        if (listener != null) {
            listener.onCheckFailed();
        }
    }

    /**
     * Receives a failure when the check errors on connection, and the confirm tap with the current
     * verdict.
     */
    public interface CheckListener {
        void onCheckFailed();

        /**
         * The result may be null if no onResult has arrived, for example after an error.
         */
        void onCheckConfirmed(boolean goodNet, WifiChecker.WifiResult result);
    }
}
