package com.dratavia.abc.view;

import android.content.Context;
import android.content.res.Resources;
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

    public RoundSurfaceView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public RoundSurfaceView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? (AttributeSet) null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    /**
     * 按 5dp 圆角裁剪绘制区域
     */
    @Override
    public void draw(Canvas canvas) {
        // Clipping in draw() rather than onDraw() rounds the background as well. The path is
        // rebuilt each draw, so it follows size changes.
        Path path = new Path();
        RectF rectF = new RectF(0.0f, 0.0f, (float) getWidth(), (float) getHeight());
        float f = (float) 5;
        Resources resources = getResources();
        // Both corner radii are 5 dp, e.g. 15 px at density 3.
        float density = f * resources.getDisplayMetrics().density;
        Resources resources2 = getResources();
        path.addRoundRect(rectF, density, f * resources2.getDisplayMetrics().density, Path.Direction.CCW);
        if (canvas != null) {
            canvas.clipPath(path);
        }
        super.draw(canvas);
    }
}
