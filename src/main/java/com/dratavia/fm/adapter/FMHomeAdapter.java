/*
 * Shows a list of Items as RecyclerView rows, each with a cover image loaded by Glide, a level
 * label, a name and a count in brackets. onCreateViewHolder inflates the row layout and stores its
 * four child views in the ViewHolder. onBindViewHolder then only fills those views from the item
 * at the given position. The click listener is attached during binding, so it must be set through
 * setItemClickListener before rows are bound for them to react to taps.
 */
package com.dratavia.fm.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dratavia.R;
import com.dratavia.abc.bean.Items;

import java.util.List;

public class FMHomeAdapter extends RecyclerView.Adapter<FMHomeAdapter.ViewHolder> {
    private List<Items> items;
    private Context context;
    private LayoutInflater inflater;

    public FMHomeAdapter(Context context, List<Items> items){
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide fetches getImage() in the background and sets the result on the row's cached
        // ImageView once it has loaded.
        Glide.with(context).load(items.get(position).getImage()).into(holder.image);
        holder.level.setText("Level   "+items.get(position).getLevel());
        holder.name.setText(items.get(position).getName());
        // The count is wrapped in parentheses, so 12 shows as "(12)".
        holder.songsNum.setText("("+items.get(position).getNumbers()+")");
        // Rows bound while no listener is set get no click handler. A later setItemClickListener
        // only reaches rows bound after that call.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this row was bound, not looked up again
                    // at click time.
                    itemClickListener.onItemClick(holder.itemView,position);
                }
            });
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fm_homelist_item,null,false);
        ViewHolder holder = new ViewHolder(view);
        // Child views are looked up once per holder, so binding does not repeat findViewById for
        // every row.
        holder.image = (ImageView) view.findViewById(R.id.levellist_img);
        holder.name = (TextView) view.findViewById(R.id.levellist_name);
        holder.level = (TextView) view.findViewById(R.id.levellist_level);
        holder.songsNum = (TextView) view.findViewById(R.id.levellist_songsNum);
        return holder;
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor is kept as the same object, so later changes to it
        // show up here after a notify call.
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView name,level,songsNum;
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private HomeItemClickListener itemClickListener;

    public interface HomeItemClickListener {
        void onItemClick(View view, int postion);
    }

    public void setItemClickListener(HomeItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
