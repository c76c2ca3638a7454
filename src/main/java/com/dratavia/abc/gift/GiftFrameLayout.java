/*
 * A FrameLayout whose slide flag decides who gets touches. When slide is true it intercepts every
 * gesture and cancels its children's touches; when false, which is the default, children receive
 * events normally.
 */
package com.dratavia.abc.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 类描述：礼物栏帧布局
 */

public class GiftFrameLayout extends FrameLayout {

    private boolean slide=false;

    public GiftFrameLayout(Context context) {
        super(context);
    }

    public GiftFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean slide) {
        this.slide = slide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the rest of the gesture away from the child that had it.
        return slide;
    }
}
