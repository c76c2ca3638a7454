/*
 * Shows a numbered list of songs with title, author, formatted duration and a heart checkbox, and
 * highlights the row whose songId equals selectedSongId. The adapter keeps its own mutable copy of
 * the given list, which removeSong shrinks; favoriteSongs is only read to set each heart's checked
 * state. Tapping a row selects it, rebinds all rows and passes the id and current list to
 * itemClick. Toggling a heart passes the song id and new state to heartChecked. selectSong,
 * removeSong and refreshSong let callers change the selection or rows from outside, and each one
 * triggers a rebind.
 */
package com.dratavia.abc.fm2

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.bean.Songs
import com.dratavia.abc.extensions.setTextColorRes
import com.dratavia.abc.utils.DateUtils

class FMFragmentAdapter(list: List<Songs>, val itemClick: (String, List<Songs>?) -> Unit, private val favoriteSongs: List<Songs>?, val heartChecked: (String, Boolean) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A new list built from the constructor argument, so removeSong never changes the caller's
     * list.
     */
    private val songs: MutableList<Songs>
    var selectedSongId: String = ""

    init {
        songs = list.toMutableList()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as MyViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }


    fun createItemViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_fmplay_item, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return songs.size
    }

    fun bindViewHolder(holder: MyViewHolder, position: Int) {
        // Holders are recycled, so the old listener is detached first; otherwise setting isChecked
        // below would fire it for the previously bound song.
        holder.heartCheckBox.setOnCheckedChangeListener(null)
        val song = songs[position]
        holder.numView.text = (position + 1).toString()
        holder.titleView.text = song.title
        holder.desView.text = song.author
        holder.timeView.text = DateUtils.INSTANCE.formatMinutes(song.duration)
        // A song counts as a favorite if any favorite has the same songId; a null favorites list
        // leaves every heart unchecked.
        val isFavorite = favoriteSongs?.any { it.songId == song.songId } ?: false
        holder.heartCheckBox.isChecked = isFavorite
        // Both branches set all four colors because a recycled holder would otherwise keep the
        // orange highlight of an earlier row.
        if (selectedSongId == songs[position].songId) {
            holder.numView.setTextColorRes(R.color.pt_ff9600)
            holder.titleView.setTextColorRes(R.color.pt_ff9600)
            holder.desView.setTextColorRes(R.color.pt_ff9600)
            holder.timeView.setTextColorRes(R.color.pt_ff9600)
        } else {
            holder.numView.setTextColorRes(R.color.pt_8c8c8c)
            holder.titleView.setTextColorRes(R.color.black)
            holder.desView.setTextColorRes(R.color.pt_8c8c8c)
            holder.timeView.setTextColorRes(R.color.pt_8c8c8c)
        }
        // The tag holds the songId of the row currently bound, and the click listener reads the id
        // from it.
        holder.containerLayout.setTag(songs[position].songId)
        // Tapping the already selected row does nothing. Otherwise the selection is updated before
        // the rebind so the new row is highlighted, and then itemClick receives the id and the
        // whole list.
        holder.containerLayout.setOnClickListener { view ->
            if (selectedSongId != view.tag as String) {
                selectedSongId = view.tag as String
                notifyDataSetChanged();
                itemClick(view.tag as String, songs)
            }
        }
        holder.heartCheckBox.setTag(position)
        // A new flag for each bind, captured only by this row's listener.
        var reverting = false
        holder.heartCheckBox.setOnCheckedChangeListener { _, b ->
            if (reverting) return@setOnCheckedChangeListener
            Log.i("xx", "heart");
            // Unchecking here fires this listener again with false; that nested call is ignored
            // so heartChecked is reached once.
            if (!AppConfig.hasToken()) {
                // Without a token, the heart is forced back to unchecked.
                reverting = true
                holder.heartCheckBox.isChecked = false
                reverting = false
            }
            heartChecked(song.songId, b)
        }
    }

    /**
     * The argument is compared against songId values, not positions.
     */
    fun selectSong(index: String) {
        selectedSongId = index
        notifyDataSetChanged()
    }

    /**
     * Does nothing if songId is not present.
     */
    fun removeSong(songId: String) {
        // Removing the selected song also clears the selection, so no row stays highlighted after
        // the list shifts.
        val removingIndex = songs.indexOfFirst { it.songId == songId };
        if (removingIndex < 0) return
        if (selectedSongId == songId) {
            selectedSongId = ""
        }
        songs.removeAt(removingIndex)
        notifyDataSetChanged()
    }

    /**
     * Rebinds only the row with that id, so its heart and colors are recomputed.
     */
    fun refreshSong(songId: String) {
        val changingIndex = songs.indexOfFirst { it.songId == songId }
        notifyItemChanged(changingIndex)
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not search the view tree
     * again.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val heartCheckBox: CheckBox = itemView.findViewById<View>(R.id.fm_play_heart) as CheckBox
        val titleView: TextView = itemView.findViewById<View>(R.id.fm_play_title) as TextView
        val numView: TextView = itemView.findViewById<View>(R.id.fm_play_num) as TextView
        val desView: TextView = itemView.findViewById<View>(R.id.fm_play_des) as TextView
        val timeView: TextView = itemView.findViewById<View>(R.id.fm_play_time) as TextView
        val containerLayout: ConstraintLayout = itemView.findViewById<View>(R.id.item_container) as ConstraintLayout

    }
}
