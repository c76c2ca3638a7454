/*
 * Runs a four-step device check (network, speaker playback, microphone, camera) and records each
 * outcome in an int status field and in a shared CheckResult. The CheckResult is submitted through
 * the EnvCheckPresenter.FACTORY instance. initViews starts step 0 on the CheckViewContainer. Each
 * result callback stores its status and shows the next step index, until onCameraResult shows the
 * success or failure mask. onNext skips a step and marks it failed, and onRecheck reruns a single
 * step. The reported flag stops the back paths from submitting a failed round again once it has
 * been sent, and resetState clears it for a new round.
 */
package com.dratavia.abc.set.env;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import util.AppLog;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.BaseActivity;
import com.dratavia.abc.BasePresenter;
import com.dratavia.abc.R;
import com.dratavia.abc.bean.CoursePosition;
import com.dratavia.abc.bean.User;
import com.dratavia.abc.dialog.WxBindDialog;
import com.dratavia.abc.extensions.ActivityLauncherKt;
import com.dratavia.abc.extensions.WindowExtensionsKt;
import com.dratavia.abc.lessonpath.LessonPathPadActivity;
import com.dratavia.abc.nhome.NetRetryActivity;
import com.dratavia.abc.set.env.check.CheckFactory;
import com.dratavia.abc.set.env.check.CheckManager;
import com.dratavia.abc.set.env.check.wifi.WifiChecker;
import com.dratavia.abc.set.env.entity.CheckResult;
import com.dratavia.abc.set.env.view.CheckStepView;
import com.dratavia.abc.set.env.view.CheckViewContainer;
import com.dratavia.abc.utils.DoubleClickGuard;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Receives step results from the check container, skip and recheck requests, and report outcomes;
 * it serves as callback for the container, the presenter, and the tips dialog.
 */
