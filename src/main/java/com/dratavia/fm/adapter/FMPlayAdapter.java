/*
 * Shows a list of Songs as playlist rows: a numbered title, the author, a formatted duration, a
 * play icon and a heart icon. Each song's playing flag picks the highlight colors and icons. The
 * collect flag then sets the heart icon on its own. Durations are read as seconds and printed as
 * minutes and seconds through a SimpleDateFormat in UTC. The row click listener is attached during
 * binding and reports the bound position, so it must be set before rows are bound.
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

import com.dratavia.R;
import com.dratavia.abc.bean.Songs;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class FMPlayAdapter extends RecyclerView.Adapter<FMPlayAdapter.ViewHolder> {
    private List<Songs> songs;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Prints minutes without padding and seconds as two digits. "m" is minute-of-hour, so this
     * covers durations below one hour; 3725 seconds would show as 2:05.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("m:ss");

    public FMPlayAdapter(Context context, List<Songs> songs){
        this.songs = songs;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Formatting a duration as a date needs UTC so the millisecond value maps straight to
        // minutes and seconds. In a zone with a half-hour offset, every duration would be shifted
        // by 30 minutes.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A playing row gets the highlight color on all three texts plus the second pause and
        // heart drawables. Any other row gets a black title and gray author and duration.
        if (songs.get(position).isPlaying() == true) {
            holder.songName.setTextColor(context.getResources().getColor(R.color.colorTextSellect));
            holder.author.setTextColor(context.getResources().getColor(R.color.colorTextSellect));
            holder.duration.setTextColor(context.getResources().getColor(R.color.colorTextSellect));
            holder.playIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fm_pause2));
            holder.heartIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fm_heart2));
        } else {
            holder.songName.setTextColor(context.getResources().getColor(R.color.black));
            holder.author.setTextColor(context.getResources().getColor(R.color.colorGray));
            holder.duration.setTextColor(context.getResources().getColor(R.color.colorGray));
            holder.playIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fm_pause1));
            holder.heartIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fm_heart1));
        }
        // This runs after the playing branch and overwrites its heart choice, so the heart
        // drawable depends only on getCollect().
        if (songs.get(position).getCollect() == true) {
            holder.heartIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fm_heart2));
        } else {
            holder.heartIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fm_heart1));
        }
        // Rows are numbered from 1: position 0 with title "A" shows "1   A".
        holder.songName.setText((position+1)+"   "+songs.get(position).getTitle());
        holder.author.setText(songs.get(position).getAuthor());
        // getDuration() is in seconds and the formatter takes milliseconds. For example, 185
        // becomes 185000, which prints as 3:05.
        holder.duration.setText(timeFormat.format(songs.get(position).getDuration()*1000));
        // As in binding of the home list, only rows bound after the listener is set become
        // clickable.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.itemView,position);
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent without attaching lets the row keep the layout params from its XML,
        // sized for the RecyclerView.
        View view = inflater.inflate(R.layout.fm_playlist_item,parent,false);
        ViewHolder holder = new ViewHolder(view);
        holder.songName = (TextView) view.findViewById(R.id.fm_songname);
        holder.author = (TextView) view.findViewById(R.id.fm_author);
        holder.duration = (TextView) view.findViewById(R.id.fm_duration);
        holder.heartIcon = (ImageView) view.findViewById(R.id.fm_checkheart);
        holder.playIcon = (ImageView) view.findViewById(R.id.fm_checkplay);
        return holder;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView songName,author,duration;
        ImageView heartIcon,playIcon;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private PlayItemClickListener itemClickListener;

    public interface PlayItemClickListener {
        void onItemClick(View view, int postion);
    }

    public void setItemClickListener(PlayItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
