/*
 * Supplies banner pages from a list of drawable ids, each page inflated from
 * layout_login_banner_item. The banner library calls onCreateHolder and onBindView, which forward
 * to inflateViewHolder and bindViewHolder with typed arguments. On tablets each page also gets a
 * background color chosen by its position from bgColors.
 */
package com.dratavia.abc.nlogin.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public final class LoginBannerAdapter extends BannerAdapter {
    private final Context context;
    private final List<Integer> list;
    /**
     * Tablet page backgrounds indexed by page position; its three entries match the three ids the
     * activity supplies.
     */
    private final String[] bgColors;

    public LoginBannerAdapter(Context context, List<Integer> list) {
        super(list);
        this.context = context;
        this.list = list;
        this.bgColors = new String[]{"#FFBE46", "#FF5A5A", "#2A7EA0"};
    }

    @Override
    public void onBindView(Object holder, Object data, int position, int size) {
        // The casts are needed because the raw BannerAdapter hands over plain Objects; data is
        // expected to be an Integer drawable id.
        bindViewHolder((RecyclerView.ViewHolder) holder, (Integer) data, position, size);
    }

    @Override
    public Object onCreateHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void bindViewHolder(RecyclerView.ViewHolder holder, Integer data, int position, int size) {
        if (holder != null) {
            View itemView = holder.itemView;
            if (itemView != null) {
                ImageView image = (ImageView) itemView.findViewById(R.id.imageView);
                if (image != null) {
                    // A null id falls back to 0, which leaves the ImageView with no image.
                    image.setImageResource(data != null ? data.intValue() : 0);
                }
            }
        }
        // Tablets show a colored background behind each page
        if (AppConfig.isPad() && holder != null) {
            View itemView = holder.itemView;
            if (itemView != null) {
                View bgView = itemView.findViewById(R.id.bgView);
                if (bgView != null) {
                    // The position picks the color: page 0 gets #FFBE46, page 1 #FF5A5A and page 2
                    // #2A7EA0.
                    bgView.setBackgroundColor(Color.parseColor(bgColors[position]));
                }
            }
        }
    }

    public RecyclerView.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_login_banner_item, parent, false);
        return new ViewHolder(view);
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }
}
