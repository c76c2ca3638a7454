/*
 * SurfaceView whose draw clips the canvas to a rounded rectangle the size of the view, with 5 dp
 * corners, before the base class draws. The path is built anew on every call, so it follows size
 * and density changes.
 */
package com.dratavia.abc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RoundSurfaceView extends SurfaceView {

    public RoundSurfaceView(Context context) {
        this(context, null, 0, 6, null);
    }

    public RoundSurfaceView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public RoundSurfaceView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Mask bit 2 drops the attribute set and bit 4 drops the style attribute, matching the 6 and 4
     * passed by the shorter constructors.
     */
    public RoundSurfaceView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * 按 5dp 圆角裁剪绘制区域
     */
    @Override
    public void draw(Canvas canvas) {
        Path path = new Path();
        RectF rectF = new RectF(0.0f, 0.0f, (float) getWidth(), (float) getHeight());
        float radiusDp = (float) 5;
        // For example, 5 dp at density 3 gives a 15 px radius on both axes.
        float radiusPx = radiusDp * getResources().getDisplayMetrics().density;
        path.addRoundRect(rectF, radiusPx, radiusDp * getResources().getDisplayMetrics().density, Path.Direction.CCW);
        if (canvas != null) {
            canvas.clipPath(path);
        }
        // The clip is applied before super.draw so that the base drawing stays inside it.
        super.draw(canvas);
    }
}
