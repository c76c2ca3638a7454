/*
 * Draws a circular progress ring inside the view's padded content area: a full track circle and,
 * on top of it, an arc that grows clockwise from the top. setProgress takes a fraction, converts
 * it to degrees and animates sweepAngle from its current value over one second. Each frame stores
 * the new angle and invalidates the view, so onDraw repaints with it. reset cancels any running
 * animation and returns the arc to zero. sweepAngle and animator are shared by all of these paths.
 */
package com.dratavia.abc.module.music;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class FMProgressBar extends View {
    private float sweepAngle = 0; // 扫过的角度
    /**
     * Canvas angles run clockwise from three o'clock, so 270 degrees puts the start of the arc at
     * twelve o'clock.
     */
    private float startAngle = 270; // 起始角度
    private float fullSweep = 360f;// 完整圆

    private int ringGap = 5;  //小圆环 内外 间距 px
    private int strokeWidth = 12; //圆环宽度
    private int progressColor = Color.parseColor("#2DC8AF"); //进度颜色
    private int trackColor = Color.parseColor("#D5F4EF"); //另一部分环颜色

    private float radius;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    RectF arcBounds = new RectF();

    /**
     * Runs on every animation frame. The animated value is already in degrees, because setProgress
     * animates between angles rather than fractions.
     */
    private void onAnimationUpdate(ValueAnimator animation) {
        // 在回调中获取增长的值
        sweepAngle = (float) animation.getAnimatedValue();
        // 刷新进度
        invalidate();
    }

    public FMProgressBar(Context context) {
        super(context);
    }

    /**
     * The animation is cancelled first because otherwise its next frame would overwrite the zeroed
     * angle.
     */
    public void reset() {
        if (animator != null) {
            animator.cancel();
        }
        sweepAngle = 0; // 扫过的角度
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();

        // The arithmetic stays in integers until the assignment. For a 200x200 view with no
        // padding, min gives 200, halving gives 100, and subtracting the 5 px gap and the 12 px
        // stroke gives 83.
        radius = Math.min(getWidth() - paddingLeft - paddingRight, getHeight() - paddingTop - paddingBottom) / 2 - ringGap - strokeWidth;

        //Draw background 绘制进度条背景

        // 设置画笔的样式为描边
        paint.setStyle(Paint.Style.STROKE);
        // 设置画笔的宽度
        paint.setStrokeWidth(ringGap);

        int centerX = paddingLeft + (getWidth() - paddingLeft - paddingRight) / 2;
        int centerY = paddingTop + (getHeight() - paddingTop - paddingBottom) / 2;
        // strokeWidth / 2 is integer division and gives 6, so the example yields 83 + 5 + 6 = 94.
        // A 12 px stroke centred on that circle puts its outer edge at 100, the edge of the
        // content area.
        float  radius2= radius + ringGap + strokeWidth / 2;
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        arcBounds.left = centerX - radius2;
        arcBounds.top = centerY - radius2;
        arcBounds.right = centerX + radius2;
        arcBounds.bottom = centerY + radius2;
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setAntiAlias(true);
        //  1.画完整圆
        canvas.drawArc(arcBounds, startAngle, fullSweep, false, paint);
        paint.setColor(trackColor);
        canvas.drawArc(arcBounds, startAngle, fullSweep, false, paint);
        // 2. 画进度圆
        paint.setColor(progressColor);
        paint.setAntiAlias(true);
        // useCenter false draws only the stroked arc, not a wedge back to the centre.
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
    }

    private ValueAnimator animator;

    public void setProgress(float progress) {
        // An exact float comparison with the target angle skips starting a new animation when the
        // target is already reached, for example setProgress(0.5f) while sweepAngle is 180.
        if (sweepAngle == progress * 360f) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        // The animation starts from the current sweepAngle, so replacing a running animation
        // continues from where the previous one stopped instead of jumping.
        animator = ValueAnimator.ofFloat(sweepAngle, progress * 360f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                FMProgressBar.this.onAnimationUpdate(animation);
            }
        });
        // 设置动画时间
        animator.setDuration(1000);
        // 设置动画插值器
        animator.setInterpolator(new LinearInterpolator());
        // 开始执行动画
        animator.start();

    }

    public FMProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FMProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
