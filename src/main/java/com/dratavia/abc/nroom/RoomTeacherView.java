/*
 * A FrameLayout with a transparent background whose own drawing is clipped to a rounded rectangle
 * with 5 dp corners. It reuses one Path for each frame. It also shrinks one measured side so the
 * view fits a 4:3 box inside the sizes its parent offers.
 */
package com.dratavia.abc.nroom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RoomTeacherView extends FrameLayout {
    private final float cornerRadius;
    /**
     * Allocated once and rebuilt on each draw, so onDraw creates no new Path.
     */
    private final Path clipPath;

    public RoomTeacherView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public RoomTeacherView(Context context) {
        this(context, (AttributeSet) null, 0, 6, (DefaultConstructorMarker) null);
    }

    public RoomTeacherView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, (DefaultConstructorMarker) null);
    }

    public RoomTeacherView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Resources resources = getResources();
        this.cornerRadius = resources.getDisplayMetrics().density * 5.0f;
        this.clipPath = new Path();
        setBackgroundColor(0);
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        // Without reset each frame would add another rounded rectangle to the same path.
        this.clipPath.reset();
        this.clipPath.addRoundRect(new RectF(0.0f, 0.0f, getMeasuredWidth(), getMeasuredHeight()), new float[]{this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius}, Path.Direction.CW);
        if (canvas != null) {
            canvas.clipPath(this.clipPath);
        }
        super.onDraw(canvas);
    }

    // keeps a 4:3 aspect ratio inside the measured bounds
    @Override // android.widget.FrameLayout, android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so the children are measured before the size is overridden.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int width = measuredWidth;
        int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int height = measuredHeight;
        float aspectRatio = 4.0f / 3.0f;
        // Float division, so a 0 height gives Infinity, or NaN when both sides are 0; either fails
        // the test below and takes the width branch.
        float ratio = (float) width / height;
        // Too narrow, so height shrinks: 400x600 gives a ratio of 0.67 and a height of 400 / 1.333
        // = 300, so 400x300.
        if (ratio < aspectRatio) {
            measuredHeight = (int) (width / aspectRatio);
        } else {
            // Too wide, so width shrinks: 800x500 gives a ratio of 1.6 and a width of 500 * 1.333
            // = 666, so 666x500.
            measuredWidth = (int) (height * aspectRatio);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
