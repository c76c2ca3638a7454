package com.dratavia.abc.view;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A gallery of items in one row (or column): the item nearest the centre snaps to it, and on every
 * layout and scroll each visible item is handed to the TransformListener with its offset from the
 * centre, in item sizes (0 = centred, 1 = one item to the right or below). Written from its callers
 * (SelectLevelActivity, PageTransformer).
 */
public class GalleryLayoutManager extends LinearLayoutManager {
    public interface TransformListener {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    private TransformListener transformListener;

    public GalleryLayoutManager(int orientation) {
        super(null, orientation, false);
    }

    public void attachTo(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(this);
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
    }

    public void setOnItemTransformListener(TransformListener listener) {
        this.transformListener = listener;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        transformItems();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformItems();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        transformItems();
        return scrolled;
    }

    private void transformItems() {
        if (transformListener == null) return;
        boolean horizontal = getOrientation() == HORIZONTAL;
        float center = (horizontal ? getWidth() : getHeight()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float size = horizontal ? getDecoratedMeasuredWidth(child) : getDecoratedMeasuredHeight(child);
            float childCenter = horizontal ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
                    : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
            transformListener.transformItem(this, child, size == 0 ? 0 : (childCenter - center) / size);
        }
    }
}
