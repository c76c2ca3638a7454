/*
 * A ScrollView whose onInterceptTouchEvent returns only the slide flag. With slide false, the
 * default, it never steals a gesture from a child. With slide true it claims every gesture for
 * itself.
 */
package com.dratavia.abc.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 类描述：礼物bar滑动控制
 */

public class GiftScrollView extends ScrollView {

    private boolean slide=false;

    public GiftScrollView(Context context) {
        super(context);
    }

    public GiftScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getSlide() {
        return slide;
    }

    public void setSlide(boolean slide) {
        this.slide = slide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This replaces the ScrollView's own drag detection, so interception depends on the flag
        // alone.
        return slide;
    }
}
