/*
 * A FrameLayout with a transparent background whose own drawing is clipped to a rounded rectangle
 * with 10 dp corners, scaled by display density.
 */
package com.dratavia.abc.nroom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RoomCourseView extends FrameLayout {
    /**
     * Radius in pixels, e.g. a density of 2.0 gives 20 px.
     */
    private final float cornerRadius;

    /**
     * Kotlin default-argument constructor: mask bit 2 replaces the attributes with null and bit 4
     * replaces defStyleAttr with 0.
     */
    public RoomCourseView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public RoomCourseView(Context context) {
        // Mask 6 sets bits 2 and 4, so both defaults apply.
        this(context, (AttributeSet) null, 0, 6, (DefaultConstructorMarker) null);
    }

    public RoomCourseView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, (DefaultConstructorMarker) null);
    }

    public RoomCourseView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Resources resources = getResources();
        this.cornerRadius = resources.getDisplayMetrics().density * 10.0f;
        // Setting a background, even a transparent one, lets the framework call onDraw for this
        // ViewGroup.
        setBackgroundColor(0);
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        // The eight values are the x and y radii of each of the four corners, all equal here.
        path.addRoundRect(new RectF(0.0f, 0.0f, getMeasuredWidth(), getMeasuredHeight()), new float[]{this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius}, Path.Direction.CW);
        if (canvas != null) {
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
