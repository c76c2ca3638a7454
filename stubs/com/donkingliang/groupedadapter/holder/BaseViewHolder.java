// Stand-in for GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter), which is not on Maven Central:
// a RecyclerView adapter over groups, each with an optional header and footer and its children.
// Written from the app's calls only.
package com.donkingliang.groupedadapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
