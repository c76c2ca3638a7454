/*
 * A ViewPager whose touch handling can be switched off as a whole. With slide false, every event
 * is reported as consumed but reaches neither the pager nor its pages, so swiping and page taps
 * both stop. With slide true, the default, events go through normally.
 */
package com.dratavia.abc.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 类描述：礼物ViewPager
 */

public class GiftViewPager extends ViewPager {

    private boolean slide=true;

    public GiftViewPager(Context context) {
        super(context);
    }

    public GiftViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getSlide() {
        return slide;
    }

    public void setSlide(boolean slide) {
        this.slide = slide;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!slide) {
            return true;
        }
        // An IllegalArgumentException thrown during normal dispatch is printed, and the event is
        // reported as not consumed instead of crashing.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }
}
