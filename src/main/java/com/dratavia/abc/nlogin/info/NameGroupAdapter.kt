/*
 * Shows grouped name entries in a RecyclerView, one header row per group followed by its child
 * rows. Each child shows enName and cnName. setNames replaces the data, and setSelectedTag marks
 * one child by a "group_child" tag string. Binding compares each child's tag with the selected
 * tag: the match gets the selected background and a short voice-icon animation, and every other
 * child is reset. Animation subscriptions go into the caller's CompositeDisposable, so disposing
 * it stops them.
 */
package com.dratavia.abc.nlogin.info

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.dratavia.abc.R
import com.dratavia.abc.bean.Names
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.getDimensionPixelSize
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.show
import com.dratavia.abc.extensions.showText
import java.util.concurrent.TimeUnit

class NameGroupAdapter(
    val context: Context,
    private val dispose: CompositeDisposable,
    val itemClick: (groupPosition: Int, childPosition: Int, enName: String, cnName: String, holder: BaseViewHolder) -> Unit
) : GroupedRecyclerViewAdapter(context) {

    init {
        // Names are looked up at click time, so positions index into whatever list setNames last
        // stored.
        this.setOnChildClickListener { _, holder, groupPosition, childPosition ->
            itemClick(groupPosition, childPosition, names[groupPosition].list[childPosition].enName, names[groupPosition].list[childPosition].cnName, holder)
        }
    }

    // Running sum of all child counts reported so far, starting at -1.
    private var totalChildCount = -1

    private var names = ArrayList<Names>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        // Only header rows get the extra top margin. The cast assumes the library's item view
        // already has RecyclerView layout params.
        if (viewType == TYPE_HEADER) {
            val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
            params.topMargin = context.getDimensionPixelSize(R.dimen.pt_10)
            holder.itemView.layoutParams = params
        }
        return holder
    }

    override fun getGroupCount(): Int = names.size

    override fun hasHeader(groupPosition: Int): Boolean = true

    override fun hasFooter(groupPosition: Int): Boolean = false

    override fun getChildrenCount(groupPosition: Int): Int {
        val count = names[groupPosition].list.size
        totalChildCount += count
        return count
    }

    override fun getHeaderLayout(viewType: Int): Int = R.layout.layout_name_sticky_header

    /**
     * Never used for inflation, since hasFooter is false for every group.
     */
    override fun getFooterLayout(viewType: Int): Int = 0

    override fun getChildLayout(viewType: Int): Int = R.layout.layout_name_item

    override fun onBindHeaderViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
        // The first group's header shows the image and hides the text; every later header shows
        // its group name.
        if (groupPosition == 0) {
            holder?.itemView?.findViewById<ImageView>(R.id.imageView)?.show()
            holder?.itemView?.findViewById<TextView>(R.id.textView)?.hide()
        } else {
            holder?.itemView?.findViewById<ImageView>(R.id.imageView)?.hide()
            holder?.itemView?.findViewById<TextView>(R.id.textView)?.showText(names[groupPosition].name)
        }
        // Headers carry an Int tag while children carry a String tag, so the two row kinds can be
        // told apart by tag type.
        holder?.itemView?.tag = groupPosition
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {}

    private var selectedTag: String? = null

    override fun onBindChildViewHolder(holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
        holder?.itemView?.findViewById<TextView>(R.id.enName)?.text = names[groupPosition].list[childPosition].enName
        holder?.itemView?.findViewById<TextView>(R.id.chName)?.text = names[groupPosition].list[childPosition].cnName
        // For example, group 2, child 5 gets the tag "2_5". setSelectedTag must be given this same
        // format to match.
        holder?.itemView?.tag = "${groupPosition}_$childPosition"
        if (selectedTag == "${groupPosition}_$childPosition") {
            // Steps the voice icon through name_voice_0 .. name_voice_3
            val timer = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                .take(4)
                .subscribe { index ->
                    holder?.itemView?.post {
                        holder.itemView.findViewById<ImageView>(R.id.voice)?.setImageResource(context.resources.getIdentifier("name_voice_$index", "drawable", context.packageName))
                    }
                }
            timer.addToDisposeBag(dispose)
            holder?.itemView?.background = context.resources.getDrawable(R.drawable.name_item_select_bg)
        } else {
            // Rows are recycled, so a row that is no longer selected must get frame 0 and the
            // normal background back.
            holder?.itemView?.findViewById<ImageView>(R.id.voice)?.setImageResource(R.drawable.name_voice_0)
            holder?.itemView?.background = context.resources.getDrawable(R.drawable.name_item_bg)
        }
    }

    fun setNames(list: List<Names>?) {
        // A null list leaves the adapter empty.
        this.names.clear()
        list?.forEach {
            names.add(it)
        }
        this.notifyDataSetChanged()
    }

    fun setSelectedTag(tag: String) {
        this.selectedTag = tag
        // A full rebind restarts the animation on the new match and resets the row that was
        // selected before.
        this.notifyDataSetChanged()
    }

    // Flat adapter position of a group's header: the group index plus the children of all earlier groups.
    fun flatPositionOf(groupPosition: Int): Int {
        // With group sizes [3, 2, 4], group 2 gives 2 + 3 + 2 = 7. That works because there is one
        // header per group and no footers.
        var flatPosition = groupPosition
        names.forEachIndexed { index, _ ->
            if (groupPosition > index) {
                flatPosition += names[index].list.size
            }
        }
        return flatPosition
    }

}