public final class EnvCheckActivity extends BaseActivity implements CheckTipsDialog.TipsCallback,
        EnvCheckPresenter.EnvCheckListener, EnvCheckView,
        CheckViewContainer.CheckContainerCallback {
    // Check states: unchecked = -1, passed = 1, failed keeps its default of 0
    private int statusFailed;
    /**
     * Created on the first showTips call and reused for every later tip, so only one tips dialog
     * instance exists per activity.
     */
    private CheckTipsDialog checkTipsDialog;
    /**
     * Created on the first tap on the contact text and kept, so later taps show the same dialog
     * again.
     */
    private WxBindDialog contactDialog;
    /**
     * Set whenever the CheckResult has been submitted; the back icon and onBackPressed submit only
     * while it is false, and resetState sets it back to false for a new round.
     */
    private boolean reported;
    // Cache of views looked up by id
    private HashMap viewCache;
    /**
     * Marks a step that has not reported yet; checksFinished treats any field still holding -1 as
     * an unfinished round.
     */
    private final int unchecked;
    /**
     * Value a step holds after passing; allPassed compares all four status fields against it.
     */
    private final int statusPassed;
    /**
     * Holds -1 (unchecked), 0 (failed) or 1 (passed) for the network step; the other three status
     * fields use the same values.
     */
    private int wifiStatus;
    private int audioStatus;
    private int micStatus;
    private int cameraStatus;
    /**
     * One CheckResult per activity, reused across rechecks; each callback writes its own fields
     * into it before it is submitted.
     */
    private CheckResult checkResult;

    /**
     * The final fields must be set before the status fields read them: if the status lines came
     * first they would copy the default 0 and every step would count as failed and finished before
     * running.
     */
    public EnvCheckActivity() {
        this.unchecked = -1;
        this.statusPassed = 1;
        this.wifiStatus = this.unchecked;
        this.audioStatus = this.unchecked;
        this.micStatus = this.unchecked;
        this.cameraStatus = this.unchecked;
        this.checkResult = new CheckResult();
    }

    /**
     * Hands the base class the presenter built by createPresenter, so each call builds a new
     * EnvCheckDialog.
     */
    public BasePresenter initPresenter() {
        return (BasePresenter) createPresenter();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Turning keep-screen-on for this window stops the display from sleeping while checks such
        // as camera and microphone run without touch input.
        super.onCreate(bundle);
        Window window = getWindow();
        Intrinsics.checkExpressionValueIsNotNull(window, "window");
        WindowExtensionsKt.setKeepScreenOn(window, true);
    }

    /**
     * Builds a new presenter on every call, passing this activity to it.
     */
    public EnvCheckDialog createPresenter() {
        return new EnvCheckDialog(this);
    }

    @Override
    public void initViews() {
        // The callback is registered before showCheck(0) below, so the first step's results reach
        // this activity.
        CheckViewContainer checkViewContainer = (CheckViewContainer) findCachedViewById(R.id.content);
        if (checkViewContainer != null) {
            checkViewContainer.setCallback(this);
        }
        ImageView imageView = (ImageView) findCachedViewById(R.id.back);
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Submits only when all four steps have a result, at least one failed, and
                    // nothing was sent yet; a null listener is passed instead of this activity.
                    if (checksFinished() && !allPassed() && !reported) {
                        reported = true;
                        EnvCheckPresenter.FACTORY.getInstance().runCheck(checkResult, null);
                    }
                    EnvCheckActivity.this.finish();
                }
            });
        }
        // Seconds since the epoch from integer division, so 5250 ms becomes 5; resetState writes
        // the same kind of value for each new round.
        this.checkResult.timestamp = System.currentTimeMillis() / 1000;
        CheckViewContainer checkViewContainer2 = (CheckViewContainer) findCachedViewById(R.id.content);
        if (checkViewContainer2 != null) {
            // Index 0 is the network step; later steps use 1 for audio, 2 for microphone and 3 for
            // camera.
            checkViewContainer2.showCheck(0);
        }
    }

    /**
     * True only when no status is still -1; with wifi=1, audio=0, mic=-1, camera=-1 it returns
     * false because the microphone has not reported.
     */
    private final boolean checksFinished() {
        return this.wifiStatus != this.unchecked && this.audioStatus != this.unchecked
                && this.micStatus != this.unchecked && this.cameraStatus != this.unchecked;
    }

    /**
     * Needs all four statuses equal to 1; wifi=1, audio=0, mic=1, camera=1 returns false. A true
     * result also means checksFinished is true, since -1 is never 1.
     */
    private final boolean allPassed() {
        return this.wifiStatus == this.statusPassed && this.audioStatus == this.statusPassed
                && this.micStatus == this.statusPassed && this.cameraStatus == this.statusPassed;
    }

    /**
     * Returns the round to its starting state: nothing submitted, every step unchecked, request
     * type 0 and a fresh timestamp. Speed and capture fields in CheckResult keep their old values
     * until the next callbacks overwrite them.
     */
    private final void resetState() {
        this.reported = false;
        this.wifiStatus = this.unchecked;
        this.audioStatus = this.unchecked;
        this.micStatus = this.unchecked;
        this.cameraStatus = this.unchecked;
        CheckResult result = this.checkResult;
        // Reset to 0 because the failure report sets it to 1, and a later success or back-key
        // submission should not inherit that value.
        result.reqType = 0;
        result.timestamp = System.currentTimeMillis() / 1000;
    }

    @Override
    public void onCheckResult(boolean passed, WifiChecker.WifiResult wifiResult) {
        Intrinsics.checkParameterIsNotNull(wifiResult, "result");
        // A failure stores statusFailed, which holds its default value 0.
        this.wifiStatus = passed ? this.statusPassed : this.statusFailed;
        this.checkResult.speedCdn = wifiResult.getSpeedCdn();
        this.checkResult.speedCos = wifiResult.getSpeedCos();
        CheckViewContainer checkViewContainer = (CheckViewContainer) findCachedViewById(R.id.content);
        if (checkViewContainer != null) {
            checkViewContainer.showCheck(1);
        }
        CheckStepView checkStepView = (CheckStepView) findCachedViewById(R.id.top_step);
        if (checkStepView != null) {
            checkStepView.advanceStep();
        }
    }

    /**
     * Audio result: the same 1 or 0 goes both to audioStatus and to checkResult.audioPlay, then
     * the microphone step (index 2) is shown.
     */
    @Override
    public void onAudioResult(boolean passed) {
        this.audioStatus = passed ? this.statusPassed : this.statusFailed;
        this.checkResult.audioPlay = this.audioStatus;
        CheckViewContainer checkViewContainer = (CheckViewContainer) findCachedViewById(R.id.content);
        if (checkViewContainer != null) {
            checkViewContainer.showCheck(2);
        }
        CheckStepView checkStepView = (CheckStepView) findCachedViewById(R.id.top_step);
        if (checkStepView != null) {
            checkStepView.advanceStep();
        }
    }

    /**
     * Microphone result: status mirrored into micCapture, then the camera step (index 3) is shown.
     */
    @Override
    public void onMicResult(boolean passed) {
        this.micStatus = passed ? this.statusPassed : this.statusFailed;
        this.checkResult.micCapture = this.micStatus;
        CheckViewContainer checkViewContainer = (CheckViewContainer) findCachedViewById(R.id.content);
        if (checkViewContainer != null) {
            checkViewContainer.showCheck(3);
        }
        CheckStepView checkStepView = (CheckStepView) findCachedViewById(R.id.top_step);
        if (checkStepView != null) {
            checkStepView.advanceStep();
        }
    }

    /**
     * Last step, so no further showCheck call; the step bar is closed and one of the two end masks
     * is chosen from all four statuses, not just the camera result.
     */
    @Override
    public void onCameraResult(boolean passed) {
        this.cameraStatus = passed ? this.statusPassed : this.statusFailed;
        this.checkResult.camCapture = this.cameraStatus;
        CheckStepView checkStepView = (CheckStepView) findCachedViewById(R.id.top_step);
        if (checkStepView != null) {
            checkStepView.onAllStepsDone();
        }
        // Example: wifi=1, audio=0 (skipped), mic=1, camera=1 makes allPassed false, so the
        // failure screen appears even though the camera passed.
        if (allPassed()) {
            showSuccessState();
        } else {
            showFailedState();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Reveals the success overlay and binds its button, which submits the result and opens the
     * lesson path screen.
     */
    private final void showSuccessState() {
        RelativeLayout relativeLayout = (RelativeLayout) findCachedViewById(R.id.mask_success);
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.VISIBLE);
        }
        ((Button) findCachedViewById(R.id.learn_time)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignoring rapid second taps keeps the result from being submitted twice and the
                // next screen from opening twice.
                if (DoubleClickGuard.isDoubleClick()) {
                    return;
                }
                // Marked before submitting, so the result counts as sent even though the activity
                // finishes right after.
                reported = true;
                EnvCheckPresenter.FACTORY.getInstance().runCheck(checkResult, null);
                Intent intent = new Intent(EnvCheckActivity.this, LessonPathPadActivity.class);
                // Stays null when no user is stored or the user has no course position; the extra
                // is then written with a null value.
                Integer level = null;
                User user = AppConfig.getUser();
                if (user != null) {
                    CoursePosition coursePosition = user.getCourse_position();
                    if (coursePosition != null) {
                        level = coursePosition.getLevel();
                    }
                }
                // The cast picks the Serializable overload of putExtra, so the boxed Integer, or
                // null, is stored as is.
                intent.putExtra("level", (Serializable) level);
                EnvCheckActivity.this.startActivity(intent);
                // Finishing here removes the check screen, so going back from the lesson path does
                // not return to it.
                EnvCheckActivity.this.finish();
            }
        });
    }

    /**
     * Builds the failure overlay: every row is first set to good or normal with the neutral colour
     * and its tips hidden, then each failed step is turned red and its tips shown with a running
     * number.
     */
    private final void showFailedState() {
        RelativeLayout relativeLayout = (RelativeLayout) findCachedViewById(R.id.mask_failed);
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.VISIBLE);
        }
        // Re-enabled and given the full colour because the report click disables and dims it, and
        // an earlier round may have left it that way.
        Button button = (Button) findCachedViewById(R.id.failed_report);
        Intrinsics.checkExpressionValueIsNotNull(button, "failed_report");
        button.setEnabled(true);
        ((Button) findCachedViewById(R.id.failed_report)).setText(getResources().getString(R.string.report_error));
        ((Button) findCachedViewById(R.id.failed_report)).setTextColor(getResources().getColor(R.color.color_FF6E3C));
        TextView textView = (TextView) findCachedViewById(R.id.contact_service);
        if (textView != null) {
            TextPaint paint = textView.getPaint();
            if (paint != null) {
                // setFlags replaces every paint flag rather than adding one, which is why
                // anti-aliasing is switched back on in the next block.
                paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            }
        }
        // Runs after the flag replacement above; the replacement dropped anti-aliasing along with
        // every other paint flag.
        TextView textView2 = (TextView) findCachedViewById(R.id.contact_service);
        if (textView2 != null) {
            TextPaint paint2 = textView2.getPaint();
            if (paint2 != null) {
                paint2.setAntiAlias(true);
            }
        }
        ((TextView) findCachedViewById(R.id.status_wifi)).setText(getResources().getString(R.string.status_good));
        ((TextView) findCachedViewById(R.id.status_wifi)).setTextColor(getResources().getColor(R.color.color_5A555F));
        ((TextView) findCachedViewById(R.id.status_audio)).setText(getResources().getString(R.string.status_normal));
        ((TextView) findCachedViewById(R.id.status_audio)).setTextColor(getResources().getColor(R.color.color_5A555F));
        ((TextView) findCachedViewById(R.id.status_mic)).setText(getResources().getString(R.string.status_normal));
        ((TextView) findCachedViewById(R.id.status_mic)).setTextColor(getResources().getColor(R.color.color_5A555F));
        ((TextView) findCachedViewById(R.id.status_camera)).setText(getResources().getString(R.string.status_normal));
        ((TextView) findCachedViewById(R.id.status_camera)).setTextColor(getResources().getColor(R.color.color_5A555F));
        // All tip blocks are hidden first so that, after a recheck, tips from the previous round
        // do not stay visible for steps that now pass.
        LinearLayout linearLayout = (LinearLayout) findCachedViewById(R.id.layout_net_title);
        Intrinsics.checkExpressionValueIsNotNull(linearLayout, "layout_net_title");
        linearLayout.setVisibility(View.GONE);
        TextView textView3 = (TextView) findCachedViewById(R.id.layout_net_tips);
        Intrinsics.checkExpressionValueIsNotNull(textView3, "layout_net_tips");
        textView3.setVisibility(View.GONE);
        LinearLayout linearLayout2 = (LinearLayout) findCachedViewById(R.id.layout_audio_title);
        Intrinsics.checkExpressionValueIsNotNull(linearLayout2, "layout_audio_title");
        linearLayout2.setVisibility(View.GONE);
        TextView textView4 = (TextView) findCachedViewById(R.id.layout_audio_tips);
        Intrinsics.checkExpressionValueIsNotNull(textView4, "layout_audio_tips");
        textView4.setVisibility(View.GONE);
        LinearLayout linearLayout3 = (LinearLayout) findCachedViewById(R.id.layout_mic_title);
        Intrinsics.checkExpressionValueIsNotNull(linearLayout3, "layout_mic_title");
        linearLayout3.setVisibility(View.GONE);
        TextView textView5 = (TextView) findCachedViewById(R.id.layout_mic_tips);
        Intrinsics.checkExpressionValueIsNotNull(textView5, "layout_mic_tips");
        textView5.setVisibility(View.GONE);
        LinearLayout linearLayout4 = (LinearLayout) findCachedViewById(R.id.layout_camera_title);
        Intrinsics.checkExpressionValueIsNotNull(linearLayout4, "layout_camera_title");
        linearLayout4.setVisibility(View.GONE);
        TextView textView6 = (TextView) findCachedViewById(R.id.layout_camera_tips);
        Intrinsics.checkExpressionValueIsNotNull(textView6, "layout_camera_tips");
        textView6.setVisibility(View.GONE);
        // The contact text gets its click listener here, only once the failure view is shown.
        hookContactService();
        // The recheck button runs a full new round from step 0 on the same CheckResult.
        Button recheckButton = (Button) findCachedViewById(R.id.recheck);
        if (recheckButton != null) {
            recheckButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    RelativeLayout maskFailed = (RelativeLayout) EnvCheckActivity.this.findCachedViewById(R.id.mask_failed);
                    if (maskFailed != null) {
                        maskFailed.setVisibility(View.GONE);
                    }
                    // The statuses must be cleared before the container restarts, or a result from
                    // the new round could be judged together with the previous round's values.
                    resetState();
                    CheckStepView checkStepView = (CheckStepView) EnvCheckActivity.this.findCachedViewById(R.id.top_step);
                    if (checkStepView != null) {
                        // The step bar is cleared as well, so it moves forward again from the
                        // first step.
                        checkStepView.resetSteps();
                    }
                    CheckViewContainer checkViewContainer = (CheckViewContainer) EnvCheckActivity.this.findCachedViewById(R.id.content);
                    if (checkViewContainer != null) {
                        checkViewContainer.showCheckAndStart(0, true);
                    }
                }
            });
        }
        ((Button) findCachedViewById(R.id.failed_report)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Button reportButton = (Button) EnvCheckActivity.this.findCachedViewById(R.id.failed_report);
                Intrinsics.checkExpressionValueIsNotNull(reportButton, "failed_report");
                reportButton.setEnabled(false);
                ((Button) EnvCheckActivity.this.findCachedViewById(R.id.failed_report))
                        .setTextColor(EnvCheckActivity.this.getResources().getColor(R.color.color_FF6E3C_50));
                checkResult.reqType = 1;
                EnvCheckPresenter.FACTORY.getInstance().runCheck(checkResult, EnvCheckActivity.this);
                // Set after the submission call, so a later back press does not send the same
                // failed round again.
                reported = true;
            }
        });
        // Numbers the failed items in a fixed order (network, audio, microphone, camera). Example:
        // network passes and audio and camera fail, so audio shows "01" and camera shows "02". The
        // "0" prefix gives two digits since at most four items exist.
        int tipNumber = 1;
        if (this.wifiStatus != this.statusPassed) {
            TextView textView7 = (TextView) findCachedViewById(R.id.status_wifi);
            if (textView7 != null) {
                textView7.setText(getString(R.string.status_abnormal));
            }
            TextView textView8 = (TextView) findCachedViewById(R.id.status_wifi);
            if (textView8 != null) {
                textView8.setTextColor(getResources().getColor(R.color.color_FF513F));
            }
            LinearLayout linearLayout5 = (LinearLayout) findCachedViewById(R.id.layout_net_title);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout5, "layout_net_title");
            linearLayout5.setVisibility(View.VISIBLE);
            TextView textView9 = (TextView) findCachedViewById(R.id.layout_net_tips);
            Intrinsics.checkExpressionValueIsNotNull(textView9, "layout_net_tips");
            textView9.setVisibility(View.VISIBLE);
            ((TextView) findCachedViewById(R.id.net_number)).setText("0" + tipNumber);
            // Increased only after a failed row uses it, so the numbers have no gaps.
            tipNumber++;
        }
        if (this.audioStatus != this.statusPassed) {
            TextView textView10 = (TextView) findCachedViewById(R.id.status_audio);
            if (textView10 != null) {
                textView10.setText(getString(R.string.status_abnormal));
            }
            TextView textView11 = (TextView) findCachedViewById(R.id.status_audio);
            if (textView11 != null) {
                textView11.setTextColor(getResources().getColor(R.color.color_FF513F));
            }
            LinearLayout linearLayout6 = (LinearLayout) findCachedViewById(R.id.layout_audio_title);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout6, "layout_audio_title");
            linearLayout6.setVisibility(View.VISIBLE);
            TextView textView12 = (TextView) findCachedViewById(R.id.layout_audio_tips);
            Intrinsics.checkExpressionValueIsNotNull(textView12, "layout_audio_tips");
            textView12.setVisibility(View.VISIBLE);
            ((TextView) findCachedViewById(R.id.audio_number)).setText("0" + tipNumber);
            tipNumber++;
        }
        if (this.micStatus != this.statusPassed) {
            TextView textView13 = (TextView) findCachedViewById(R.id.status_mic);
            if (textView13 != null) {
                textView13.setText(getString(R.string.status_abnormal));
            }
            TextView textView14 = (TextView) findCachedViewById(R.id.status_mic);
            if (textView14 != null) {
                textView14.setTextColor(getResources().getColor(R.color.color_FF513F));
            }
            LinearLayout linearLayout7 = (LinearLayout) findCachedViewById(R.id.layout_mic_title);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout7, "layout_mic_title");
            linearLayout7.setVisibility(View.VISIBLE);
            TextView textView15 = (TextView) findCachedViewById(R.id.layout_mic_tips);
            Intrinsics.checkExpressionValueIsNotNull(textView15, "layout_mic_tips");
            textView15.setVisibility(View.VISIBLE);
            ((TextView) findCachedViewById(R.id.mic_number)).setText("0" + tipNumber);
            tipNumber++;
        }
        // Camera is the last row, so its number is not increased afterwards.
        if (this.cameraStatus != this.statusPassed) {
            TextView textView16 = (TextView) findCachedViewById(R.id.status_camera);
            if (textView16 != null) {
                textView16.setText(getString(R.string.status_abnormal));
            }
            TextView textView17 = (TextView) findCachedViewById(R.id.status_camera);
            if (textView17 != null) {
                textView17.setTextColor(getResources().getColor(R.color.color_FF513F));
            }
            LinearLayout linearLayout8 = (LinearLayout) findCachedViewById(R.id.layout_camera_title);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout8, "layout_camera_title");
            linearLayout8.setVisibility(View.VISIBLE);
            TextView textView18 = (TextView) findCachedViewById(R.id.layout_camera_tips);
            Intrinsics.checkExpressionValueIsNotNull(textView18, "layout_camera_tips");
            textView18.setVisibility(View.VISIBLE);
            ((TextView) findCachedViewById(R.id.camera_number)).setText("0" + tipNumber);
        }
    }

    @Override
    public void showTips(CheckTipsDialog.TipsData tipsData) {
        if (this.checkTipsDialog == null) {
            this.checkTipsDialog = new CheckTipsDialog();
            CheckTipsDialog checkTipsDialog = this.checkTipsDialog;
            if (checkTipsDialog == null) {
                Intrinsics.throwNpe();
            }
            checkTipsDialog.setCallback(this);
        }
        CheckTipsDialog checkTipsDialog2 = this.checkTipsDialog;
        if (checkTipsDialog2 == null) {
            Intrinsics.throwNpe();
        }
        // A null getDialog() skips the showing test, and the tip is set and shown.
        if (checkTipsDialog2.getDialog() != null) {
            CheckTipsDialog checkTipsDialog3 = this.checkTipsDialog;
            if (checkTipsDialog3 == null) {
                Intrinsics.throwNpe();
            }
            Dialog dialog = checkTipsDialog3.getDialog();
            if (dialog == null) {
                Intrinsics.throwNpe();
            }
            Intrinsics.checkExpressionValueIsNotNull(dialog, "mCheckTipsDialog!!.dialog!!");
            if (dialog.isShowing()) {
                return;
            }
        }
        CheckTipsDialog checkTipsDialog4 = this.checkTipsDialog;
        if (checkTipsDialog4 != null) {
            // The tip data is replaced before show, so a reused dialog displays the latest tip.
            checkTipsDialog4.setTipsData(tipsData);
        }
        CheckTipsDialog checkTipsDialog5 = this.checkTipsDialog;
        if (checkTipsDialog5 != null) {
            checkTipsDialog5.show(getSupportFragmentManager());
        }
    }

    @Override
    public void onRecheck(String micOrSpeaker) {
        if ("MIC".equals(micOrSpeaker)) {
            CheckViewContainer checkViewContainer = (CheckViewContainer) findCachedViewById(R.id.content);
            if (checkViewContainer != null) {
                checkViewContainer.showCheckAndStart(2, true);
            }
        } else if ("AUDIO".equals(micOrSpeaker)) {
            ((CheckViewContainer) findCachedViewById(R.id.content)).showCheckAndStart(1, true);
        }
    }

    @Override
    public void onError() {
        try {
            // Re-enables the report button once the retry screen returns
            final class RetryResultCallback extends Lambda implements Function1 {
                RetryResultCallback() {
                    super(1);
                }

                @Override
                public Object invoke(Object o) {
                    invoke((Intent) o);
                    return Unit.INSTANCE;
                }

                /**
                 * Ignores the returned intent's contents; its only job is to restore the report
                 * button.
                 */
                public final void invoke(Intent it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    Button button = (Button) EnvCheckActivity.this.findCachedViewById(R.id.failed_report);
                    Intrinsics.checkExpressionValueIsNotNull(button, "failed_report");
                    button.setEnabled(true);
                    ((Button) EnvCheckActivity.this.findCachedViewById(R.id.failed_report))
                            .setTextColor(EnvCheckActivity.this.getResources().getColor(R.color.color_FF6E3C));
                }
            }
            Function1<Intent, Unit> callback = new RetryResultCallback();
            // No extras are passed, so the copy loop below does not run for this launch.
            Pair[] params = new Pair[0];
            Bundle options = null;
            Pair transition = null;
            Context context = this;
            Intent intent = new Intent(context, NetRetryActivity.class);
            // Copies each extra into the intent by its runtime type
            for (Pair param : params) {
                Object value = param.getSecond();
                if (value == null) {
                    intent.putExtra((String) param.getFirst(), (Serializable) null);
                } else if (value instanceof Integer) {
                    intent.putExtra((String) param.getFirst(), ((Number) value).intValue());
                } else if (value instanceof Long) {
                    intent.putExtra((String) param.getFirst(), ((Number) value).longValue());
                } else if (value instanceof CharSequence) {
                    intent.putExtra((String) param.getFirst(), (CharSequence) value);
                } else if (value instanceof String) {
                    intent.putExtra((String) param.getFirst(), (String) value);
                } else if (value instanceof Float) {
                    intent.putExtra((String) param.getFirst(), ((Number) value).floatValue());
                } else if (value instanceof Double) {
                    intent.putExtra((String) param.getFirst(), ((Number) value).doubleValue());
                } else if (value instanceof Character) {
                    intent.putExtra((String) param.getFirst(), ((Character) value).charValue());
                } else if (value instanceof Short) {
                    intent.putExtra((String) param.getFirst(), ((Number) value).shortValue());
                } else if (value instanceof Boolean) {
                    intent.putExtra((String) param.getFirst(), ((Boolean) value).booleanValue());
                } else if (value instanceof Serializable) {
                    intent.putExtra((String) param.getFirst(), (Serializable) value);
                } else if (value instanceof Bundle) {
                    intent.putExtra((String) param.getFirst(), (Bundle) value);
                } else if (value instanceof Parcelable) {
                    intent.putExtra((String) param.getFirst(), (Parcelable) value);
                } else if (value instanceof Object[]) {
                    Object[] array = (Object[]) value;
                    if (array instanceof CharSequence[]) {
                        intent.putExtra((String) param.getFirst(), (Serializable) value);
                    } else if (array instanceof String[]) {
                        intent.putExtra((String) param.getFirst(), (Serializable) value);
                    } else {
                        if (!(array instanceof Parcelable[])) {
                            throw new Exception("Intent extra " + (String) param.getFirst() + " has wrong type "
                                    + array.getClass().getName());
                        }
                        intent.putExtra((String) param.getFirst(), (Serializable) value);
                    }
                } else if (value instanceof int[]) {
                    intent.putExtra((String) param.getFirst(), (int[]) value);
                } else if (value instanceof long[]) {
                    intent.putExtra((String) param.getFirst(), (long[]) value);
                } else if (value instanceof float[]) {
                    intent.putExtra((String) param.getFirst(), (float[]) value);
                } else if (value instanceof double[]) {
                    intent.putExtra((String) param.getFirst(), (double[]) value);
                } else if (value instanceof char[]) {
                    intent.putExtra((String) param.getFirst(), (char[]) value);
                } else if (value instanceof short[]) {
                    intent.putExtra((String) param.getFirst(), (short[]) value);
                } else {
                    if (!(value instanceof boolean[])) {
                        throw new Exception("Intent extra " + (String) param.getFirst() + " has wrong type "
                                + value.getClass().getName());
                    }
                    intent.putExtra((String) param.getFirst(), (boolean[]) value);
                }
            }
            // Starts the retry screen with no options bundle and no transition; the callback runs
            // when it returns a result.
            ActivityLauncherKt.launchIntentForResult(this, intent, options, transition, callback);
        } catch (Throwable throwable) {
            // Any failure, including the checked Exception from the copy loop, is rethrown
            // unchanged, without a throws clause on onError.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onSuccess() {
        AppLog.toast(getString(R.string.report_success));
        ((Button) findCachedViewById(R.id.failed_report)).setText(getResources().getString(R.string.report_finish));
    }

    @Override
    public void onNetOffline(Object reason) {
        View netOffline = findCachedViewById(R.id.net_offline);
        Intrinsics.checkExpressionValueIsNotNull(netOffline, "net_offline");
        netOffline.setVisibility(View.VISIBLE);
        ((ImageView) findCachedViewById(R.id.net_retry_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EnvCheckActivity.this.finish();
            }
        });
        ((TextView) findCachedViewById(R.id.net_retry_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                View offlineView = EnvCheckActivity.this.findCachedViewById(R.id.net_offline);
                Intrinsics.checkExpressionValueIsNotNull(offlineView, "net_offline");
                offlineView.setVisibility(View.GONE);
                CheckViewContainer checkViewContainer = (CheckViewContainer) EnvCheckActivity.this.findCachedViewById(R.id.content);
                if (checkViewContainer != null) {
                    // Restarts from step 0 without calling resetState, so step statuses from
                    // before the outage remain until new results replace them.
                    checkViewContainer.showCheckAndStart(0, true);
                }
            }
        });
    }

    /**
     * Binds the contact text so a tap shows the contact dialog; any Exception while creating or
     * showing it is caught and reported with a fixed toast message instead of crashing.
     */
    private final void hookContactService() {
        TextView textView = (TextView) findCachedViewById(R.id.contact_service);
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    try {
                        if (contactDialog == null) {
                            contactDialog = new WxBindDialog(EnvCheckActivity.this);
                        }
                        WxBindDialog dialog = contactDialog;
                        if (dialog == null) {
                            Intrinsics.throwNpe();
                        }
                        dialog.show();
                    } catch (Exception e) {
                        AppLog.toast("\u4e8c\u7ef4\u7801\u83b7\u53d6\u5f02\u5e38");
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        if (checksFinished() && !allPassed() && !this.reported) {
            this.reported = true;
            EnvCheckPresenter.FACTORY.getInstance().runCheck(this.checkResult, null);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, it stops every running check held by the CheckManager
        // singleton, so none keeps running after the screen is gone.
        CheckManager.FACTORY.getInstance().stopAll();
    }

    @Override
    public void onNext(String micOrSpeaker) {
        if ("AUDIO".equals(micOrSpeaker)) {
            CheckManager.FACTORY.getInstance().stopCheck(CheckFactory.CheckType.AUDIO);
            this.audioStatus = this.statusFailed;
            this.checkResult.audioPlay = this.audioStatus;
            CheckStepView checkStepView = (CheckStepView) findCachedViewById(R.id.top_step);
            if (checkStepView != null) {
                checkStepView.advanceStep();
            }
            CheckViewContainer checkViewContainer = (CheckViewContainer) findCachedViewById(R.id.content);
            if (checkViewContainer != null) {
                checkViewContainer.showCheck(2);
            }
        } else if ("MIC".equals(micOrSpeaker)) {
            CheckManager.FACTORY.getInstance().stopCheck(CheckFactory.CheckType.MIC);
            this.micStatus = this.statusFailed;
            this.checkResult.micCapture = this.micStatus;
            CheckStepView checkStepView = (CheckStepView) findCachedViewById(R.id.top_step);
            if (checkStepView != null) {
                checkStepView.advanceStep();
            }
            CheckViewContainer checkViewContainer = (CheckViewContainer) findCachedViewById(R.id.content);
            if (checkViewContainer != null) {
                checkViewContainer.showCheck(3);
            }
        } else if ("CAMERA".equals(micOrSpeaker)) {
            CheckManager.FACTORY.getInstance().stopCheck(CheckFactory.CheckType.CAMERA);
            this.cameraStatus = this.statusFailed;
            this.checkResult.camCapture = this.cameraStatus;
            CheckStepView checkStepView = (CheckStepView) findCachedViewById(R.id.top_step);
            if (checkStepView != null) {
                checkStepView.onAllStepsDone();
            }
            // A skipped camera step means not all passed, so the failure screen is shown without
            // testing allPassed.
            showFailedState();
        }
    }

    @Override
    public void onDismissed() {
        CheckViewContainer checkViewContainer = (CheckViewContainer) findCachedViewById(R.id.content);
        if (checkViewContainer != null) {
            checkViewContainer.stopCurrentCheck();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        CheckViewContainer checkViewContainer = (CheckViewContainer) findCachedViewById(R.id.content);
        if (checkViewContainer != null) {
            checkViewContainer.startCurrentCheck();
        }
        super.onAttachFragment(fragment);
    }

    @Override
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    public void clearFindViewByIdCache() {
    }

    @Override
    public void onRegisterSuccess() {
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is rethrown as is, checked
        // ones included; the method never returns, and the throw at its call site only satisfies
        // the compiler.
        throw (T) thrown;
    }
}
