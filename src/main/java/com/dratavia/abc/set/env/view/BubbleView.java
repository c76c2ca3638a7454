/*
 * Animates bubbles that rise from the bottom edge to the top along random curved paths while
 * fading out, drawn over a fixed background drawable. After startAnimating, a handler drives two
 * loops: message 0 adds a bubble every 500 ms, and message 1 invalidates and reposts itself at
 * once, so the view redraws continuously. Each bubble runs its own AnimatorSet for position and
 * alpha and removes itself from the shared list when it reaches the top. stopAnimating removes
 * pending messages, cancels every bubble and empties the list.
 */
package com.dratavia.abc.set.env.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

import com.dratavia.abc.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class BubbleView extends View {

    private static final int BUBBLE_COLOR = Color.parseColor("#80FCFF");
    private List<Bubble> bubbles;
    private Random random = new Random();
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    spawnBubble();
                    handler.sendEmptyMessageDelayed(0, 500);
                    break;
                case 1:
                    invalidate();
                    // Reposting with no delay keeps redrawing on every pass of the message queue
                    // until the messages are removed.
                    handler.sendEmptyMessage(1);
                    break;
                case 2:
                    clearBubbles();
                    break;
                default:
                    break;
            }
        }
    };

    public BubbleView(Context context) {
        this(context, null);
    }

    public BubbleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bubbles = new ArrayList<>();

        setBackgroundResource(R.drawable.bg_check_wifi_ball);
        // Software rendering is used because setShadowLayer on shapes is not drawn by hardware
        // acceleration on older Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With no bubbles, only the background shows, because drawing TRANSPARENT in the default
        // SRC_OVER mode changes nothing.
        if (null == bubbles || bubbles.isEmpty()) {
            canvas.drawColor(Color.TRANSPARENT);
        } else {
            for (Bubble bubble : bubbles) {
                bubble.draw(canvas);
            }
        }
    }

    private void spawnBubble() {
        // Gives 5 to 14, but Bubble raises anything below 10 to 10, so the radius ends up between
        // 10 and 14.
        final int size = 5 + random.nextInt(10);
        Bubble bubble = new Bubble(size);
        // The view must already be measured, because nextInt throws when the width is 0.
        final float x = random.nextInt(getMeasuredWidth());
        // Start and end share the same x, running from the bottom edge to y 0; the curve comes
        // from the random control points.
        bubble.animate(x, getMeasuredHeight(), x, 0);
        bubble.baseY = bubble.startY;
        bubbles.add(bubble);
    }

    public void startAnimating() {
        handler.sendEmptyMessage(0);
        handler.sendEmptyMessage(1);
    }

    public void stopAnimating() {
        handler.removeCallbacksAndMessages(null);
        clearBubbles();
    }

    /**
     * Removing through the iterator cancels and drops each bubble in a single pass without a
     * ConcurrentModificationException.
     */
    private void clearBubbles() {
        Iterator<Bubble> iterator = bubbles.iterator();
        while (iterator.hasNext()) {
            Bubble bubble = iterator.next();
            bubble.cancelAnimation();
            iterator.remove();
        }
        invalidate();
    }

    private class Bubble {
        private int radius;
        public float x, startY;
        private PointF startPoint, endPoint, currentPoint;
        public int alpha = 255;
        public float baseY;
        private Paint paint;
        private ValueAnimator moveAnimator = null;
        private AnimatorSet animatorSet;
        private Random random = new Random();

        public Bubble(int radius) {
            // The radius never goes below 10: a requested 7 becomes 10, while 13 stays 13.
            this.radius = 10;
            if (radius > this.radius) {
                this.radius = radius;
            }
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setDither(true);
            paint.setColor(BUBBLE_COLOR);
            paint.setStyle(Paint.Style.FILL);
            paint.setShadowLayer(5.0f, 0.0f, 3.0f, BUBBLE_COLOR);
            // SRC_ATOP paints only where the layer already has content, so bubbles appear only
            // over the drawn background.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            paint.setAlpha(alpha);
        }

        public void animate(float startX, float startY, float endX, float endY) {
            x = startX;
            this.startY = startY;
            this.startPoint = new PointF(x, this.startY);
            this.endPoint = new PointF(endX, endY);

            // The path shape comes from BezierEvaluator with two random control points, one from
            // the upper half of the travel and one from the lower half.
            moveAnimator = ValueAnimator.ofObject(new BezierEvaluator(randomPoint(2), randomPoint(1)), this.startPoint, this.endPoint);
            moveAnimator.addUpdateListener(this::onMoveUpdate);
            moveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            moveAnimator.setDuration(2000);

            // Alpha falls from 255 to 0 over the same 2000 ms, so a bubble has faded out by the
            // time it reaches the top.
            ValueAnimator alphaAnimator = ValueAnimator.ofInt(255, 0);
            alphaAnimator.setDuration(2000);
            alphaAnimator.addUpdateListener(this::onAlphaUpdate);

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(moveAnimator, alphaAnimator);
            animatorSet.start();
        }

        private void onMoveUpdate(ValueAnimator valueAnimator) {
            currentPoint = (PointF) valueAnimator.getAnimatedValue();

            // A bubble leaves the list once its y equals the end y of 0; until then it is drawn on
            // every frame.
            if (currentPoint.y == endPoint.y) {
                bubbles.remove(Bubble.this);
            }
        }

        private void onAlphaUpdate(ValueAnimator valueAnimator) {
            int value = (int) valueAnimator.getAnimatedValue();
            this.paint.setAlpha(value);
        }

        void draw(Canvas canvas) {
            if (currentPoint != null) {
                canvas.drawCircle(currentPoint.x, currentPoint.y, radius, paint);
            }
        }


        private PointF randomPoint(int which) {
            PointF pointF = new PointF();
            // For example, with a width of 200 this draws a width below 200 (falling back to 100
            // if it is 0), then picks x below that. The y ranges need the view to be at least 2 px
            // tall, or nextInt receives 0 and throws.
            int width = random.nextInt(getMeasuredWidth());
            if (width < 1) {
                width = getMeasuredWidth() / 2;
            }
            pointF.x = random.nextInt(width);
            switch (which) {
                case 1:
                    pointF.y = startY / 2 + random.nextInt(((int) startY / 2));
                    break;
                case 2:
                    pointF.y = random.nextInt(((int) startY / 2));
                    break;
                default:
                    break;
            }
            return pointF;
        }

        public void cancelAnimation() {
            if (animatorSet != null) {
                // Cancelling the set stops both the move and the fade animators together.
                animatorSet.cancel();
            }
        }
    }
}
