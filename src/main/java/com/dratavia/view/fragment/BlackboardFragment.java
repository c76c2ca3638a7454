/*
 * Runs a lesson blackboard from scripted actions. subscribeActions hooks the presenter's
 * ActionRequest, so each incoming action reaches handleAction, which switches on actionType to
 * show or remove pictures, play Lottie animations, audio and video, or build timed games inside
 * the clRightContent container. The width state set through setScales, open, close, restoreWidth
 * and fitCourseWidth decides which scale the games and tips use. Timed branches share one set of
 * fields (timer, times, countdownIcon, countdownText, lottiView), so cancelCountdown, reset and
 * the lifecycle callbacks can stop whichever countdown is current. Word games call back into the
 * presenter's V8 runtime through playScene, and the scene the script returns is played as a
 * one-scene lesson before the action finishes.
 */
package com.dratavia.view.fragment;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.orhanobut.logger.Logger;
import com.bumptech.glide.Glide;
import com.eclipsesource.v8.V8Array;
import com.google.gson.Gson;
import com.dratavia.R;
import com.dratavia.abc.audio.AudioPlayer;
import com.dratavia.abc.room.NewRoomActivity;
import com.dratavia.abc.nroom.aview.WrongWordsTextView;
import com.dratavia.abc.service.ServiceHolder;
import com.dratavia.abc.utils.DownloadPaths;
import com.dratavia.abc.utils.SharedPrefs;
import com.dratavia.abc.view.CourseImageView;
import com.dratavia.abc.view.CourseRelativeLayout;
import com.dratavia.engine.ActionRequest;
import com.dratavia.drive.DriveAction;
import com.dratavia.abc.bean.pojo.Action;
import com.dratavia.abc.bean.pojo.DstObjs;
import com.dratavia.abc.bean.pojo.DrataViaLesson;
import com.dratavia.abc.bean.pojo.Scene;
import com.dratavia.presenter.ClassroomPresenter;
import com.dratavia.util.ActionReporter;
import com.dratavia.view.widget.AudioMatchGame;
import com.dratavia.view.widget.BlackboardView;
import com.dratavia.view.widget.CircleGameInteraction_;
import com.dratavia.view.widget.DropDownPics;
import com.dratavia.view.widget.FacsimileGame;
import com.dratavia.view.widget.MultiMatchGame;
import com.dratavia.view.widget.PicGuide;
import com.dratavia.view.widget.game.FlipFlopGame;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the blackboard. Script actions from the presenter's ActionRequest are dispatched by
 * actionType in handleAction. Pictures, animations, timers and games are added to clRightContent,
 * and videos go through videoView. Every branch must end in driveAction.callback, either right
 * away or from an animation, audio or scene callback.
 */
public class BlackboardFragment extends BaseFragment {
    /**
     * Last circle game built. CircleGameInteraction_ clears the previous one before replacing this
     * reference, and that branch's timer turns judging off on it when the timeout ends.
     */
    private CircleGameInteraction_ circleGame;
    /**
     * Both scales start at 1 so that sizes divided by them stay defined before setScales runs.
     * Script sizes are divided by them: a 600 unit animation with scaleLarge 1.5 becomes 400 px.
     */
    private float scaleLarge = 1;
    private float scaleSmall = 1;
    /**
     * Width in pixels the container takes when the board is open. After an int cast it is compared
     * with the layout width by isNarrow and with the measured width by isFullWidth, and
     * restoreWidth writes it back into the layout params.
     */
    private float fullWidth;
    private BlackboardView videoView;
    private CourseRelativeLayout clRightContent;
    /**
     * Stream over the JSON of the latest PlayAnimation_ resource, handed to the Lottie loader.
     * Each such action replaces it.
     */
    private FileInputStream is11;
    /**
     * Latest Lottie view added to the board, shared by PlayAnimation_ and by every final
     * countdown. Each new view replaces this reference, so cancelCountdown and the lifecycle
     * callbacks reach only the newest one.
     */
    private LottieAnimationView lottiView;
    /**
     * Seconds left in the current countdown. Each tick lowers it by one before showing it, and the
     * timed branches compare it with script values to turn the text red, show a tip, report a
     * midway point or start the final countdown.
     */
    private int times;
    private TextView countdownText;
    private ImageView countdownIcon;
    /**
     * Current countdown, kept so that cancelCountdown, reset and the lifecycle callbacks can
     * cancel it.
     */
    private CountDownTimer timer;
    /**
     * Course directory from DownloadPaths. It stays empty until initViews runs, and it is passed
     * to videoView and to the games as the root for resource paths.
     */
    private String coursePath = "";
    private float positionScaleX;

    /**
     * Empty public constructor, which the framework needs to recreate the fragment.
     */
    public BlackboardFragment() {
    }


