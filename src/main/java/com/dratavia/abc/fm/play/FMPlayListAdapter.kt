/*
 * Holds the songs of a play list with at most one selected position, draws that row highlighted,
 * and reports row taps and an empty list through the two constructor callbacks. The fragment fills
 * it with setItems and then calls selectSong to move the highlight or to apply a collect/uncollect
 * change. Every change ends in refreshList, which redraws all rows and reports whether the list is
 * empty. selectedIndex is a position in items, so inserting or removing songs shifts which song it
 * points at.
 */
package com.dratavia.abc.fm.play

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.dratavia.abc.R
import com.dratavia.abc.bean.Songs
import com.dratavia.abc.extensions.setTextColorRes
import com.dratavia.abc.utils.DateUtils

class FMPlayListAdapter(
        private val click: (index: Int, data: List<Songs>) -> Unit,
        private val showEmpty: (showEmpty: Boolean) -> Unit
) : RecyclerView.Adapter<FMPlayListAdapter.ThisViewHolder>() {

    private val items = arrayListOf<Songs>()
    /**
     * -1 means no row is highlighted.
     */
    private var selectedIndex = -1


    /**
     * Returns the new selected position so the caller can scroll to it; -1 means nothing is
     * selected.
     */
    fun selectSong(song: Songs?, fromCollect: Boolean, isCollection: Boolean): Int {
        selectedIndex = when {
            // Normal play: select the row whose songId matches, or -1 when indexOfFirst finds
            // none.
            !fromCollect -> {
                //列表
                items.indexOfFirst { it.songId == song?.songId }
            }
            // Collection list: a newly collected song is inserted at the top and selected at 0; an
            // uncollected one is removed and nothing stays selected. first throws
            // NoSuchElementException when no row has that songId.
            isCollection -> {
                if (song?.collect == true) {
                    items.add(0, song)
                    0
                } else {
                    items.remove(items.first { it.songId == song?.songId })
                    -1
                }
            }
            else -> {
                // Other lists only copy the heart state onto the matching row, which must exist or
                // first throws. The selection is kept, or set to 0 if none, so -1 becomes 0.
                items.first { it.songId == song?.songId }.apply {
                    collect = song?.collect ?: false
                }
                if (selectedIndex != -1) selectedIndex else 0
            }
        }
        refreshList()
        return selectedIndex
    }

    /**
     * Appends pl to items without clearing them. Returns the index in pl of the row matching
     * song's id, 0 when there is no match or pl is null; with a match at index 3 both initIndex
     * and selectedIndex become 3, otherwise selectedIndex keeps its old value.
     */
    fun setItems(pl: List<Songs>?, song: Songs?): Int {
        var initIndex = 0
        pl?.forEachIndexed { index, songs ->
            items.add(songs)
            if (songs.songId == song?.songId) {
                initIndex = index
                selectedIndex = index
            }
        }
        refreshList()
        return initIndex
    }

    override fun onCreateViewHolder(p0: ViewGroup, viewType: Int): ThisViewHolder {
        return ThisViewHolder(LayoutInflater.from(p0.context).inflate(R.layout.fragment_fmplay_item, p0, false))
    }

    override fun onBindViewHolder(holder: ThisViewHolder, position: Int) {
        with(items[position]) {
            holder.apply {
                // Row numbers are shown 1-based.
                getNumView().text = "${position + 1}"
                getTitleView().text = title
                getHeartView().apply {
                    isChecked = collect
                }

                getDesView().text = "Unit $unit,Lesson $level"
                getTimeView().text = DateUtils.INSTANCE.formatMinutes(duration)

                // Both branches set every view, so a recycled holder never keeps another row's
                // highlight.
                if (selectedIndex == position) {
                    getPlayBox().isChecked = true
                    getNumView().setTextColorRes(R.color.pt_ff9600)
                    getTitleView().setTextColorRes(R.color.pt_ff9600)
                    getDesView().setTextColorRes(R.color.pt_ff9600)
                    getTimeView().setTextColorRes(R.color.pt_ff9600)
                } else {
                    getPlayBox().isChecked = false
                    getNumView().setTextColorRes(R.color.pt_8c8c8c)
                    getTitleView().setTextColorRes(R.color.black)
                    getDesView().setTextColorRes(R.color.pt_8c8c8c)
                    getTimeView().setTextColorRes(R.color.pt_8c8c8c)
                }
            }

            // The position is read back from the tag at click time; tapping the row that is
            // already selected does nothing.
            holder.itemView.tag = position
            holder.itemView.setOnClickListener {
                if (selectedIndex != it.tag as Int)
                    // Passes the adapter's own backing list, not a copy.
                    click(it.tag as Int, getItems())
            }
        }
    }

    /**
     * A full refresh covers selectSong changing both the list and the highlight in one call.
     */
    fun refreshList() {
        notifyDataSetChanged()
        showEmpty(items.size == 0)
    }

    /**
     * Returns the backing list itself, so callers that change it change the adapter's contents.
     */
    fun getItems(): ArrayList<Songs> = items

    override fun getItemCount(): Int = items.size


    /**
     * Looks each child view up once when the holder is created.
     */
    class ThisViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val heartImage: CheckBox = itemView.findViewById(R.id.fm_play_heart)
        private val titleText: TextView = itemView.findViewById(R.id.fm_play_title)
        private val numText: TextView = itemView.findViewById(R.id.fm_play_num)
        private val desText: TextView = itemView.findViewById(R.id.fm_play_des)
        private val playCheckBox: CheckBox = itemView.findViewById(R.id.fm_play_play)
        private val timeText: TextView = itemView.findViewById(R.id.fm_play_time)

        fun getHeartView(): CheckBox = heartImage

        fun getTitleView(): TextView = titleText
        fun getNumView(): TextView = numText
        fun getDesView(): TextView = desText
        fun getPlayBox(): CheckBox = playCheckBox
        fun getTimeView(): TextView = timeText
    }
}
