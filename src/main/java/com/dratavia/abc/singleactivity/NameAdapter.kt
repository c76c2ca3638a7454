/*
 * Shows groups of tags in a RecyclerView, one TagCloudView row per group, each with its own sticky
 * TextView header. A single tag selection is tracked across all groups by a group index and a tag
 * index. A tag click invokes nameClick with the tag and whether the click cleared the selection,
 * then rebinds every row. setData replaces the list, clears the selection and refreshes the
 * headers.
 */
package com.dratavia.abc.singleactivity

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.bean.Names
import com.dratavia.abc.extensions.getDensity
import com.dratavia.abc.view.TagCloudView
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
import com.dratavia.module.home.lesson.view.StickyRecyclerHeadersDecoration

class NameAdapter(val nameClick: (name: String, isModify: Boolean) -> Unit) : RecyclerView.Adapter<NameAdapter.NameViewHolder>(), StickyRecyclerHeadersAdapter<NameAdapter.NameStickyViewHolder> {
    private var names: List<Names>? = null
    /**
     * Together with selectedGroup this names the one selected tag; -1 in both means nothing is
     * selected.
     */
    private var selectedTag = -1
    private var selectedGroup = -1

    override fun onCreateHeaderViewHolder(parent: ViewGroup): NameStickyViewHolder {
        val view = TextView(parent.context)
        val density = parent.context.getDensity()
        view.setBackgroundColor(Color.parseColor("#f2f2f2"))
        // With a density of 2.0 this gives 10px top and bottom padding and 32px left padding.
        val padding = (5 * density).toInt()
        view.setPadding((16 * density).toInt(), padding, 0, padding)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return NameStickyViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: NameStickyViewHolder, position: Int) {
        names?.let { names ->
            val textView = holder.itemView as TextView
            // The first group's header shows a fixed label in an accent color instead of
            // names[0].name.
            if (position == 0) {
                textView.text = "最受欢迎"
                textView.setTextColor(Color.parseColor("#915af5"))
            } else {
                textView.text = names[position].name
                textView.setTextColor(Color.parseColor("#464646"))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NameViewHolder {
        return NameViewHolder(TagCloudView(parent.context))
    }

    override fun getItemCount(): Int {
        return names?.size ?: 0
    }

    override fun onBindViewHolder(holder: NameViewHolder, position: Int) {
        names?.let { names ->
            val tagCloudView = holder.itemView as TagCloudView
            tagCloudView.setTags(names[position].list.toMutableList(), position == selectedGroup, selectedTag, { tag, tagPosition ->
                // Clicking the already selected tag clears the selection
                if (selectedGroup == position && selectedTag == tagPosition) {
                    // The second argument true tells the callback that this click removed the
                    // selection rather than making a new one.
                    nameClick.invoke(tag, true)
                    selectedGroup = -1
                    selectedTag = -1
                } else {
                    nameClick.invoke(tag, false)
                    selectedGroup = position
                    selectedTag = tagPosition
                }
                // Every row is rebound so that the previously selected group also gets the new
                // selection state.
                notifyDataSetChanged()
            })
        }
    }

    override fun getHeaderId(position: Int): Long {
        // Each position has its own header id, so every group gets a separate header.
        return position.toLong()
    }

    fun setData(names: List<Names>?, decoration: StickyRecyclerHeadersDecoration) {
        // The selection is cleared first because old indices would otherwise point into the new
        // list.
        this.selectedTag = -1
        this.selectedGroup = -1
        this.names = names
        notifyDataSetChanged()
        // Cached headers are keyed by position, so they are dropped to match the new data.
        decoration.invalidateHeaders()
    }

    class NameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class NameStickyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
