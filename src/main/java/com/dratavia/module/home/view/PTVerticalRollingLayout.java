/*
 * Shows a MarqueeView with shared view attributes applied from XML. After each showNext, it
 * reports the tag of the newly shown child to an optional RollingCallback.
 */
package com.dratavia.module.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.dratavia.module.home.R;
import com.sunfusheng.marqueeview.MarqueeView;

import viewattrs.ViewAttrsHelper;

/**
 * 纵向滚动布局
 */
public class PTVerticalRollingLayout extends MarqueeView {
    private RollingCallback callback;

    public PTVerticalRollingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.VerticalRollingLayout);

        typedArray.recycle();
    }


    private void applyAttributes(Context context, AttributeSet attrs) {
        ViewAttrsHelper.apply(this, context, attrs);
    }

    /**
     * Callback invoked when the displayed position changes.
     */
    public interface RollingCallback {
        /**
         * Called with the position of the newly shown view.
         */
        void onPositionChanged(int position);
    }

    public void setCallback(RollingCallback callback) {
        this.callback = callback;
    }

    public RollingCallback getCallback() {
        return callback;
    }


    @Override
    public int getPosition() {
        // Every child must carry an Integer tag: a tag of another type throws ClassCastException
        // and a null tag throws on unboxing. The value -1 means no child is shown.
        return getCurrentView() == null ? -1
                : (Integer) getCurrentView().getTag();
    }

    @Override
    public void showNext() {
        super.showNext();
        if (callback != null) {
            int position = getPosition();
            // The -1 check limits the callback to real positions.
            if (position != -1) {
                callback.onPositionChanged(position);
            }
        }
    }
}
