/*
 * Lottie animation view that clips its drawing to a rounded rectangle the size of the view. The
 * corner radius comes from index 0 of the RoundImageView styleable, falls back to 5 dp, and can be
 * changed with setRadius. Each onDraw installs a draw filter, rebuilds the clip path from the
 * current size and clips before the Lottie drawing runs. index is a plain value held for callers.
 */
package com.dratavia.abc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.dratavia.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 按圆角裁剪绘制区域的 Lottie 动画 view
 */
public final class RoundLottieAnimationView extends LottieAnimationView {
    private float radius;
    private final Path clipPath;
    private final PaintFlagsDrawFilter drawFilter;
    private int index;

    public RoundLottieAnimationView(Context context) {
        this(context, null, 0, 6, null);
    }

    public RoundLottieAnimationView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public RoundLottieAnimationView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setBackground(new ColorDrawable(Color.TRANSPARENT));
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.RoundImageView);
        // The default is 5 dp, e.g. 15 px at density 3, and the styled value is returned as a
        // dimension in px.
        radius = typedArray.getDimension(0, 5 * getResources().getDisplayMetrics().density);
        typedArray.recycle();

        // Clears no flags and adds anti-aliasing and bitmap filtering to every paint drawn on the
        // canvas.
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        clipPath = new Path();
    }

    public RoundLottieAnimationView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final int getIndex() {
        return this.index;
    }

    public final Path getPath() {
        return this.clipPath;
    }

    public final float getRadius() {
        return this.radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            canvas.setDrawFilter(this.drawFilter);
        }
        RectF rectF = new RectF(0.0f, 0.0f, (float) getWidth(), (float) getHeight());
        // The path is reset before the rect is added, so contours from earlier draws do not pile
        // up and the path follows size changes.
        this.clipPath.reset();
        this.clipPath.addRoundRect(rectF, this.radius, this.radius, Path.Direction.CCW);
        if (canvas != null) {
            canvas.clipPath(this.clipPath);
        }
        // The clip must be set before super.onDraw so the animation is drawn inside it.
        super.onDraw(canvas);
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    /**
     * Nothing is invalidated here, so the new radius shows on the next draw.
     */
    public final void setRadius(float radius) {
        this.radius = radius;
    }
}
