/*
 * Draws a purple rounded rectangle whose bounds come from the exposed rect. The rect starts empty,
 * so nothing shows until a caller sets its bounds through getRect. The height is fixed at 10 dp
 * with corners of half that, and the width follows the parent's spec. The four- and five-argument
 * constructors follow Kotlin's default-argument pattern, and clearAnimation also cancels any
 * animator.
 */
package com.dratavia.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dratavia.R;


import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MicroProgress extends View {
    private boolean flag;
    public MicroProgress(Context context) {
        this(context, null, 0, 6, null);
    }

    public MicroProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if(animator != null){
            animator.cancel();
        }
    }

    /**
     * 播放动画控制器
     */
    private ValueAnimator animator;

    /**
     * 画笔
     */
    private final Paint paint;

    private final RectF rect;

    /**
     * 进度条高度，圆角半径为其一半
     */
    private final float radius;

    /**
     * 进度条最大的长度
     */
    private int measuredWidth;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height ignores the spec and is always radius, for example 20 px at density 2; width is
        // the spec's size whatever its mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) radius);
        measuredWidth = getMeasuredWidth();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint is reset on every draw, so any settings a caller makes through getPaint are
        // discarded here.
        paint.reset();
        paint.setColor(getResources().getColor(R.color.purple));
        paint.setAntiAlias(true);
        if (canvas != null) {
            canvas.drawRoundRect(rect, radius / 2, radius / 2, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public MicroProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        flag = true;
        radius = 10 * getResources().getDisplayMetrics().density;
        paint = new Paint();
        rect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);

    }

    /**
     * Bits in defaultsMask pick defaults: bit 2 replaces attrs with null, and bit 4 forces
     * defStyleAttr to 0. The one-argument constructor passes 6, taking both defaults, and the
     * two-argument one passes 4, keeping attrs.
     */
    public MicroProgress(Context context, AttributeSet attrs, int defStyleAttr,
                         int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? (AttributeSet) null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final RectF getRect() {
        return rect;
    }

    public final Paint getPaint() {
        return paint;
    }

    public final boolean getFlag() {
        return flag;
    }

    public final void setFlag(boolean flag) {
        this.flag = flag;
    }

}
