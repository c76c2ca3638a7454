/*
 * Lays items out like a plain LinearLayoutManager but replaces smooth scrolling so the target item
 * ends up centered in the RecyclerView. smoothScrollToPosition builds a fresh CenterSmoothScroller
 * for each call, and that scroller's distance calculation aims the item's midpoint at the midpoint
 * of the visible area.
 */
package com.dratavia.abc.fm2;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class CenterLayoutManager extends LinearLayoutManager {
    public CenterLayoutManager(Context context) {
        super(context);
    }

    /**
     * 平滑滚动到指定位置，并使目标项居中显示.
     *
     * @param recyclerView RecyclerView来执行滚动.
     * @param state        当前的RecyclerView 的状态.
     * @param position     要滚动到的位置.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        Context context = recyclerView.getContext();
        Intrinsics.checkExpressionValueIsNotNull((Object) context, "recyclerView.context");
        CenterSmoothScroller scroller = new CenterSmoothScroller(context);
        scroller.setTargetPosition(position);
        startSmoothScroll((RecyclerView.SmoothScroller) scroller);
    }

    private static final class CenterSmoothScroller extends LinearSmoothScroller {
        public CenterSmoothScroller(Context context) {
            super(context);
            Intrinsics.checkParameterIsNotNull(context, "context");
        }

         @Override
         public int calculateDtToFit(
            int viewStart,
            int viewEnd,
            int boxStart,
            int boxEnd,
            int snapPreference) {
             // Returns the offset that moves the item's center onto the box center and ignores
             // snapPreference; e.g. box 0..1000 and item 800..1000 give 500 - 900 = -400, so the
             // item shifts back by 400 px.
             return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2);
        }
    }

}
