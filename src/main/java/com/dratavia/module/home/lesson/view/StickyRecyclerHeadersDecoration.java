/*
 * Reserves room before each item that starts a new header group and draws header views over the
 * list, including one pinned at the leading edge. The constructor chain builds every collaborator
 * from one OrientationProvider and one DimensionCalculator. A HeaderViewCache serves as the header
 * provider, and both the HeaderPositionCalculator and this class read from it, so offsets and
 * drawing use the same cached header views. getItemOffsets adds the header's size plus its margins
 * to group-start items. onDrawOver then walks the visible children, picks those that need a
 * header, fills a per-position Rect through the positioner and hands it to HeaderRenderer.
 */
package com.dratavia.module.home.lesson.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.HeaderPositionCalculator;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.caching.HeaderProvider;
import com.timehop.stickyheadersrecyclerview.caching.HeaderViewCache;
import com.timehop.stickyheadersrecyclerview.calculation.DimensionCalculator;
import com.timehop.stickyheadersrecyclerview.rendering.HeaderRenderer;
import com.timehop.stickyheadersrecyclerview.util.LinearLayoutOrientationProvider;
import com.timehop.stickyheadersrecyclerview.util.OrientationProvider;

public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final HeaderProvider headerViewProvider;
    private final OrientationProvider orientation;

    private final DimensionCalculator rectCalculator;


    private final StickyRecyclerHeadersAdapter adapter;

    private final HeaderRenderer headerDrawer;
    private final HeaderPositionCalculator positioner;

    /** Cached Rect per header so that we don't need to re-allocate on every onDraw */
    private final SparseArray<Rect> headerRects = new SparseArray<>();

    /** Scratch Rect filled with the header margins. */
    private final Rect tempRect = new Rect();


    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        // Public entry point; it defaults to a LinearLayoutOrientationProvider and a fresh
        // DimensionCalculator.
        this(adapter, new LinearLayoutOrientationProvider(), new DimensionCalculator());
    }


    private StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter,
                                            OrientationProvider orientation,
                                            DimensionCalculator rectCalculator) {
        // The same orientation instance goes to the renderer and to the header cache.
        this(
                adapter,
                new HeaderRenderer(orientation),
                orientation,
                rectCalculator,
                new HeaderViewCache(adapter, orientation)
        );
    }

    private StickyRecyclerHeadersDecoration(
            StickyRecyclerHeadersAdapter adapter,
            HeaderRenderer headerDrawer,
            OrientationProvider orientation,
            DimensionCalculator rectCalculator,
            HeaderProvider headerViewProvider
    ) {
        // The positioner is given the same header provider, so its group and sticky checks measure
        // the same cached views that are later drawn.
        this(
                adapter,
                headerDrawer,
                orientation,
                rectCalculator,
                headerViewProvider,
                new HeaderPositionCalculator(adapter, headerViewProvider, orientation, rectCalculator)
        );
    }


    private StickyRecyclerHeadersDecoration(
            StickyRecyclerHeadersAdapter adapter,
            HeaderRenderer headerDrawer,
            OrientationProvider orientation,
            DimensionCalculator rectCalculator,
            HeaderProvider headerViewProvider,
            HeaderPositionCalculator positioner
    ) {
        this.adapter = adapter;
        this.headerViewProvider = headerViewProvider;
        this.orientation = orientation;
        this.headerDrawer = headerDrawer;
        this.rectCalculator = rectCalculator;
        this.positioner = positioner;
    }


    /**
     * Returns the header view for the specified adapter position.
     */
    public View getHeaderView(RecyclerView parent, int headerPosition) {
        return headerViewProvider.getHeader(parent, headerPosition);
    }

    /** Drops the cached header views so that they are rebuilt from the adapter's new data. */
    public void invalidateHeaders() {
        headerViewProvider.invalidate();
    }

    private void computeHeaderOffset(Rect outRect, View headerView, int orientation) {
        // Margins are written into the shared scratch rect. Example: in a vertical list, a header
        // 48 px high with top and bottom margins of 4 gives outRect.top = 56; in a horizontal list
        // only outRect.left is set, from the header's width and side margins.
        rectCalculator.initMargins(tempRect, headerView);
        if (orientation == RecyclerView.VERTICAL) {
            outRect.top = headerView.getHeight() + tempRect.top + tempRect.bottom;
        } else {
            outRect.left = headerView.getWidth() + tempRect.left + tempRect.right;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int itemPosition = parent.getChildAdapterPosition(view);
        // Items without an adapter position, such as ones being removed, keep the zero offsets
        // left by super.
        if (itemPosition == RecyclerView.NO_POSITION) {
            return;
        }

        // The reverse-layout flag is passed because which item starts a group depends on the order
        // in which items are laid out.
        if (positioner.hasNewHeader(itemPosition, orientation.isReverseLayout(parent))) {
            View headerView = getHeaderView(parent, itemPosition);
            computeHeaderOffset(outRect, headerView, orientation.getOrientation(parent));
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int childCount = parent.getChildCount();
        // There is nothing to draw when no children are attached or the adapter is empty.
        if (childCount <= 0 || adapter.getItemCount() <= 0) {
            return;
        }

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);

            if (position == RecyclerView.NO_POSITION) {
                continue;
            }

            // draw the header for sticky positions or positions that start a new header
            boolean isFirst = positioner.hasStickyHeader(child, orientation.getOrientation(parent), position);
            // A child gets a header either because it holds the sticky slot or because it starts a
            // new group.
            boolean shouldDraw = isFirst || positioner.hasNewHeader(position, orientation.isReverseLayout(parent));

            if (shouldDraw) {
                View headerView = headerViewProvider.getHeader(parent, position);
                // A non-sticky header that would reach above the RecyclerView's top, given the
                // child's y, is skipped.
                if (!isFirst && child.getY() - headerView.getHeight() < 0) {
                    continue;
                }
                //re-use existing rect
                Rect headerOffsets = headerRects.get(position);
                // Rects are kept per adapter position for the life of the decoration and refilled
                // on each draw.
                if (headerOffsets == null) {
                    headerOffsets = new Rect();
                    headerRects.put(position, headerOffsets);
                }

                // isFirst tells the positioner which of the two cases it is bounding, sticky or
                // group start.
                positioner.initHeaderBounds(
                        headerOffsets,
                        parent,
                        headerView,
                        child,
                        isFirst
                );

                headerDrawer.drawHeader(
                        parent,
                        c,
                        headerView,
                        headerOffsets
                );


            }
        }
        super.onDrawOver(c, parent, state);
    }


}
