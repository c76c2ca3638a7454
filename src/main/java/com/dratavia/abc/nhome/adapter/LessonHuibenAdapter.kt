/*
 * Shows picture-book covers in a RecyclerView: setItems copies the given list and refreshes, and
 * onBindViewHolder loads each cover with Glide and attaches a throttled click listener whose
 * subscription lives in that holder's own CompositeDisposable. A click records a statistics event
 * and then hands the item's page URL and landscape flag to the itemClick callback passed to the
 * constructor.
 */
package com.dratavia.abc.nhome.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.disposables.CompositeDisposable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dratavia.abc.App
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.bean.HuibenDetails
import com.dratavia.abc.extensions.setThrottledClickListener
import com.dratavia.abc.nhome.views.RoundCornerImageView
import com.tencent.stat.StatService
import java.util.Properties

class LessonHuibenAdapter (private val context: Context, val itemClick: (String, Boolean) -> Unit) : RecyclerView.Adapter<LessonHuibenAdapter.ViewHolder>(){

    private val items = arrayListOf<HuibenDetails>()

    /**
     * Copies the list, so later changes to the caller's list do not reach the adapter until
     * setItems is called again.
     */
    fun setItems(list: List<HuibenDetails>){
        items.clear()
        list.forEach {
            items.add(it)
        }
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_lesson_huiben_item, viewGroup, false)
        view.layoutParams = view.layoutParams as RecyclerView.LayoutParams
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        val details = items[i]
        val imageView: ImageView = holder.itemView.findViewById<RoundCornerImageView>(R.id.item_iv)
        // A gray color placeholder shows until the image loads, then the image cross-fades in.
        Glide.with(imageView.context).load(details.picURL).apply(RequestOptions().placeholder(R.color.color_B4B4B4))
                .transition(DrawableTransitionOptions.withCrossFade()).into(imageView)
        // Holders are recycled, so clearing the bag first disposes the listener subscriptions left
        // from earlier binds of this holder before a new one is added.
        holder.disposeBag.clear()
        holder.itemView.findViewById<RoundCornerImageView>(R.id.item_iv).setThrottledClickListener(disposeBag = holder.disposeBag){
            val appContext: Context = App.getInstance()
            // The key depends on the device kind and the value is the one-based position, so i = 0
            // on a pad gives pictorialbook_pad = item1.
            val pairs = arrayOf(Pair(if (AppConfig.isPad) "pictorialbook_pad" else "pictorialbook_phone", "item${i+1}"))
            val properties = Properties()
            for (pair in pairs) {
                properties.setProperty(pair.first, pair.second)
            }
            StatService.trackCustomKVEvent(appContext, "home_pictorialbook", properties)
            itemClick(details.pageURL, details.landscape)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * One bag per holder, cleared on each bind in onBindViewHolder.
         */
        val disposeBag = CompositeDisposable()
    }
}
