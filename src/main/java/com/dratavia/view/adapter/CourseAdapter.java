/*
 * Feeds a RecyclerView with one row per course. onCreateViewHolder inflates the row layout into a
 * CourseViewHolder, and onBindViewHolder fills the row: its cover image through Glide, its title,
 * a tag with the course's text form and the shared click listener. setCourses supplies both the
 * list and the listener; until it is called the adapter reports no rows.
 */
package com.dratavia.view.adapter;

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
import com.dratavia.model.pojo.Course;

import java.util.List;

public class CourseAdapter extends RecyclerView.Adapter {

    /**
     * Null until setCourses runs; getItemCount then answers 0, so binding never indexes a null
     * list.
     */
    private List<Course> courses;
    private View.OnClickListener clickListener;

    @NonNull
    public CourseViewHolder inflateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the parent only lends layout params and the
        // RecyclerView attaches the row itself.
        View root = ((LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.list_couse_layout, parent, false);
        return new CourseAdapter.CourseViewHolder(root);
    }

    public void bindViewHolder(@NonNull CourseViewHolder holder, final int position) {
        Glide.with(holder.cover.getContext())
                .asBitmap()
                .load(courses.get(position).getImage())
                .into(holder.cover);
        holder.title.setText(courses.get(position).getTitle());
        // Every row gets the same listener, so this tag is how that listener tells which course a
        // tapped row shows.
        holder.itemView.setTag(courses.get(position).toString());
        holder.itemView.setOnClickListener(clickListener);
    }

    public void setCourses(List<Course> courses, View.OnClickListener clickListener) {
        this.courses = courses;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return courses == null ? 0 : courses.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CourseViewHolder rows.
        this.bindViewHolder((CourseViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    static class CourseViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;

        public CourseViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.cover);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
