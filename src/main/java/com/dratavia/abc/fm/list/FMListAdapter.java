/*
 * Displays a list of Items as rows showing an image, a name and a bracketed count in a
 * RecyclerView, and reports a tapped row back through a callback. The caller supplies the callback
 * at construction and pushes data with setItems, which replaces the adapter's own copy and redraws
 * every row. RecyclerView's onCreateViewHolder and onBindViewHolder forward to inflateViewHolder
 * and bindViewHolder, and ListViewHolder looks up its four child views once so each bind only sets
 * values.
 */
package com.dratavia.abc.fm.list;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.R;
import com.dratavia.abc.bean.Items;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.extensions.ViewExtensionsKt;
import com.dratavia.abc.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class FMListAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Called with the tapped item's level, name and numbers, in that order.
     */
    private final Function3<Integer, String, Integer, Unit> itemClick;
    /**
     * Adapter-owned copy filled by setItems, so later changes to the caller's list show up only
     * after another setItems call.
     */
    private final ArrayList<Items> items;

    public FMListAdapter(Context context, Function3<? super Integer, ? super String, ? super Integer, Unit> itemClick) {
        super();
        this.context = context;
        // The unchecked cast drops the wildcards so invoke can be called with an Integer, a String
        // and an Integer.
        this.itemClick = (Function3<Integer, String, Integer, Unit>) itemClick;
        this.items = new ArrayList<>();
    }

    public static final Function3 getItemClick(FMListAdapter adapter) {
        return adapter.itemClick;
    }

    public ListViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself; parent is
        // still passed so the row's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_fmlist_item, parent, false);
        return new ListViewHolder(view);
    }

    /**
     * Every row is rebound from scratch, including its click listener and margin, so a recycled
     * holder keeps nothing from its previous item; the margin dimension is pt_100dp for position 0
     * and pt_50dp for every other row.
     */
    public void bindViewHolder(ListViewHolder holder, int position) {

        Items item = items.get(position);
        ExtensionsKt.loadImage(holder.getImage(), item.getImage());
        holder.getName().setText(item.getName());
        holder.getName().setTypeface(AppConfig.getDemiBoldFont());
        // An item with numbers 12 shows "(12)".
        holder.getCount().setText("(" + item.getNumbers() + ")");
        holder.getLayout().setOnClickListener(v ->
                getItemClick(FMListAdapter.this).invoke(item.getLevel(), item.getName(), item.getNumbers()));

        // only the top margin is passed; mask 28 leaves the remaining parameters at their defaults
        ViewExtensionsKt.updateLayoutMargins(holder.getLayout(), 0, 0,
                (int) context.getResources().getDimension(position == 0 ? R.dimen.pt_100dp : R.dimen.pt_50dp), 0,
                null, null);
    }

    public final void setItems(List<Items> items) {
        // Clearing first means an empty list leaves the adapter with zero rows.
        this.items.clear();
        for (Items item : items) {
            this.items.add(item);
        }
        // No per-item change information is tracked, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a ListViewHolder.
        bindViewHolder((ListViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return inflateViewHolder(group, viewType);
    }

    public static final class ListViewHolder extends RecyclerView.ViewHolder {
        private final RoundImageView image;
        private final TextView name;
        private final TextView count;
        private final LinearLayout layout;

        public ListViewHolder(View itemView) {
            super(itemView);
            image = (RoundImageView) itemView.findViewById(com.dratavia.R.id.fm_list_image);
            name = (TextView) itemView.findViewById(com.dratavia.R.id.fm_list_name);
            count = (TextView) itemView.findViewById(com.dratavia.R.id.fm_list_songsNum);
            layout = (LinearLayout) itemView.findViewById(com.dratavia.R.id.fm_list_ll);
        }

        public final RoundImageView getImage() {
            return image;
        }

        public final TextView getName() {
            return name;
        }

        public final TextView getCount() {
            return count;
        }

        public final LinearLayout getLayout() {
            return layout;
        }
    }
}
