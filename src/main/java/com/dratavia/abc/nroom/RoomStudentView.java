/*
 * Rounded-corner frame that keeps its content at a 4:3 aspect ratio. The constructor sets a
 * transparent background and posts a one-time resize of its layout params to 4:3 of the laid-out
 * width. onMeasure fits a 4:3 box inside the space the parent offers, and onDraw clips the view's
 * own drawing to a rounded rectangle with smoothing enabled.
 */
package com.dratavia.abc.nroom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RoomStudentView extends FrameLayout {

    private final float cornerRadius;

    private final Path clipPath;

    private final PaintFlagsDrawFilter drawFilter;

    /**
     * Default-argument bridge: bit 2 of mask replaces attributeSet with null and bit 4 replaces
     * defStyleAttr with 0, which is how the shorter constructors fill their omitted arguments.
     */
    public RoomStudentView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public RoomStudentView(Context context) {
        this(context, null, 0, 6, null);
    }

    public RoomStudentView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public RoomStudentView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        Resources resources = getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        // Corner radius of 8 dp in pixels, e.g. 16 px at density 2.
        this.cornerRadius = 8 * resources.getDisplayMetrics().density;
        this.clipPath = new Path();
        // Flags 3 adds anti-aliasing and bitmap filtering when drawing through the clipped canvas.
        this.drawFilter = new PaintFlagsDrawFilter(0, 3);
        setBackgroundColor(0);
        // Posted so it runs after the first layout, when getWidth is known; a 400 px wide view
        // gets height 300.
        post(new Runnable() {
            @Override
            public final void run() {
                ViewGroup.LayoutParams layoutParams = RoomStudentView.this.getLayoutParams();
                layoutParams.width = RoomStudentView.this.getWidth();
                layoutParams.height = (int) ((RoomStudentView.this.getWidth() / 4.0f) * 3);
                RoomStudentView.this.setLayoutParams(layoutParams);
            }
        });
    }

    // Fits the largest 4:3 area into the available space.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        float widthValue = width;
        float heightValue = height;
        // A space too narrow for 4:3 keeps its width, so 800x800 gives 800x600; otherwise the
        // height is kept, so 1200x600 gives 800x600.
        if (widthValue / heightValue < 1.3333334f) {
            setMeasuredDimension(width, (int) (widthValue / 1.3333334f));
        } else {
            setMeasuredDimension((int) (heightValue * 1.3333334f), height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.clipPath.reset();
        // Rebuilt on every draw from the measured size so the clip follows resizes; the eight
        // values are the x and y radii of the four corners.
        this.clipPath.addRoundRect(new RectF(0.0f, 0.0f, getMeasuredWidth(), getMeasuredHeight()), new float[]{this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius}, Path.Direction.CW);
        if (canvas != null) {
            canvas.setDrawFilter(this.drawFilter);
        }
        if (canvas != null) {
            canvas.clipPath(this.clipPath);
        }
        super.onDraw(canvas);
    }
}
