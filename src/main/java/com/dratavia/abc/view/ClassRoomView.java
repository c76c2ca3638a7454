/*
 * Image view whose onMeasure shrinks one side of the size offered by its parent so the measured
 * box keeps a width-to-height ratio of about 1.88, logging the offered size on each pass.
 */
package com.dratavia.abc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import util.AppLog;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ClassRoomView extends ImageView {

    public ClassRoomView(Context context) {
        this(context, null, 0, 6, null);
    }

    public ClassRoomView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public ClassRoomView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Bit 2 of mask replaces the attribute set with null and bit 4 replaces the style attribute
     * with 0; the shorter constructors pass 6 and 4.
     */
    public ClassRoomView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * 在可用空间内保持固定宽高比
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        float ratio = 1.8821256f;
        AppLog.log("ClassRoomView:  " + width + "   " + height + "  ");
        // Too narrow: 1000x600 gives 1.67, so height becomes 531. Too wide: 1200x500 gives 2.4, so
        // width becomes 941. Measure spec modes are ignored, and a height of 0 falls into the else
        // branch, making width 0.
        if (((float) width) / ((float) height) < ratio) {
            height = (int) (((float) width) / ratio);
        } else {
            width = (int) (((float) height) * ratio);
        }
        setMeasuredDimension(width, height);
    }
}
