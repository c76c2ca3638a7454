/*
 * Fills a song grid from a private list that setItems replaces as a whole. Each bind loads the
 * cover with Glide, sets the title and installs a throttled tap. Each holder has its own
 * CompositeDisposable, which receives that tap listener. The bag is cleared before every rebind,
 * so a reused row reports only its current song.
 */
package com.dratavia.abc.nhome.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dratavia.abc.R
import com.dratavia.abc.bean.Song
import com.dratavia.abc.extensions.setThrottledClickListener
import io.reactivex.disposables.CompositeDisposable

/**
 * Children's-song grid of the phone home feed: cover and title per song. itemClick receives the
 * song's songId, level and id.
 */
class LessonSongAdapter(private val context: Context, val itemClick: (String, Int, Int) -> Unit) : RecyclerView.Adapter<LessonSongAdapter.ViewHolder>() {

    private val items = arrayListOf<Song>()

    /**
     * The old list is dropped first, then every song in the new list is shown and all rows are
     * redrawn.
     */
    fun setItems(list: List<Song>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_lesson_song_item, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val song = items[position]
        val imageView = holder.itemView.findViewById<ImageView>(R.id.item_iv)
        Glide.with(imageView.context).load(song.coverImgUrl).apply(RequestOptions().placeholder(R.color.color_B4B4B4))
            .transition(DrawableTransitionOptions.withCrossFade()).into(imageView)
        // The title view is optional; when the layout lacks item_title, only the cover is bound.
        holder.itemView.findViewById<TextView>(R.id.item_title)?.text = song.title
        // Clearing disposes everything the previous bind of this holder put in the bag, so a
        // recycled row cannot still report the song it showed before.
        holder.disposeBag.clear()
        holder.itemView.setThrottledClickListener(holder.disposeBag) { itemClick(song.songId, song.level, song.id) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Created once per holder and reused across all of that holder's binds.
         */
        val disposeBag = CompositeDisposable()
    }
}
