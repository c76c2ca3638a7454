// Stand-in for GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter), which is not on Maven Central:
// a RecyclerView adapter over groups, each with an optional header and footer and its children.
// Written from the app's calls only.
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

/** Lays the groups out flat: [header] children... [footer] for each group in turn. */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_CHILD = 3;

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }

    protected final Context mContext;
    private OnChildClickListener childClickListener;

    public GroupedRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    public abstract int getGroupCount();
    public abstract int getChildrenCount(int groupPosition);
    public abstract boolean hasHeader(int groupPosition);
    public abstract boolean hasFooter(int groupPosition);
    public abstract int getHeaderLayout(int viewType);
    public abstract int getFooterLayout(int viewType);
    public abstract int getChildLayout(int viewType);
    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);
    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);
    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public void setOnChildClickListener(OnChildClickListener listener) {
        this.childClickListener = listener;
    }

    /** {type, group, child} of a flat position; child is -1 for headers and footers. */
    public int[] locate(int position) {
        int start = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            if (hasHeader(g)) {
                if (position == start) return new int[]{TYPE_HEADER, g, -1};
                start++;
            }
            int children = getChildrenCount(g);
            if (position < start + children) return new int[]{TYPE_CHILD, g, position - start};
            start += children;
            if (hasFooter(g)) {
                if (position == start) return new int[]{TYPE_FOOTER, g, -1};
                start++;
            }
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            count += getChildrenCount(g) + (hasHeader(g) ? 1 : 0) + (hasFooter(g) ? 1 : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[0];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? getHeaderLayout(viewType)
                : viewType == TYPE_FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        BaseViewHolder h = (BaseViewHolder) holder;
        if (at[0] == TYPE_HEADER) {
            onBindHeaderViewHolder(h, at[1]);
        } else if (at[0] == TYPE_FOOTER) {
            onBindFooterViewHolder(h, at[1]);
        } else {
            onBindChildViewHolder(h, at[1], at[2]);
            // Only child clicks are reported: the library also has header and footer click
            // listeners, which are not offered here.
            h.itemView.setOnClickListener(v -> {
                int now = h.getAdapterPosition();
                if (childClickListener != null && now != RecyclerView.NO_POSITION) {
                    int[] cur = locate(now);
                    childClickListener.onChildClick(this, h, cur[1], cur[2]);
                }
            });
        }
    }
}
