/*
 * Spawns small dot views that rise from near the bottom of the parent to its top along a curved
 * path, fading as they go, and removes each one when its animation ends. startBubbles posts
 * message 0 to the Handler, which adds one bubble and re-posts itself every 300 ms. stopBubbles
 * drops pending messages and posts message 1, which removes all children. The pulse animator runs
 * alongside the loop, and whether it is non-null is the running flag that onDetachedFromWindow
 * checks before setting resumeOnAttach, so onAttachedToWindow restarts the loop. setVisibility
 * stops on GONE and starts on any other value.
 */
package com.dratavia.module.home.lesson.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dratavia.module.home.R;

import java.util.Random;

import com.dratavia.abc.set.env.view.BezierEvaluator;

public class LessonBubbleView2 extends RelativeLayout {
    private Random random = new Random();

    private ValueAnimator pulseAnimator;

    /**
     * Set only when the view is detached while running; it is consumed and cleared on the next
     * attach.
     */
    private boolean resumeOnAttach;

    private static void updateBubble(ImageView bubble, ValueAnimator animation) {
        PointF pointF = (PointF) animation.getAnimatedValue();
        bubble.setX(pointF.x);
        bubble.setY(pointF.y);
        // Alpha is 1.3 minus the animated fraction: 1.3 at the start, 1.0 at fraction 0.3, and 0.3
        // when the bubble reaches the end point.
        bubble.setAlpha(1.3f - animation.getAnimatedFraction());
    }

    private static void updatePulse(ValueAnimator animation) {
        ((Float) animation.getAnimatedValue()).floatValue();
    }

    public LessonBubbleView2(Context context) {
        this(context, null);
    }

    public LessonBubbleView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LessonBubbleView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The parent's measured height less the pt_30 dimension, used as the bubble start height and
     * as the range for the random curve-point heights; it casts the parent directly, so the view
     * must have a parent when this runs.
     */
    private int getSafeHeight() {
        return (int) (((View) getParent()).getMeasuredHeight() -
                getResources().getDimension(R.dimen.pt_30)
        );
    }

    /**
     * Returns 0 while the view has no parent, which addBubbles takes as a signal to add nothing.
     */
    private int getSafeWidth() {
        if (getParent() == null) {
            return 0;
        }
        return ((View) getParent()).getMeasuredWidth();
    }

    /**
     * 添加一组气泡动画
     *
     * @param randomNum 范围在[1,5]
     */
    public void addBubbles(Context context, int randomNum) {
        // Clamps the count into [1, 5], so 0 becomes 1 and 8 becomes 5.
        if (randomNum <= 0) {
            randomNum = 1;
        }
        if (randomNum > 5) {
            randomNum = 5;
        }
        int base = (int) getResources().getDimension(R.dimen.pt_10);
        // One size per call, shared by every bubble in it, in [base/2, base/2 + base - 1];
        // Random.nextInt needs base to be at least 1 px.
        int w = random.nextInt(base) + base / 2;
        for (int i = 0; i < randomNum; i++) {
            int safeWidth = getSafeWidth();
            if (safeWidth <= 0) {
                return;
            }
            int fore = random.nextInt(safeWidth);
            float x;
            // Picks a side with a random split of the width: for width 1000, fore 300 puts x in
            // [0, 99], and fore 700 puts x at 900.
            if (fore < getSafeWidth() / 2) {//[0,WIDTH/2]
                x = random.nextInt(100);
            } else {//[WIDTH/2,WIDTH]
                x = getSafeWidth() - 100;
            }
            PointF start = new PointF(x, getSafeHeight());
            PointF end = new PointF(x, 0);
            ImageView bubble = new ImageView(context);
            bubble.setLayoutParams(new ViewGroup.LayoutParams(w, w));
            addView(bubble);
            bubble.setBackgroundResource(R.drawable.home_lesson_card_dot);
            // Two intermediate points for BezierEvaluator, both near x: the first comes from type
            // 2 and lies high up, the second from type 1 and lies in the lower half.
            PointF lastStartPoint = computeBubblePosition(2, x);
            PointF lastEndPoint = computeBubblePosition(1, x);
            ValueAnimator bubbleAnimator = ValueAnimator.ofObject(new BezierEvaluator(lastStartPoint, lastEndPoint),
                    start, end);
            bubbleAnimator.addUpdateListener(animation -> updateBubble(bubble, animation));
            bubbleAnimator.setInterpolator(new DecelerateInterpolator());
            bubbleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Removing the finished bubble keeps the child count bounded while the 300 ms
                    // loop keeps adding new ones.
                    removeView(bubble);
                }
            });

            bubbleAnimator.setDuration(2500);
            bubbleAnimator.start();
        }
    }

    /**
     * 计算漂移轨迹点
     */
    private PointF computeBubblePosition(int type, float x) {
        // Type 1 gives y in [h/2, h) and x in [x-49, x+50], or x-150 when x is exactly 100. Type 2
        // gives y in [0, h/3) and x in [x+50, x+149], or [x-49, x+50] when x is 100. Any other
        // type returns (0, 0). Here h is getSafeHeight(), which must be at least 3 for the nextInt
        // bounds to be positive.
        PointF pointF = new PointF();
        if (type == 1) {
            if (x == 100) {
                pointF.x = x - 150;
            } else {
                pointF.x = x - random.nextInt(100) + 50;
            }
            pointF.y = random.nextInt(getSafeHeight() / 2) + getSafeHeight() / 2;
        } else if (type == 2) {
            if (x == 100) {
                pointF.x = x - random.nextInt(100) + 50;
            } else {
                pointF.x = x + random.nextInt(100) + 50;
            }
            pointF.y = random.nextInt(getSafeHeight() / 3);
        }

        return pointF;
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    addBubbles(getContext(), 1);
                    // Re-posting here is what keeps the loop going; removing pending messages is
                    // what stops it.
                    handler.sendEmptyMessageDelayed(0, 300);
                    break;
                case 1:
                    removeAllViews();
                    break;

            }
        }
    };

    public void startBubbles() {
        handler.sendEmptyMessage(0);

        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        pulseAnimator = ValueAnimator.ofFloat(1.0f, 1.05f);
        pulseAnimator.setInterpolator(new LinearInterpolator());
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setDuration(500);
        pulseAnimator.addUpdateListener(animation -> updatePulse(animation));
        pulseAnimator.start();
    }

    public void stopBubbles() {
        // Dropping the pending message 0 ends the loop before message 1 clears the views.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(1);

        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            startBubbles();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (pulseAnimator != null) {
            resumeOnAttach = true;
            stopBubbles();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.GONE) {//停止动画
            stopBubbles();
        } else {//开启动画
            startBubbles();
        }
    }
}
