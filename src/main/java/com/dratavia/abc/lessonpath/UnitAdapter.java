/*
 * Feeds a RecyclerView with unitCount items labelled "Unit 1", "Unit 2" and so on, each held by a
 * UnitVH with a single TextView. Binding styles an item as selected or unselected by comparing its
 * position with selectedPosition: tablets use a colour palette picked by styleIndex, phones use
 * image backgrounds. A click reports the zero-based position to the listener given to setListener,
 * and is ignored while no listener is set. setSelectedPosition only stores the value, so items
 * that are already bound keep their old look until the adapter rebinds them.
 */
package com.dratavia.abc.lessonpath;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.R;

import kotlin.jvm.internal.Intrinsics;

public final class UnitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private OnUnitClickListener listener;
    private int unitCount;
    /**
     * Zero-based position drawn as selected; if it lies outside 0 to unitCount - 1, no item is
     * drawn as selected.
     */
    private int selectedPosition;
    /**
     * Selects a tablet colour pair; values outside 0 to 3 fall back to 0.
     */
    private int styleIndex;

    /**
     * Static accessor the click handler uses to read the listener at click time rather than at
     * bind time.
     */
    public static final OnUnitClickListener getListener(UnitAdapter adapter) {
        return adapter.listener;
    }

    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public final class UnitVH extends RecyclerView.ViewHolder {
        private TextView titleView;

        public UnitVH(@NonNull View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.tv_unit);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.tv_unit)");
            this.titleView = (TextView) view;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View v = LayoutInflater.from(this.context).inflate(R.layout.item_unit, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(v, "v");
        return new UnitAdapter.UnitVH(v);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        RecyclerView.ViewHolder vh = holder;
        // The cast relies on onCreateViewHolder creating every holder as a UnitVH.
        UnitAdapter.UnitVH unitVH = (UnitAdapter.UnitVH)vh;
        // Labels are one-based: position 0 shows "Unit 1".
        unitVH.getTitleView().setText((CharSequence)("Unit " + (position + 1)));
        this.bindItemStyle(unitVH, position);
        // The listener is looked up only when the click happens, so one set after binding still
        // receives it; the position reported is the value captured when this item was bound.
        vh.itemView.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View it) {
                UnitAdapter.OnUnitClickListener clickListener = UnitAdapter.getListener(UnitAdapter.this);
                if (clickListener != null) {
                    clickListener.onUnitClick(position);
                }

            }
        }));
    }

    private final void bindItemStyle(UnitAdapter.UnitVH holder, int position) {
        // Index i of bgColors (selected fill) and tvColors (unselected text colour) together form
        // one tablet style; the last two fill strings use the eight-digit form that
        // Color.parseColor reads as alpha plus RGB.
        String[] bgColors = new String[]{"#73DCFF", "#69AFFF", "#CC6EEB82", "#CCEB6E50"};
        String[] tvColors = new String[]{"#64D7FF", "#4C9FC7", "#4C9FC7", "#FFC87D"};
        if (AppConfig.isPad()) {
            int index = styleIndex;
            // Example: a styleIndex of 5 is clamped to 0, so a selected item is filled with
            // bgColors[0].
            switch (index) {
                case 0:
                case 1:
                case 2:
                case 3:
                    break;
                default:
                    index = 0;
                    break;
            }

            // The selected background is set first so the selected branch can recolour it; the
            // unselected branch replaces it with another drawable.
            holder.getTitleView().setBackgroundResource(R.drawable.unit_select_item_bg);
            if (selectedPosition == position) {
                holder.getTitleView().setTextColor(Color.parseColor("#ffffff"));
                // The fill is recoloured only when the background is a GradientDrawable; any other
                // drawable keeps its own colour.
                Drawable background = holder.getTitleView().getBackground();
                if (!(background instanceof GradientDrawable)) {
                    background = null;
                }
                GradientDrawable sd = (GradientDrawable)background;
                if (sd != null) {
                    sd.setColor(Color.parseColor(bgColors[index]));
                }
            } else {
                holder.getTitleView().setBackgroundResource(R.drawable.unit_unselect_item_bg);
                holder.getTitleView().setTextColor(Color.parseColor(tvColors[index]));
            }
        } else {
            // Phones ignore styleIndex and switch between two image backgrounds, each with a fixed
            // text colour.
            if (selectedPosition == position) {
                holder.getTitleView().setBackgroundResource(R.mipmap.iv_unit_selected);
                holder.getTitleView().setTextColor(Color.parseColor("#ffffff"));
            } else {
                holder.getTitleView().setBackgroundResource(R.mipmap.iv_unit_unselect);
                holder.getTitleView().setTextColor(Color.parseColor("#55CDC3"));
            }

        }

    }

    @Override
    public int getItemCount() {
        return unitCount;
    }

    public final void setListener(@NonNull UnitAdapter.OnUnitClickListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.listener = listener;
    }

    /**
     * Nothing checks selectedPosition or styleIndex against unitCount here; the listener stays
     * null until setListener is called.
     */
    public UnitAdapter(@NonNull Context context, int unitCount, int selectedPosition, int styleIndex) {
        this.context = context;
        this.unitCount = unitCount;
        this.selectedPosition = selectedPosition;
        this.styleIndex = styleIndex;
    }

    public interface OnUnitClickListener {
        void onUnitClick(int position);
    }
}
