/*
 * Lays out a top view (child 0) and a bottom view (child 1). As a nested scrolling parent, it
 * scrolls itself to move the top view off screen before its nested child scrolls. On downward
 * drags it consumes the scroll while scrollY is below maxScrollOffset, which is the top view's
 * height captured on first layout. On upward drags it takes the scroll back only once the child
 * cannot scroll any further up. scrollTo clamps every scroll into [0, maxScrollOffset], and
 * onMeasure sizes the view to the sum of both children's heights.
 */
package com.dratavia.module.home.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;

public class ScrollParentView extends LinearLayout implements NestedScrollingParent {


    private NestedScrollingParentHelper scrollingParentHelper;

    private View topView;
    private View bottomView;

    /**
     * Zero until the layout listener stores the top view's height; while it is zero, scrollTo pins
     * every scroll to 0.
     */
    private int maxScrollOffset;


    public ScrollParentView(Context context) {
        super(context);
        initScrollingHelper();
    }

    public ScrollParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollingHelper();
    }

    private void initScrollingHelper() {
        scrollingParentHelper = new NestedScrollingParentHelper(this);
    }

    public int getTopViewHeight() {
        return topView.getMeasuredHeight();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs at least two children from inflation; both are read once here.
        topView = getChildAt(0);
        bottomView = getChildAt(1);
        topView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Stored only while the value is still 0 or less, so the first positive height
                // wins and later changes to the top view's height are ignored.
                if (maxScrollOffset <= 0) {
                    maxScrollOffset = topView.getMeasuredHeight();

                }
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int topHeight = topView.getMeasuredHeight();
        int bottomHeight = bottomView.getMeasuredHeight();
        // Example: a 300 px top view and a 1500 px bottom view give 1800 px.
        setMeasuredDimension(getMeasuredWidth(), topHeight + bottomHeight);
    }

    @Override
    public int getNestedScrollAxes() {
        return 0;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // A positive dy drags content up. Example: with scrollY 100, maxScrollOffset 300 and dy
        // 50, the view scrolls to 150 and reports all 50 as consumed, so the child gets none. With
        // dy -40 and the child already at its top, scrollY goes from 150 to 110.
        boolean isScrollableDown = dy > 0 && getScrollY() < maxScrollOffset;
        boolean isScrollableUp = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (isScrollableDown || isScrollableUp) {
            scrollBy(0, dy);
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed) {

    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Accepts every nested scroll regardless of axes.
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        scrollingParentHelper.onNestedScrollAccepted(child,target,axes);
    }

    @Override
    public void onStopNestedScroll(View child) {
        scrollingParentHelper.onStopNestedScroll(child);
    }



    @Override
    public void scrollTo(int x, int y) {
        // A negative y becomes 0 and a y above maxScrollOffset becomes maxScrollOffset; scrollBy
        // also goes through this method.
        if (y < 0) {
            y = 0;
        }
        if (y > maxScrollOffset) {
            y = maxScrollOffset;
        }
        super.scrollTo(x, y);
    }

}
