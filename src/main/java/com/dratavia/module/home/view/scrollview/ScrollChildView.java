/*
 * A ScrollView that takes part in nested scrolling as a child by forwarding each
 * NestedScrollingChild call to one NestedScrollingChildHelper. It also measures itself taller by
 * the height of its parent's top view. It must be a direct child of ScrollParentView, whose
 * onNestedPreScroll moves the top view off screen before this view scrolls, so the extra height
 * fills the space the top view leaves.
 */
package com.dratavia.module.home.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

/**
 * 嵌套滑动child
 */
public class ScrollChildView extends ScrollView implements NestedScrollingChild {
    private NestedScrollingChildHelper scrollingChildHelper;


    public ScrollChildView(Context context) {
        super(context);
        initViewConfiguration(context);
    }

    public ScrollChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewConfiguration(context);
    }

    public ScrollChildView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewConfiguration(context);
    }

    /**
     * The field has no initializer, so a helper created on first use, even during the superclass
     * constructor, is not reset afterwards, and every caller sees the same one.
     */
    private NestedScrollingChildHelper getScrollingChildHelper() {
        if (scrollingChildHelper==null) {
            scrollingChildHelper = new NestedScrollingChildHelper(this);
            // Nested scrolling starts out enabled.
            scrollingChildHelper.setNestedScrollingEnabled(true);
        }
        return scrollingChildHelper;
    }

    public void initViewConfiguration(Context context) {
        ViewConfiguration.get(context);
    }


    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        // Each dispatch method returns the helper's answer, which is false when nested scrolling
        // is disabled or no parent has accepted.
        return getScrollingChildHelper().dispatchNestedFling(velocityX,velocityY,consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return getScrollingChildHelper().dispatchNestedPreFling(velocityX,velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedPreScroll(dx,dy,consumed,offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed,dyConsumed,dxUnconsumed,dyUnconsumed,offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return getScrollingChildHelper().hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return getScrollingChildHelper().isNestedScrollingEnabled();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //高度加上父布局顶部视图的高度
        int topViewHeight = ((ScrollParentView) getParent()).getTopViewHeight();
        // Example: 1200 px from super plus a 300 px top view gives 1500 px. The cast needs a
        // ScrollParentView parent. The top view is child 0 of a LinearLayout and is measured
        // before later children, so its height is current here.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + topViewHeight);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        getScrollingChildHelper().setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return getScrollingChildHelper().startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        getScrollingChildHelper().stopNestedScroll();
    }
}