    /**
     * Pins the container's layout width to the pixels it measures now, replacing MATCH_PARENT with
     * a fixed value. It only has an effect after layout, because getWidth is 0 before the first
     * layout pass. Afterwards isNarrow is false only if that width equals (int) fullWidth.
     */
    public void fitCourseWidth() {
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) clRightContent.getLayoutParams();
        llp.width = clRightContent.getWidth();
        clRightContent.setLayoutParams(llp);
    }

    /**
     * Must run before actions that size or place views. positionScaleX is used only as the x multiplier for
     * ShowTextArea_.
     */
    public void setScales(float scale_large, float scale_small, float positionScaleX, float fullWidth) {
        this.scaleLarge = scale_large;
        this.scaleSmall = scale_small;
        this.positionScaleX = positionScaleX;
        this.fullWidth = fullWidth;
    }

    @Override
    protected void initViews() {
        // Resolves the course directory once, from the presenter's course id. videoView must
        // already be bound by onCreateView here. Games built later read coursePath, so an action
        // handled before this runs would get an empty root.
        coursePath = DownloadPaths.INSTANCE.getCoursePath(((ClassroomPresenter) presenter).getCourseId());
        videoView.setCoursePath(coursePath);
    }

    /**
     * Runs on the thread that delivers actions. The Handlers and CountDownTimers created here bind
     * to that thread's looper, so that thread needs one. Nearly every branch casts getActivity()
     * to NewRoomActivity, which the check below guarantees at entry but not inside later
     * callbacks.
     */
    @Override
    protected void handleAction(final DriveAction driveAction, final Action action) {
        // The board's actions need NewRoomActivity's course pane; under another host (ClassroomActivity) they finish at once.
        if (!(getActivity() instanceof NewRoomActivity)) {
            action.isFinished = true;
            driveAction.callback.onActionFinished(action);
            return;
        }
        // A toCenter of 1 counts as full screen for PlayVideo_ and ExpandCourse_. Any other value,
        // 0 included, counts as not full.
        boolean fullScreen = (action.detail.toCenter == 1 ? true : false);//全屏、半屏
        // Narrow means the layout width differs from fullWidth, for example MATCH_PARENT after
        // close(), and then scaleLarge is used. At full layout width scaleSmall is used. Only the
        // multi-match, flip-flop and facsimile games and the multi-match tip use this value.
        float scale = isNarrow() ? scaleLarge : scaleSmall;
        switch (action.actionType) {
            case "DisappearObj_": {
                // Looks for the first CourseImageView whose resource id matches. The action
                // finishes as soon as the fade starts, and the view is removed later when the
                // fade's callback runs, so the script does not wait for the fade.
                for (int i = 0; i < clRightContent.getChildCount(); i++) {
                    View child = clRightContent.getChildAt(i);
                    if (child instanceof CourseImageView && ((CourseImageView) child).getResourceID().equals(action.detail.resourceID)) {
                        CourseImageView courseImageView = (CourseImageView) child;
                        courseImageView.fadeOut(new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                clRightContent.removeView(child);
                                return Unit.INSTANCE;
                            }
                        });
                        action.isFinished = true;
                        driveAction.callback.onActionFinished(action);
                        return;
                    }
                }
                // When no picture matches, the action still finishes so the script is not blocked.
                action.isFinished = true;
                driveAction.callback.onActionFinished(action);
                break;
            }
            case "BorderPic_":
                // Only the first matching picture is highlighted, with isRound == 1 choosing the
                // round form. The action finishes at once whether or not a picture matched.
                for (int i = 0; i < clRightContent.getChildCount(); i++) {
                    View child = clRightContent.getChildAt(i);
                    if (child instanceof CourseImageView && ((CourseImageView) child).getResourceID().equals(action.detail.resourceID)) {
                        CourseImageView courseImageView = (CourseImageView) child;
                        courseImageView.highlight(action.detail.isRound == 1);
                        action.isFinished = true;
                        driveAction.callback.onActionFinished(action);
                        return;
                    }
                }
                action.isFinished = true;
                driveAction.callback.onActionFinished(action);
                break;
            case "DisappearPic_":
                // getImage finds the picture by resource id, and the cast requires it to be a
                // CourseImageView. Unlike DisappearObj_, the action finishes only in the effect's
                // callback, so the script waits for the effect. The view is not removed here.
                CourseImageView courseImageView = (CourseImageView) clRightContent.getImage(action.detail.resourceID);
                if (courseImageView != null) {
                    courseImageView.playDisappearEffect(action.detail.disappearEffect, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            action.isFinished = true;
                            driveAction.callback.onActionFinished(action);
                            return Unit.INSTANCE;
                        }
                    });
                } else {
                    action.isFinished = true;
                    driveAction.callback.onActionFinished(action);
                }
                break;
            case "ShowPic_":
                // Passes both scales, the host activity and this fragment to the board view. The
                // action is reported finished right after showAction returns, so the script does
                // not wait for any loading or animation that showAction starts.
                videoView.showAction(driveAction, action, getContext(), clRightContent, scaleLarge, scaleSmall, ((NewRoomActivity) getActivity()), BlackboardFragment.this);
                action.isFinished = true;
                driveAction.callback.onActionFinished(action);
                break;
            case "PlayAnimation_":
                // Each PlayAnimation_ adds a new view to the container and makes it the shared
                // lottiView, replacing the reference held for an earlier animation or countdown.
                lottiView = new LottieAnimationView(getContext());
                if (lottiView != null) {
                    // circle_intro/data.json is placed as a square at the script position, given
                    // as fractions of the container. With pos (0.1, 0.2) in a 1200x800 container
                    // and scaleLarge 2, it sits at (120, 160) and is 300 px wide. Every other
                    // animation fills the container.
                    if (action.detail.resourceID.equals("circle_intro/data.json")) {
                        lottiView.setX(action.detail.pos.x * clRightContent.getWidth());
                        lottiView.setY(action.detail.pos.y * clRightContent.getHeight());
                        lottiView.setLayoutParams(new RelativeLayout.LayoutParams((int) (600f / scaleLarge), (int) (600f / scaleLarge)));
                    } else {
                        lottiView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    }
                    clRightContent.addView(lottiView);
                    try {
                        // Path is the course directory + "resource/animation/" + resourceID. The
                        // directory is read again from the presenter rather than from the
                        // coursePath field.
                        File file = new File(DownloadPaths.INSTANCE.getCoursePath(((ClassroomPresenter) presenter).getCourseId()) + "resource/animation/" + action.detail.resourceID);

                        is11 = new FileInputStream(file);
                        // Images used by the animation are read from the animation's own folder,
                        // which is the first segment of resourceID. For resourceID
                        // "game_victory/data.json" and an asset with dir "images/" and file
                        // "img_0.png", the file read is
                        // .../resource/animation/game_victory/images/img_0.png. A missing image
                        // file is printed, and decoding then gets a null stream.
                        lottiView.setImageAssetDelegate(new ImageAssetDelegate() {
                            @Override
                            public Bitmap fetchBitmap(LottieImageAsset asset) {
                                FileInputStream inputStream = null;
                                try {
                                    inputStream = new FileInputStream(new File(DownloadPaths.INSTANCE.getCoursePath(((ClassroomPresenter) presenter).getCourseId()) + "resource/animation/" + action.detail.resourceID.split("/")[0] +
                                            "/" + asset.getDirName() + asset.getFileName()));
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                return BitmapFactory.decodeStream(inputStream, null, new BitmapFactory.Options());
                            }
                        });

                        // The composition loads asynchronously and is set on the view only when
                        // loading ends. If the JSON file is missing, the exception is printed, the
                        // view stays in the container without a composition, and the action
                        // finishes at once (the circle intro, which reports nothing, excepted).
                        LottieComposition.Factory.fromInputStream(is11, new OnCompositionLoadedListener() {

                            @Override
                            public void onCompositionLoaded(@Nullable LottieComposition com) {
                                lottiView.setComposition(com);
                                lottiView.playAnimation();
                            }
                        });
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        if (!action.detail.resourceID.equals("circle_intro/data.json")) {
                            action.isFinished = true;
                            driveAction.callback.onActionFinished(action);
                        }
                    }
                    lottiView.addAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        // The end handling depends on the resource. circle_intro reports nothing
                        // and leaves its view in place. game_victory finishes the action only when
                        // runAfterCourseLoad runs its callback. Any other animation finishes at
                        // once. The cancel calls make onAnimationCancel hide the view.
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            if (action.detail.resourceID.equals("circle_intro/data.json")) {
                            } else if (action.detail.resourceID.equals("game_victory/data.json")) {
                                ((NewRoomActivity) getActivity()).runAfterCourseLoad(new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        action.isFinished = true;
                                        driveAction.callback.onActionFinished(action);
                                        return Unit.INSTANCE;
                                    }
                                });
                                lottiView.cancelAnimation();
                            } else {
                                lottiView.cancelAnimation();
                                action.isFinished = true;
                                driveAction.callback.onActionFinished(action);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            // Hides the view currently held in lottiView, which is the newest
                            // animation or countdown view when this runs.
                            lottiView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                } else {
                    action.isFinished = false;
                    driveAction.callback.onActionUnfinished(action);
                }
                break;
            case "PlayVideo_":
                // Video plays only when toCenter is 1; any other value finishes the action at
                // once. The board is expanded first, and playback starts in the callback so the
                // video is sized for the expanded layout.
                if (fullScreen) {
                    ((NewRoomActivity) getActivity()).switchBlackboard(true, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            // Playback is handed to videoView together with driveAction, so
                            // finishing the action after the board expands is left to the board
                            // view.
                            videoView.playVideo(driveAction, action, getContext(), clRightContent, scaleLarge);
                            return Unit.INSTANCE;
                        }
                    });
                } else {
                    action.isFinished = true;
                    driveAction.callback.onActionFinished(action);
                }
                break;
            case "PlayAudio_":
                // Finishes only in the player's completion callback, so the script waits for the
                // sound to end. The file is resource/audio/<resourceID> under the course
                // directory.
                AudioPlayer.Companion.getInstance().play(new File(DownloadPaths.INSTANCE.getCoursePath(((ClassroomPresenter) presenter).getCourseId()), "resource/audio/" + action.detail.resourceID), new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        action.isFinished = true;
                        driveAction.callback.onActionFinished(action);
                        return Unit.INSTANCE;
                    }
                }, null);
                break;
            case "MutiMatchGameInteraction_"://音频分栏

                // If the container already measures the full width, the game is built at once.
                // Otherwise the board is expanded first and the same build runs in
                // switchBlackboard's callback, so positions are taken from the widened container.
                if (isFullWidth()) {
                    // The countdown icon is 50x50 px at the script's countdown position, given as
                    // fractions of the container, and the number text sits 80 px to its right.
                    // With pos (0.9, 0.05) in a 1000x600 container, the icon is at (900, 30) and
                    // the text at (980, 30).
                    countdownIcon = new ImageView(getContext());
                    countdownIcon.setLayoutParams(new RelativeLayout.LayoutParams(50, 50));
                    countdownIcon.setX(action.detail.feedbacks.countdown.pos.x * clRightContent.getWidth());
                    countdownIcon.setY(action.detail.feedbacks.countdown.pos.y * clRightContent.getHeight());
                    clRightContent.addView(countdownIcon);
                    Glide.with(getContext()).load(R.mipmap.timer).into(countdownIcon);

                    countdownText = new TextView(getContext());
                    countdownText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    countdownText.setX(action.detail.feedbacks.countdown.pos.x * clRightContent.getWidth() + 80);
                    countdownText.setY(action.detail.feedbacks.countdown.pos.y * clRightContent.getHeight());
                    countdownText.setTextColor(Color.BLACK);
                    countdownText.setTextSize(20);
                    clRightContent.addView(countdownText);

                    // times starts at the timeout in seconds and drops by one on each tick, so a
                    // timeout of 30 shows 29 after the first tick. The timer's length is
                    // timeout.time * 1000 ms, computed as an int.
                    times = action.detail.feedbacks.timeout.time;
                    timer = new CountDownTimer(action.detail.feedbacks.timeout.time * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            times--;
                            countdownText.setText(times + "");
                            countdownText.postInvalidate();
                            // The number turns red once times reaches 10, and stays red while it
                            // is visible.
                            if (times == 10) {//倒计时进入最后十秒
                                countdownText.setTextColor(Color.RED);
                            }
                            // When times reaches countdown.time, the static icon and text are
                            // hidden, and a 100x100 timer animation and the countdown audio start
                            // together. With timeout 30 and countdown 5, this happens on the 25th
                            // tick. Either the animation end or the audio end can finish the
                            // action, and countdownDone lets only the first of them call
                            // onActionFinished.
                            if (times == action.detail.feedbacks.countdown.time) {//最后倒计时开始
                                final boolean[] countdownDone = {false};
                                countdownIcon.setVisibility(View.GONE);
                                countdownText.setVisibility(View.GONE);
                                lottiView = new LottieAnimationView(getContext());
                                lottiView.setX(action.detail.feedbacks.countdown.pos.x * clRightContent.getWidth());
                                lottiView.setY(action.detail.feedbacks.countdown.pos.y * clRightContent.getHeight());
                                lottiView.setLayoutParams(new RelativeLayout.LayoutParams(100, 100));

                                lottiView.setAnimation("timer/data.json");
                                clRightContent.addView(lottiView);
                                lottiView.playAnimation();
                                lottiView.addAnimatorListener(new Animator.AnimatorListener() {

                                    @Override
                                    public void onAnimationStart(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        if (getActivity() != null) {
                                            // The timeout is reported with a score of 0, but only
                                            // while the fragment is attached. getActivity()
                                            // returns null after detach, and getStarCount needs it.
                                            new ActionReporter().report(driveAction, action, (ClassroomPresenter) presenter, action.detail.resourceID, action.actionID, action.detail.feedbacks.timeout.type,
                                                    "s", 0, ((NewRoomActivity) getActivity()).getStarCount());
                                        }
                                        // Stops the timer and hides the icon, the text and the
                                        // current lottiView, so no further ticks run for this
                                        // game.
                                        cancelCountdown();
                                        if (getActivity() != null) {
                                            ((NewRoomActivity) getActivity()).runAfterCourseLoad(new Function0<Unit>() {
                                                @Override
                                                public Unit invoke() {
                                                    if (!countdownDone[0]) {
                                                        countdownDone[0] = true;
                                                        action.isFinished = true;
                                                        driveAction.callback.onActionFinished(action);
                                                    }
                                                    return Unit.INSTANCE;
                                                }
                                            });
                                            ((NewRoomActivity) getActivity()).submitKnowledgeAction(action.actionType, action.detail.feedbacks.timeout.type, 0, action.actionID, action.knowledge);
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                });
                                AudioPlayer.Companion.getInstance().play(new File(DownloadPaths.INSTANCE.getCoursePath(((ClassroomPresenter) presenter).getCourseId()), "resource/audio/" + action.detail.feedbacks.countdown.audio.resourceID), new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        // The audio can end before or after the animation. The
                                        // shared flag keeps the action from finishing twice,
                                        // whichever ends first.
                                        if (action != null && driveAction != null && !countdownDone[0]) {
                                            countdownDone[0] = true;
                                            action.isFinished = true;
                                            driveAction.callback.onActionFinished(action);
                                        }
                                        return Unit.INSTANCE;
                                    }
                                }, null);
                            }
                        }

                        @Override
                        public void onFinish() {
                        }
                    };
                    timer.start();
                    // The game starts in the same call, right after the timer, and also receives
                    // driveAction, so a correct answer can finish the action before the countdown
                    // does.
                    new MultiMatchGame(driveAction, action, ((NewRoomActivity) getActivity()), getContext(), clRightContent, BlackboardFragment.this, scale, coursePath).start();
                    // Uses the width-dependent scale computed on entry, which can differ from the
                    // board's scale once the expansion has finished.
                    startMatchTip(action, scale);
                } else {
                    ((NewRoomActivity) getActivity()).switchBlackboard(true, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            countdownIcon = new ImageView(getContext());
                            countdownIcon.setLayoutParams(new RelativeLayout.LayoutParams(50, 50));
                            countdownIcon.setX(action.detail.feedbacks.countdown.pos.x * clRightContent.getWidth());
                            countdownIcon.setY(action.detail.feedbacks.countdown.pos.y * clRightContent.getHeight());
                            clRightContent.addView(countdownIcon);
                            Glide.with(getContext()).load(R.mipmap.timer).into(countdownIcon);

                            countdownText = new TextView(getContext());
                            countdownText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                            countdownText.setX(action.detail.feedbacks.countdown.pos.x * clRightContent.getWidth() + 80);
                            countdownText.setY(action.detail.feedbacks.countdown.pos.y * clRightContent.getHeight());
                            countdownText.setTextColor(Color.BLACK);
                            countdownText.setTextSize(20);
                            clRightContent.addView(countdownText);

                            times = action.detail.feedbacks.timeout.time;
                            timer = new CountDownTimer(action.detail.feedbacks.timeout.time * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    times--;
                                    countdownText.setText(times + "");
                                    countdownText.postInvalidate();
                                    if (times == 10) {//倒计时进入最后十秒
                                        countdownText.setTextColor(Color.RED);
                                    }
                                    if (times == action.detail.feedbacks.countdown.time) {//最后倒计时开始
                                        final boolean[] countdownDone = {false};
                                        countdownIcon.setVisibility(View.GONE);
                                        countdownText.setVisibility(View.GONE);
                                        lottiView = new LottieAnimationView(getContext());
                                        lottiView.setX(action.detail.feedbacks.countdown.pos.x * clRightContent.getWidth());
                                        lottiView.setY(action.detail.feedbacks.countdown.pos.y * clRightContent.getHeight());
                                        lottiView.setLayoutParams(new RelativeLayout.LayoutParams(100, 100));

                                        lottiView.setAnimation("timer/data.json");
                                        clRightContent.addView(lottiView);
                                        lottiView.playAnimation();
                                        lottiView.addAnimatorListener(new Animator.AnimatorListener() {

                                            @Override
                                            public void onAnimationStart(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animator) {
                                                if (getActivity() != null) {
                                                    new ActionReporter().report(driveAction, action, (ClassroomPresenter) presenter, action.detail.resourceID, action.actionID, action.detail.feedbacks.timeout.type,
                                                            "s", 0, ((NewRoomActivity) getActivity()).getStarCount());
                                                }
                                                cancelCountdown();
                                                if (getActivity() != null) {
                                                    ((NewRoomActivity) getActivity()).runAfterCourseLoad(new Function0<Unit>() {
                                                        @Override
                                                        public Unit invoke() {
                                                            if (!countdownDone[0]) {
                                                                countdownDone[0] = true;
                                                                action.isFinished = true;
                                                                driveAction.callback.onActionFinished(action);
                                                            }
                                                            return Unit.INSTANCE;
                                                        }
                                                    });
                                                    ((NewRoomActivity) getActivity()).submitKnowledgeAction(action.actionType, action.detail.feedbacks.timeout.type, 0, action.actionID, action.knowledge);
                                                }
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animator) {

                                            }
                                        });
                                        AudioPlayer.Companion.getInstance().play(new File(DownloadPaths.INSTANCE.getCoursePath(((ClassroomPresenter) presenter).getCourseId()), "resource/audio/" + action.detail.feedbacks.countdown.audio.resourceID), new Function0<Unit>() {
                                            @Override
                                            public Unit invoke() {
                                                if (action != null && driveAction != null && !countdownDone[0]) {
                                                    countdownDone[0] = true;
                                                    action.isFinished = true;
                                                    driveAction.callback.onActionFinished(action);
                                                }
                                                return Unit.INSTANCE;
                                            }
                                        }, null);
                                    }
                                }

                                @Override
                                public void onFinish() {


                                }
                            };
                            timer.start();
                            new MultiMatchGame(driveAction, action, ((NewRoomActivity) getActivity()), getContext(), clRightContent, BlackboardFragment.this, scale, coursePath).start();
                            startMatchTip(action, scale);
                            return Unit.INSTANCE;
                        }
                    });
                }
                break;
            case "MultiCircleGameInteraction_"://多圈题型
                // Built without a timer and without expanding the board. The game receives
                // driveAction, the action and retryTimes, so finishing this action is left to it.
                circleGame = new CircleGameInteraction_(getContext(), driveAction, action, clRightContent, "MultiCircleGameInteraction_", (ClassroomPresenter) presenter, ((NewRoomActivity) getActivity()), true, action.retryTimes, true, BlackboardFragment.this, scaleLarge);
                circleGame.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                clRightContent.addView(circleGame);
                break;
            case "CircleGameInteraction_"://画圈题型
                ((NewRoomActivity) getActivity()).switchBlackboard(true, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // Any circle game from an earlier action is cleared before the field
                        // points at the new one.
                        if (circleGame != null) {
                            circleGame.clear();
                        }
                        circleGame = new CircleGameInteraction_(getContext(), driveAction, action, clRightContent, "CircleGameInteraction_", (ClassroomPresenter) presenter, ((NewRoomActivity) getActivity()), true, action.retryTimes, true, BlackboardFragment.this, scaleLarge);
                        circleGame.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        clRightContent.addView(circleGame);

                        // No countdown views here; times only counts ticks for the midway check.
                        times = action.detail.feedbacks.timeout.time;
                        timer = new CountDownTimer(action.detail.feedbacks.timeout.time * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // The midway check runs before the decrement. With timeout 30 and
                                // midway 10 it fires when times is 20, on the 11th tick, and only
                                // if the game can guide and this is the first time for this
                                // subActionType and actionType pair.
                                if (times == (action.detail.feedbacks.timeout.time - action.detail.feedbacks.midway.time) &&
                                        circleGame.getCanGuide() && SharedPrefs.INSTANCE.isFirstTime(action.subActionType, action.actionType)) {
                                    new ActionReporter().report(driveAction, action, (ClassroomPresenter) presenter, action.detail.resourceID, action.actionID, "midway",
                                            "s", action.retryTimes, ((NewRoomActivity) getActivity()).getStarCount());

                                }
                                times--;
                            }

                            @Override
                            public void onFinish() {

                                new ActionReporter().report(driveAction, action, (ClassroomPresenter) presenter, action.detail.resourceID, action.actionID, action.detail.feedbacks.timeout.type,
                                        "s", action.retryTimes, ((NewRoomActivity) getActivity()).getStarCount());
                                ((NewRoomActivity) getActivity()).submitKnowledgeAction(action.actionType, action.detail.feedbacks.timeout.type, 0, action.actionID, action.knowledge);
                                ((NewRoomActivity) getActivity()).runAfterCourseLoad(new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        action.isFinished = true;
                                        driveAction.callback.onActionFinished(action);
                                        return Unit.INSTANCE;
                                    }
                                });


                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                                circleGame.setCanJudge(false);
                            }
                        };
                        timer.start();
                        return Unit.INSTANCE;
                    }
                });
                break;
            case "ExpandCourse_"://撑开课件
                ((NewRoomActivity) getActivity()).switchBlackboard(fullScreen, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        action.isFinished = true;
                        driveAction.callback.onActionFinished(action);
                        return Unit.INSTANCE;
                    }
                });
                break;
            case "FlipFlopGameInteraction_":
                // Flip-flop runs without expanding the board. The icon and text appear at once and
                // the game starts at once, but the timer starts only 5 s later.
                countdownIcon = new ImageView(getContext());
                countdownIcon.setLayoutParams(new RelativeLayout.LayoutParams(50, 50));
                countdownIcon.setX(action.detail.feedbacks.countdown.pos.x * clRightContent.getWidth());
                countdownIcon.setY(action.detail.feedbacks.countdown.pos.y * clRightContent.getHeight());
                clRightContent.addView(countdownIcon);
                Glide.with(getContext()).load(R.mipmap.timer).into(countdownIcon);

                countdownText = new TextView(getContext());
                countdownText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                countdownText.setX(action.detail.feedbacks.countdown.pos.x * clRightContent.getWidth() + 80);
                countdownText.setY(action.detail.feedbacks.countdown.pos.y * clRightContent.getHeight());
                countdownText.setTextColor(Color.BLACK);
                countdownText.setTextSize(20);
                clRightContent.addView(countdownText);

                times = action.detail.feedbacks.timeout.time;
                // Snapshot of the text view this action created, which the delayed start compares
                // with the field.
                final TextView flipFlopText = countdownText;
                // the countdown starts five seconds after the game is shown
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If countdownText has changed during the 5 s, because cancelCountdown set
                        // it to null or another timed action replaced it, this countdown is never
                        // started.
                        if (countdownText != flipFlopText) {
                            return;
                        }
                        // The Handler is built on the thread running handleAction, so the delayed
                        // start runs on that thread's looper.
                        timer = new CountDownTimer(action.detail.feedbacks.timeout.time * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                times--;
                                countdownText.setText(times + "");
                                countdownText.postInvalidate();
                                if (times == 10) {//倒计时进入最后十秒
                                    countdownText.setTextColor(Color.RED);
                                }
                                // Here the final countdown starts at a fixed 4 rather than at
                                // countdown.time. With timeout 20 that is the 16th tick.
                                if (times == 4) {//最后倒计时开始
                                    final boolean[] countdownDone = {false};
                                    countdownIcon.setVisibility(View.GONE);
                                    countdownText.setVisibility(View.GONE);
                                    lottiView = new LottieAnimationView(getContext());
                                    lottiView.setX(action.detail.feedbacks.countdown.pos.x * clRightContent.getWidth());
                                    lottiView.setY(action.detail.feedbacks.countdown.pos.y * clRightContent.getHeight());
                                    lottiView.setLayoutParams(new RelativeLayout.LayoutParams(100, 100));

                                    lottiView.setAnimation("timer/data.json");
                                    clRightContent.addView(lottiView);
                                    lottiView.playAnimation();
                                    lottiView.addAnimatorListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            // The flip-flop timeout is not sent through
                                            // ActionReporter; only the knowledge result with score
                                            // 0 is submitted. After detach the whole block is
                                            // skipped.
                                            if (((NewRoomActivity) getActivity()) != null) {
                                                ((NewRoomActivity) getActivity()).submitKnowledgeAction(action.actionType, action.detail.feedbacks.timeout.type, 0, action.actionID, action.knowledge);
                                                cancelCountdown();
                                                ((NewRoomActivity) getActivity()).runAfterCourseLoad(new Function0<Unit>() {
                                                    @Override
                                                    public Unit invoke() {
                                                        if (!countdownDone[0]) {
                                                            countdownDone[0] = true;
                                                            action.isFinished = true;
                                                            driveAction.callback.onActionFinished(action);
                                                        }
                                                        return Unit.INSTANCE;
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {

                                        }
                                    });
                                    AudioPlayer.Companion.getInstance().play(new File(DownloadPaths.INSTANCE.getCoursePath(((ClassroomPresenter) presenter).getCourseId()), "resource/audio/" + action.detail.feedbacks.countdown.audio.resourceID), new Function0<Unit>() {
                                        @Override
                                        public Unit invoke() {
                                            // The audio end finishes the action directly, without
                                            // waiting for runAfterCourseLoad, unless the animation
                                            // end already did.
                                            if (!countdownDone[0]) {
                                                countdownDone[0] = true;
                                                action.isFinished = true;
                                                driveAction.callback.onActionFinished(action);
                                            }
                                            return Unit.INSTANCE;
                                        }
                                    }, null);
                                }
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        timer.start();
                    }
                }, 5000);
                new FlipFlopGame(driveAction, action, ((NewRoomActivity) getActivity()), getContext(), clRightContent, BlackboardFragment.this, scale, coursePath).start();
                break;
            case "FacsimileGameInteraction_"://描红题型
                ((NewRoomActivity) getActivity()).switchBlackboard(true, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // The game starts before the countdown views are added, so they are drawn
                        // above it in the container.
                        FacsimileGame facsimile = new FacsimileGame(driveAction, action,
                                ((NewRoomActivity) getActivity()), getContext(), clRightContent, BlackboardFragment.this, scale, coursePath);
                        facsimile.start();

                        countdownIcon = new ImageView(getContext());
                        countdownIcon.setLayoutParams(new RelativeLayout.LayoutParams(50, 50));
                        countdownIcon.setX(action.detail.feedbacks.countdown.pos.x * clRightContent.getWidth());
                        countdownIcon.setY(action.detail.feedbacks.countdown.pos.y * clRightContent.getHeight());
                        clRightContent.addView(countdownIcon);
                        Glide.with(getContext()).load(R.mipmap.timer).into(countdownIcon);

                        countdownText = new TextView(getContext());
                        countdownText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                        countdownText.setX(action.detail.feedbacks.countdown.pos.x * clRightContent.getWidth() + 80);
                        countdownText.setY(action.detail.feedbacks.countdown.pos.y * clRightContent.getHeight());
                        countdownText.setTextColor(Color.BLACK);
                        countdownText.setTextSize(20);
                        clRightContent.addView(countdownText);

                        times = action.detail.feedbacks.timeout.time;
                        timer = new CountDownTimer(action.detail.feedbacks.timeout.time * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                times--;
                                countdownText.setText(times + "");
                                countdownText.postInvalidate();
                                if (times == 10) {//倒计时进入最后十秒
                                    countdownText.setTextColor(Color.RED);
                                }
                                // The final countdown again starts at a fixed 4. Only the
                                // animation end finishes the action here, because the audio
                                // callback does nothing.
                                if (times == 4) {//最后倒计时开始
                                    countdownIcon.setVisibility(View.GONE);
                                    countdownText.setVisibility(View.GONE);
                                    lottiView = new LottieAnimationView(getContext());
                                    lottiView.setX(action.detail.feedbacks.countdown.pos.x * clRightContent.getWidth());
                                    lottiView.setY(action.detail.feedbacks.countdown.pos.y * clRightContent.getHeight());
                                    lottiView.setLayoutParams(new RelativeLayout.LayoutParams(100, 100));

                                    lottiView.setAnimation("timer/data.json");
                                    clRightContent.addView(lottiView);
                                    lottiView.playAnimation();
                                    lottiView.addAnimatorListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            if (((NewRoomActivity) getActivity()) != null) {
                                                // The presenter comes from the activity here, not
                                                // from the fragment's presenter field.
                                                new ActionReporter().report(driveAction, action, ((NewRoomActivity) getActivity()).getClassroomPresenter(), action.detail.resourceID, action.actionID, action.detail.feedbacks.timeout.type,
                                                        "s", 0, ((NewRoomActivity) getActivity()).getStarCount());
                                                ((NewRoomActivity) getActivity()).submitKnowledgeAction(action.actionType, action.detail.feedbacks.timeout.type, 0, action.actionID, action.knowledge);
                                                ((NewRoomActivity) getActivity()).runAfterCourseLoad(new Function0<Unit>() {
                                                    @Override
                                                    public Unit invoke() {
                                                        action.isFinished = true;
                                                        driveAction.callback.onActionFinished(action);
                                                        return Unit.INSTANCE;
                                                    }
                                                });
                                            }
                                            // After the countdown is cancelled, the facsimile game
                                            // is made inactive, even when the fragment is already
                                            // detached.
                                            cancelCountdown();
                                            facsimile.setActive(false);
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {

                                        }
                                    });
                                    AudioPlayer.Companion.getInstance().play(new File(DownloadPaths.INSTANCE.getCoursePath(((NewRoomActivity) getActivity()).getClassroomPresenter().getCourseId()), "resource/audio/" + action.detail.feedbacks.countdown.audio.resourceID), new Function0<Unit>() {
                                        @Override
                                        public Unit invoke() {
                                            return Unit.INSTANCE;
                                        }
                                    }, null);
                                }
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        timer.start();
                        return Unit.INSTANCE;
                    }
                });
                break;
            case "AudioMutiMatchGameInteraction_"://音频匹配
                // Same choice as the multi-match branch: build now if the container already
                // measures full width, otherwise expand first and build in the callback.
                if (isFullWidth()) {
                    countdownIcon = new ImageView(getContext());
                    countdownIcon.setLayoutParams(new RelativeLayout.LayoutParams(50, 50));
                    countdownIcon.setX(action.detail.feedbacks.countdown.pos.x * clRightContent.getWidth());
                    countdownIcon.setY(action.detail.feedbacks.countdown.pos.y * clRightContent.getHeight());
                    clRightContent.addView(countdownIcon);
                    Glide.with(getContext()).load(R.mipmap.timer).into(countdownIcon);

                    countdownText = new TextView(getContext());
                    countdownText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    countdownText.setX(action.detail.feedbacks.countdown.pos.x * clRightContent.getWidth() + 80);
                    countdownText.setY(action.detail.feedbacks.countdown.pos.y * clRightContent.getHeight());
                    countdownText.setTextColor(Color.BLACK);
                    countdownText.setTextSize(20);
                    clRightContent.addView(countdownText);

                    times = action.detail.feedbacks.timeout.time;
                    timer = new CountDownTimer(action.detail.feedbacks.timeout.time * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            times--;
                            countdownText.setText(times + "");
                            countdownText.postInvalidate();
                            if (times == 10) {//倒计时进入最后十秒
                                countdownText.setTextColor(Color.RED);
                            }
                            // The tip fires when times equals timeout.time - 2, which is the
                            // second tick (timeout 30 gives times 28), and only if the container's
                            // getShowTip is true.
                            if (times == action.detail.feedbacks.timeout.time - 2 && clRightContent.getShowTip()) {//显示提示
                                lottiView = new LottieAnimationView(getContext());
                                // The animation is picked from the first source object's headphone
                                // image path. A path other than the four listed leaves the view
                                // without an animation.
                                if (action.detail.srcObjs.get(0).headPhone.equals("image/headphoneA.png")) {
                                    lottiView.setAnimation("audio_match/match_A.json");
                                } else if (action.detail.srcObjs.get(0).headPhone.equals("image/headphoneB.png")) {
                                    lottiView.setAnimation("audio_match/match_B.json");
                                } else if (action.detail.srcObjs.get(0).headPhone.equals("image/headphoneC.png")) {
                                    lottiView.setAnimation("audio_match/match_C.json");
                                } else if (action.detail.srcObjs.get(0).headPhone.equals("image/headphoneD.png")) {
                                    lottiView.setAnimation("audio_match/match_D.json");
                                }
                                lottiView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                // Placed and sized exactly over the headphone image found by that
                                // path, so that image must already be on the board when the tip
                                // fires.
                                lottiView.setX(clRightContent.getImage(action.detail.srcObjs.get(0).headPhone).getX());
                                lottiView.setY(clRightContent.getImage(action.detail.srcObjs.get(0).headPhone).getY());
                                lottiView.setLayoutParams(new RelativeLayout.LayoutParams(clRightContent.getImage(action.detail.srcObjs.get(0).headPhone).getWidth(), clRightContent.getImage(action.detail.srcObjs.get(0).headPhone).getHeight()));
                                clRightContent.addView(lottiView);
                                lottiView.playAnimation();

                                lottiView.addAnimatorListener(new Animator.AnimatorListener() {

                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                        // As the tip starts, the click frames play over the
                                        // headphone and the source object's audio plays; nothing
                                        // waits for the sound to end.
                                        playAudioClickAnimation(action);
                                        AudioPlayer.Companion.getInstance().play(new File(DownloadPaths.INSTANCE.getCoursePath(((ClassroomPresenter) presenter).getCourseId()), "resource/audio/" + action.detail.srcObjs.get(0).audio),
                                                new Function0<Unit>() {
                                                    @Override
                                                    public Unit invoke() {
                                                        return Unit.INSTANCE;
                                                    }
                                                }, null);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                });
                            }
                            // Final countdown at countdown.time. There is no countdownDone flag in
                            // this branch, because only the animation end finishes the action and
                            // the audio callback is empty.
                            if (times == action.detail.feedbacks.countdown.time) {//最后倒计时开始
                                countdownIcon.setVisibility(View.GONE);
                                countdownText.setVisibility(View.GONE);
                                lottiView = new LottieAnimationView(getContext());
                                lottiView.setX(action.detail.feedbacks.countdown.pos.x * clRightContent.getWidth());
                                lottiView.setY(action.detail.feedbacks.countdown.pos.y * clRightContent.getHeight());
                                lottiView.setLayoutParams(new RelativeLayout.LayoutParams(100, 100));

                                lottiView.setAnimation("timer/data.json");
                                clRightContent.addView(lottiView);
                                lottiView.playAnimation();
                                lottiView.addAnimatorListener(new Animator.AnimatorListener() {

                                    @Override
                                    public void onAnimationStart(Animator animator) {

                                    }

                                    // Order on end: the countdown is cancelled, finishing is
                                    // scheduled, the timeout is reported with score 0, and
                                    // knowledge is submitted. Each activity call is skipped after
                                    // detach.
                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        cancelCountdown();
                                        if (getActivity() != null) {
                                            ((NewRoomActivity) getActivity()).runAfterCourseLoad(new Function0<Unit>() {
                                                @Override
                                                public Unit invoke() {
                                                    action.isFinished = true;
                                                    driveAction.callback.onActionFinished(action);
                                                    return Unit.INSTANCE;
                                                }
                                            });
                                        }
                                        if (getActivity() != null) {
                                            new ActionReporter().report(driveAction, action, (ClassroomPresenter) presenter, action.detail.resourceID, action.actionID, action.detail.feedbacks.timeout.type,
                                                    "s", 0, ((NewRoomActivity) getActivity()).getStarCount());
                                        }

                                        if (getActivity() != null) {
                                            ((NewRoomActivity) getActivity()).submitKnowledgeAction(action.actionType, action.detail.feedbacks.timeout.type, 0, action.actionID, action.knowledge);
                                        }
                                        cancelCountdown();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                });
                                AudioPlayer.Companion.getInstance().play(new File(DownloadPaths.INSTANCE.getCoursePath(((ClassroomPresenter) presenter).getCourseId()), "resource/audio/" + action.detail.feedbacks.countdown.audio.resourceID),
                                        new Function0<Unit>() {
                                            @Override
                                            public Unit invoke() {
                                                return Unit.INSTANCE;
                                            }
                                        }, null);
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    timer.start();
                    // The audio match game receives both scales itself, instead of the single
                    // width-dependent scale the other games get.
                    new AudioMatchGame(driveAction, action,
                            ((NewRoomActivity) getActivity()), getContext(), clRightContent, BlackboardFragment.this, scaleLarge, scaleSmall).start();
                    // The tip's scale here is always scaleLarge, unlike the multi-match branch,
                    // which uses the width-dependent scale.
                    startMatchTip(action, scaleLarge);
                } else {
                    ((NewRoomActivity) getActivity()).switchBlackboard(true, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            countdownIcon = new ImageView(getContext());
                            countdownIcon.setLayoutParams(new RelativeLayout.LayoutParams(50, 50));
                            countdownIcon.setX(action.detail.feedbacks.countdown.pos.x * clRightContent.getWidth());
                            countdownIcon.setY(action.detail.feedbacks.countdown.pos.y * clRightContent.getHeight());
                            clRightContent.addView(countdownIcon);
                            Glide.with(getContext()).load(R.mipmap.timer).into(countdownIcon);

                            countdownText = new TextView(getContext());
                            countdownText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                            countdownText.setX(action.detail.feedbacks.countdown.pos.x * clRightContent.getWidth() + 80);
                            countdownText.setY(action.detail.feedbacks.countdown.pos.y * clRightContent.getHeight());
                            countdownText.setTextColor(Color.BLACK);
                            countdownText.setTextSize(20);
                            clRightContent.addView(countdownText);

                            times = action.detail.feedbacks.timeout.time;
                            timer = new CountDownTimer(action.detail.feedbacks.timeout.time * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    times--;
                                    countdownText.setText(times + "");
                                    countdownText.postInvalidate();
                                    if (times == 10) {//倒计时进入最后十秒
                                        countdownText.setTextColor(Color.RED);
                                    }
                                    if (times == action.detail.feedbacks.timeout.time - 2 && clRightContent.getShowTip()) {//显示提示
                                        lottiView = new LottieAnimationView(getContext());
                                        if (action.detail.srcObjs.get(0).headPhone.equals("image/headphoneA.png")) {
                                            lottiView.setAnimation("audio_match/match_A.json");
                                        } else if (action.detail.srcObjs.get(0).headPhone.equals("image/headphoneB.png")) {
                                            lottiView.setAnimation("audio_match/match_B.json");
                                        } else if (action.detail.srcObjs.get(0).headPhone.equals("image/headphoneC.png")) {
                                            lottiView.setAnimation("audio_match/match_C.json");
                                        } else if (action.detail.srcObjs.get(0).headPhone.equals("image/headphoneD.png")) {
                                            lottiView.setAnimation("audio_match/match_D.json");
                                        }
                                        lottiView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        lottiView.setX(clRightContent.getImage(action.detail.srcObjs.get(0).headPhone).getX());
                                        lottiView.setY(clRightContent.getImage(action.detail.srcObjs.get(0).headPhone).getY());
                                        lottiView.setLayoutParams(new RelativeLayout.LayoutParams(clRightContent.getImage(action.detail.srcObjs.get(0).headPhone).getWidth(), clRightContent.getImage(action.detail.srcObjs.get(0).headPhone).getHeight()));
                                        clRightContent.addView(lottiView);
                                        lottiView.playAnimation();

                                        lottiView.addAnimatorListener(new Animator.AnimatorListener() {

                                            @Override
                                            public void onAnimationStart(Animator animator) {
                                                playAudioClickAnimation(action);
                                                AudioPlayer.Companion.getInstance().play(new File(DownloadPaths.INSTANCE.getCoursePath(((ClassroomPresenter) presenter).getCourseId()), "resource/audio/" + action.detail.srcObjs.get(0).audio),
                                                        new Function0<Unit>() {
                                                            @Override
                                                            public Unit invoke() {
                                                                return Unit.INSTANCE;
                                                            }
                                                        }, null);
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animator) {

                                            }
                                        });
                                    }
                                    if (times == action.detail.feedbacks.countdown.time) {//最后倒计时开始
                                        countdownIcon.setVisibility(View.GONE);
                                        countdownText.setVisibility(View.GONE);
                                        lottiView = new LottieAnimationView(getContext());
                                        lottiView.setX(action.detail.feedbacks.countdown.pos.x * clRightContent.getWidth());
                                        lottiView.setY(action.detail.feedbacks.countdown.pos.y * clRightContent.getHeight());
                                        lottiView.setLayoutParams(new RelativeLayout.LayoutParams(100, 100));

                                        lottiView.setAnimation("timer/data.json");
                                        clRightContent.addView(lottiView);
                                        lottiView.playAnimation();
                                        lottiView.addAnimatorListener(new Animator.AnimatorListener() {

                                            @Override
                                            public void onAnimationStart(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animator) {
                                                if (getActivity() != null) {
                                                    new ActionReporter().report(driveAction, action, (ClassroomPresenter) presenter, action.detail.resourceID, action.actionID, action.detail.feedbacks.timeout.type,
                                                            "s", 0, ((NewRoomActivity) getActivity()).getStarCount());
                                                }
                                                cancelCountdown();
                                                if (getActivity() != null) {
                                                    ((NewRoomActivity) getActivity()).runAfterCourseLoad(new Function0<Unit>() {
                                                        @Override
                                                        public Unit invoke() {
                                                            action.isFinished = true;
                                                            driveAction.callback.onActionFinished(action);
                                                            return Unit.INSTANCE;
                                                        }
                                                    });
                                                }
                                                if (getActivity() != null) {
                                                    ((NewRoomActivity) getActivity()).submitKnowledgeAction(action.actionType, action.detail.feedbacks.timeout.type, 0, action.actionID, action.knowledge);
                                                }
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animator) {

                                            }
                                        });
                                        AudioPlayer.Companion.getInstance().play(new File(DownloadPaths.INSTANCE.getCoursePath(((ClassroomPresenter) presenter).getCourseId()), "resource/audio/" + action.detail.feedbacks.countdown.audio.resourceID),
                                                new Function0<Unit>() {
                                                    @Override
                                                    public Unit invoke() {
                                                        return Unit.INSTANCE;
                                                    }
                                                }, null);
                                    }
                                }

                                @Override
                                public void onFinish() {

                                }
                            };
                            timer.start();
                            new AudioMatchGame(driveAction, action,
                                    ((NewRoomActivity) getActivity()), getContext(), clRightContent, BlackboardFragment.this, scaleLarge, scaleSmall).start();
                            startMatchTip(action, scaleLarge);
                            return Unit.INSTANCE;
                        }
                    });
                }
                break;
            case "ShowTextArea_"://显示答题区域
                // Tagged so that the word-choice branches can find this text area and remove it.
                TextView textView = new TextView(clRightContent.getContext());
                textView.setTag("ShowTextArea_");
                textView.setText(action.detail.sentence);
                textView.setTextSize(20);
                textView.setLineSpacing(0, 1.2f);
                textView.setTextColor(android.graphics.Color.BLACK);
                // x is pos.x times positionScaleX, while y is a fraction of the container height:
                // pos (0.1, 0.3) with positionScaleX 1200 and height 800 gives (120, 240). The
                // maximum width is size.width / scaleLarge, so 900 at scale 1.5 gives 600 px.
                textView.setX(action.detail.pos.x * positionScaleX);
                textView.setY(action.detail.pos.y * clRightContent.getHeight());
                textView.setMaxWidth((int) (action.detail.size.width / scaleLarge));
                clRightContent.addView(textView);
                action.isFinished = true;
                driveAction.callback.onActionFinished(action);
                break;
            case "PicGuide_":
                // The guide is shown only the first time for this subActionType and actionType
                // pair. PicGuide receives driveAction, so finishing is then left to it. On later
                // runs the action finishes at once.
                if (SharedPrefs.INSTANCE.isFirstTime(action.subActionType, action.actionType)) {
                    new PicGuide().show(getContext(), driveAction, action, clRightContent);
                } else {
                    action.isFinished = true;
                    driveAction.callback.onActionFinished(action);
                }
                break;
            case "DropDownPics_":
                // DropDownPics receives driveAction and the action, so this branch does not finish
                // the action itself.
                DropDownPics adapter = new DropDownPics(driveAction, action);
                adapter.show(clRightContent, (NewRoomActivity) getActivity());
                break;
            case "ChooseRightWordsInteraction_":
            case "ChooseWrongWordsInteraction_":
                // Any text area and any earlier word view are removed first, so the answer actions
                // that look up the tag find the new view.
                clRightContent.removeView(clRightContent.findViewWithTag("ShowTextArea_"));
                View wrongWordsView = clRightContent.findViewWithTag("WrongWordsTextView");
                if (wrongWordsView != null) {
                    clRightContent.removeView(wrongWordsView);
                }
                // The view's script callback routes to playScene with functionName, paramStr and
                // callback, and ignores wrongMode and submitted. This branch does not finish the
                // action; playSceneThenFinish finishes it after the scene played through
                // playScene.
                WrongWordsTextView tv = new WrongWordsTextView(getContext(), coursePath, action.detail, action.actionType, action.subActionType, scaleLarge, clRightContent.getWidth(), clRightContent.getHeight(), false, null, (functionName, paramStr, callback, wrongMode, submitted) -> playScene(action, driveAction, functionName, paramStr, callback));
                clRightContent.addView(tv);
                ((NewRoomActivity) getActivity()).switchBlackboard(true, () -> {
                    tv.activate();
                    return Unit.INSTANCE;
                });
                break;
            case "ChooseRightWords_ShowAnswer_"://选词填空答案
            case "ChooseWrongWords_ShowAnswer_"://单词拼写答案
                ((WrongWordsTextView) clRightContent.findViewWithTag("WrongWordsTextView")).showRightAnswers();
                action.isFinished = true;
                driveAction.callback.onActionFinished(action);
                break;
            default:
                // Unknown types finish at once so the script keeps moving.
                action.isFinished = true;
                driveAction.callback.onActionFinished(action);
                break;
        }
    }

    /**
     * Runs a script function in the presenter's V8 runtime and plays the Scene decoded from its
     * JSON string. The function receives, in this order: actionID, resourceID, paramStr, callback,
     * retryTimes, star count and scriptParam. The script side must expect that order.
     */
    private Unit playScene(Action action, DriveAction driveAction, String functionName, String paramStr, String callback) {
        // The argument array belongs to the presenter's V8 runtime. It is released right after the
        // call, because J2V8 objects hold native memory until released.
        final V8Array params = new V8Array(((ClassroomPresenter) presenter).getRuntime());
        params.push(action.actionID).push(action.detail.resourceID).push(paramStr).push(callback).push(action.retryTimes)
                .push(((NewRoomActivity) getActivity()).getStarCount()).push(((ClassroomPresenter) presenter).scriptParam);
        // The script's return value is parsed as a JSON Scene. Gson gives null for a null string,
        // and playSceneThenFinish treats a null scene as nothing to play and finishes.
        String sceneJson = ((ClassroomPresenter) presenter).getRuntime().executeStringFunction(functionName, params);
        params.release();
        final Scene scene = new Gson().fromJson(sceneJson, Scene.class);
        ((NewRoomActivity) getActivity()).runAfterCourseLoad(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                playSceneThenFinish(scene, driveAction, action);
                return Unit.INSTANCE;
            }
        });
        return Unit.INSTANCE;
    }

    /**
     * Runs only the first time for the pair. It starts the container's tip timer for the first
     * source object, aimed at the first target's rectangle. For pos (0.5, 0.4) in a 1000x600
     * container, size 300x150 and scale 1.5, the rectangle is (500, 240, 700, 340).
     */
    private void startMatchTip(Action action, float scale) {
        if (SharedPrefs.INSTANCE.isFirstTime(action.subActionType, action.actionType)) {
            DstObjs dstObjs = action.detail.dstObjs.get(0);
            float x = dstObjs.pos.x * clRightContent.getWidth();
            float y = dstObjs.pos.y * clRightContent.getHeight();
            RectF rectF = new RectF(x, y, x + (dstObjs.size.width / scale), y + (dstObjs.size.height / scale));
            clRightContent.startTipTimer(action.detail.srcObjs.get(0).id, rectF);
        }
    }

    /**
     * Centers a one-shot frame animation on the headphone. With the headphone at (100, 200), sized
     * 80x80, and the drawable measured at 40x40, it lands at (120, 220). It is measured
     * UNSPECIFIED because it has not been laid out yet, and it is hidden after 1000 ms but stays
     * in the container.
     */
    private void playAudioClickAnimation(Action action) {
        ImageView headphone = clRightContent.getImage(action.detail.srcObjs.get(0).headPhone);
        float x = headphone.getX();
        float y = headphone.getY();
        final ImageView iv_audio_click = new ImageView(getContext());
        iv_audio_click.setImageResource(R.drawable.audiomatch_click);
        // The cast requires audiomatch_click to be an animation-list drawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_audio_click.getDrawable();
        animationDrawable.setOneShot(true);
        clRightContent.addView(iv_audio_click);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        iv_audio_click.measure(w, h);
        iv_audio_click.setX(x + headphone.getWidth() / 2 - iv_audio_click.getMeasuredWidth() / 2);
        iv_audio_click.setY(y + headphone.getHeight() / 2 - iv_audio_click.getMeasuredHeight() / 2);
        animationDrawable.start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_audio_click.setVisibility(View.GONE);
            }
        }, 1000);
    }


    /**
     * Plays a scene returned by the script as a one-scene lesson, then reports the action
     * finished. A null scene or a null or empty timeline skips playing and finishes immediately.
     */
    private void playSceneThenFinish(Scene scene, final DriveAction driveAction, final Action action) {
        // Plays only when the timeline has at least one link.
        if (scene != null && scene.timeline != null && scene.timeline.links != null && scene.timeline.links.size() > 0) {
            DrataViaLesson drataViaLesson = new DrataViaLesson();
            // The scene is marked with a fixed sceneIndex string before it is wrapped in the
            // lesson.
            scene.sceneIndex = "_fake_for_ASR_Judge_return";
            List<Scene> sceneList = new ArrayList<>();
            sceneList.add(scene);
            drataViaLesson.sceneList = sceneList;
            drataViaLesson.sceneCount = 1;
            // The current request supplies the presenter and the handlers that are copied below.
            ActionRequest oldActionRequest = ((ClassroomPresenter) presenter).getActionRequest();
            // A separate request is created and registered, but it reuses the current session. It
            // also copies the listener, delegate, observer and handler, so the scene's actions
            // reach the same handlers, including this fragment's handleAction.
            ActionRequest actionRequest = new ActionRequest(oldActionRequest.presenter, getClass().getSimpleName());
            ServiceHolder.Companion.getInstance().register(actionRequest);
            actionRequest.setActionListener(oldActionRequest.getActionListener());
            actionRequest.setDelegate(oldActionRequest.getDelegate());
            actionRequest.setObserver(oldActionRequest.getObserver());
            actionRequest.setHandler(oldActionRequest.getHandler());
            // The action finishes when the whole one-scene lesson completes, so the word game's
            // script waits for the scene.
            actionRequest.play(drataViaLesson, new ActionRequest.Callback() {
                @Override
                public void onComplete() {
                    action.isFinished = true;
                    driveAction.callback.onActionFinished(action);
                }
            });
        } else {
            action.isFinished = true;
            driveAction.callback.onActionFinished(action);
        }
    }

    @Override
    public void subscribeActions() {
        ((ClassroomPresenter) presenter).getActionRequest().setActionListener(new ActionListener() {
            @Override
            public void onEmpty() {
                Logger.i("清理黑板内容...................finish......");
                clRightContent.reset();
                clRightContent.setBackgroundResource(0);
            }

            @Override
            public void onAction(DriveAction driveAction, Action action) {
                handleAction(driveAction, action);
            }
        });
    }

    /**
     * Sets the layout width to fullWidth after an int cast, which makes isNarrow false.
     * isFullWidth follows only after the next layout pass.
     */
    public void restoreWidth() {
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) clRightContent.getLayoutParams();
        llp.width = (int) fullWidth;
        clRightContent.setLayoutParams(llp);
    }

    /**
     * Compares layout params, so it changes as soon as open, close or restoreWidth run.
     * isFullWidth compares the measured width, which updates only after layout. Right after
     * close() the layout width is MATCH_PARENT (-1), so isNarrow is true while getWidth can still
     * equal fullWidth.
     */
    public boolean isNarrow() {
        return clRightContent.getLayoutParams().width != (int) fullWidth;
    }

    public boolean isFullWidth() {
        return clRightContent.getWidth() == (int) (fullWidth);
    }

    /**
     * Nulls the timer, icon and text, so a second call does nothing for them. The views are
     * hidden, not removed. lottiView is cancelled and hidden but its reference is kept.
     */
    public void cancelCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (countdownIcon != null) {
            countdownIcon.setVisibility(View.GONE);
            countdownIcon = null;
        }
        if (countdownText != null) {
            countdownText.setVisibility(View.GONE);
            countdownText = null;
        }
        if (lottiView != null) {
            lottiView.cancelAnimation();
            lottiView.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds the board view and the content container. Nearly every other method uses them, so
        // they must be bound before any action or lifecycle call reaches those methods.
        View view = inflater.inflate(R.layout.fragment_blackboard, container, false);
        videoView = (BlackboardView) view.findViewById(R.id.black_board);
        clRightContent = (CourseRelativeLayout) view.findViewById(R.id.blackboardrl);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown and drops the text and icon references before the animation is
        // cancelled; the board's video is released last.
        if (timer != null) {
            timer.cancel();
            countdownText = null;
            countdownIcon = null;
        }
        if (lottiView != null) {
            lottiView.cancelAnimation();
        }
        videoView.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Same countdown and animation stop as onDestroy, without releasing the video.
        if (timer != null) {
            timer.cancel();
            countdownText = null;
            countdownIcon = null;
        }
        if (lottiView != null) {
            lottiView.cancelAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Acts only when the host is NewRoomActivity and reports playing. It then releases the
        // video and stops the countdown and the current animation.
        if (getActivity() instanceof NewRoomActivity && ((NewRoomActivity) getActivity()).isPlaying()) {
            videoView.release();
            if (timer != null) {
                timer.cancel();
                countdownText = null;
                countdownIcon = null;
            }
            if (lottiView != null) {
                lottiView.cancelAnimation();
            }
        }
    }

    /** The board opens to the room's full width (the course pane expands to it): the full-width scale applies. */
    public void open() {
        restoreWidth();
    }

    /** The board closes back into the course pane, whose width it follows again: the pane's scale applies. */
    public void close() {
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) clRightContent.getLayoutParams();
        // MATCH_PARENT is -1, so after this isNarrow is true unless fullWidth is -1.
        llp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        clRightContent.setLayoutParams(llp);
    }

    /** Before the presenter replays the scene: the countdown stops and the scene's pictures and games go. */
    public void reset() {
        cancelCountdown();
        // Removes every child, games and word views included. cancelCountdown runs first, so no
        // later tick reaches the removed views, and a pending flip-flop start sees a null
        // countdownText and is dropped.
        clRightContent.removeAllViews();
    }
}
