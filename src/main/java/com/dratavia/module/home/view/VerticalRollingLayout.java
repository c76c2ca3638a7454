/*
 * Flips through one child per ListAdapter item using vertical slide animations whose direction,
 * flip interval and duration come from XML attributes. The constructor reads the attributes and
 * then builds the animations once. setRollingType only stores the value, while setAdapter rebuilds
 * the children right away.
 */
package com.dratavia.module.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListAdapter;
import android.widget.ViewFlipper;

import com.dratavia.module.home.R;

import viewattrs.ViewAttrsHelper;

/**
 * 纵向滚动布局
 */
public class VerticalRollingLayout extends ViewFlipper {
    private int rollingType = 0;
    private int rollingInterval;
    private int rollingDuration;
    private boolean repeat;


    public VerticalRollingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.VerticalRollingLayout);

        // Defaults are type 0, repeat true, 3500 ms between flips and 1000 ms per slide.
        rollingType = typedArray.getInt(R.styleable.VerticalRollingLayout_rolling_type, 0);
        repeat = typedArray.getBoolean(R.styleable.VerticalRollingLayout_repeat, true);
        rollingInterval = typedArray.getInt(R.styleable.VerticalRollingLayout_rolling_interval,
                3500);
        rollingDuration = typedArray.getInt(R.styleable.VerticalRollingLayout_rolling_duration,
                1000);

        typedArray.recycle();

        initAnimations();
    }

    private ListAdapter adapter;

    private void initAnimations() {
        clearAnimation();
        TranslateAnimation next, prev;
        // Any type other than 1 rolls upward. The values are fractions of the view's own height,
        // so type 0 slides the next view in from one height below to 0 and the old view out from 0
        // to one height above.
        if (rollingType != 1) {
            // Next view comes in from the bottom, prev view goes out to the top
            next = createSlideAnimation(1f, 0f);
            prev = createSlideAnimation(0f, -1f);
        } else {
            // Next view comes in from the top, prev view goes out to the bottom
            next = createSlideAnimation(-1f, 0f);
            prev = createSlideAnimation(0f, 1f);
        }
        // The interval read in the constructor is applied here; initAnimations is called only from
        // the constructor.
        setFlipInterval(rollingInterval);
        setInAnimation(next);
        setOutAnimation(prev);
    }

    private TranslateAnimation createSlideAnimation(float from, float to) {
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to
        );
        anim.setDuration(rollingDuration);
        return anim;
    }

    private void populateViews() {
        // A null adapter leaves the current children in place.
        if (adapter == null)
            return;

        // Existing children are cleared first, so a second setAdapter replaces them rather than
        // appending. getView receives no convertView, so every item view is requested fresh.
        removeAllViews();

        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        ViewAttrsHelper.apply(this, context, attrs);
    }

    public int getRollingType() {
        return rollingType;
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        populateViews();
    }

    public void setRollingType(int rollingType) {
        this.rollingType = rollingType;
    }
}
