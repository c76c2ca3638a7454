/*
 * Sets horizontal gaps for grid items from a "<group>_<index>" tag on each item view. The first
 * column gets startOffset on the left, the last column gets endOffset on the right, and middle
 * columns get a quarter of spacing on the left. Views without a String tag get no offsets.
 */
package com.dratavia.abc.nlogin.info;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GroupItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int startOffset;
    private final int endOffset;
    private final int spanCount;
    private final NameGroupAdapter adapter;

    public GroupItemDecoration(int spacing, int startOffset, int endOffset, int spanCount,
            NameGroupAdapter adapter) {
        super();
        this.spacing = spacing;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.spanCount = spanCount;
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        parent.getChildAdapterPosition(view);
        Object tag = view.getTag();
        if (tag instanceof String) {
            // Tag format: "<group>_<index>"
            String[] parts = ((String) tag).split("_", -1);
            // parseInt throws NumberFormatException when either part is not a number, and a tag
            // without an underscore has no parts[1].
            Integer.parseInt(parts[0]);
            int index = Integer.parseInt(parts[1]);
            // With spanCount 4, index 6 gives column 2, a middle column, so its left offset is
            // spacing / 4. With spanCount 1 every item is column 0 and gets only startOffset.
            int column = index % spanCount;
            if (column == 0) {
                outRect.left = startOffset;
            } else if (column == spanCount - 1) {
                outRect.right = endOffset;
            } else {
                outRect.left = spacing / 4;
            }
        } else if (tag instanceof Integer) {
            // Integer tags get no offset
        }
    }
}
