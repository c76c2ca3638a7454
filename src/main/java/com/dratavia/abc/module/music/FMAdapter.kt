/*
 * Feeds a RecyclerView of songs that shows either a general list or a liked list, chosen by
 * listType, where -1 selects the adapter's own liked copy. Apart from what is displayed, it keeps
 * playQueue, the list that previous/next navigation walks; a row click passes the song to
 * itemClickCallback and then makes the displayed list the queue. The playing and collected flags
 * live on the Song objects themselves, so updatePlayingState, onLikeResult and the like button
 * change those flags and refresh rows. playPrevious and playNext pick neighbours in the queue with
 * wrap-around, and scrollToPlaying brings the flagged song into view.
 */
package com.dratavia.abc.module.music

import android.animation.Animator
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.dratavia.abc.module.music.bean.FmLikeResult
import com.dratavia.abc.module.music.bean.Song
import com.dratavia.abc.module.music.databinding.FmItemBinding
import com.dratavia.module.basic.extension.hide
import com.dratavia.module.basic.extension.show
import util.AppLog
import settings.AppSettings

/**
 * @describe FM RecyclerViewAdapter
 */
class FMAdapter(
    private val itemClickCallback: (playSong: Song?, isCurrentList: Boolean) -> Unit,
    private val itemLikeClick: (playSong: Song, isLike: Boolean, likeType: Int) -> Unit,
) : RecyclerView.Adapter<FMAdapter.FMViewHolder>() {

    //是否是收藏列表
    private var listType = 0
    /**
     * Non-liked list as passed to setData; it is held by reference, not copied.
     */
    private var songs: List<Song>? = null
    /**
     * List that navigation walks; it can differ from the displayed list and is only replaced on a
     * row click, or in setData while songs is still null or empty.
     */
    private var playQueue: List<Song>? = null
    /**
     * Adapter-owned mutable copy of the liked songs, edited in place by onLikeResult and setData.
     */
    private var likedSongs: ArrayList<Song> = ArrayList()


    /**
     * Type -1 counts the liked list and any other type counts songs; a null songs list gives 0
     * rows.
     */
    override fun getItemCount(): Int {
        val displaySongs = if (listType == -1) likedSongs else songs
        return displaySongs?.size ?: 0
    }

    /**
     * Returns the live internal list, so callers see later additions and removals.
     */
    fun getLikedSongs(): List<Song> = likedSongs

    /**
     * Applies a like/unlike response and returns the liked count afterwards; a null result changes
     * nothing and just returns the current size.
     */
    fun onLikeResult(result: FmLikeResult?): Int {
        result?.run {
            // For level -1 the change is applied to the liked rows with notifications; for other
            // levels likedSongs is only edited, with no notification.
            if (level == -1) {
                if (!this.result) {
                    // A failed response redraws the row of the song with the same songId from its
                    // current flags; findPos stays -1 when no id matches.
                    var findPos = -1
                    for ((i, like) in likedSongs.withIndex()) {
                        if (like.songId == song.songId) {
                            findPos = i
                            break
                        }
                    }
                    notifyItemChanged(findPos)
                } else {
                    // Removal finds the song by equality, not by songId; the range notification
                    // rebinds the following rows so their numbers (position + 1) shift down.
                    val index = likedSongs.indexOf(song)
                    likedSongs.remove(song)
                    notifyItemRemoved(index)
                    notifyItemRangeChanged(index, likedSongs.size)
                    // The queue entry is matched by songId and may be a different object, so its
                    // collected flag is cleared as well.
                    val find = playQueue?.find {
                        it.songId == song.songId
                    }
                    find?.isCollected = false
                }
            } else {
                if (isLike) {
                    if (this.result) {
                        // A new Song is built from the result only when no liked entry has this
                        // songId, so repeated like responses never add duplicates; the two
                        // trailing positional flags are passed as true and false.
                        var likeSong = likedSongs.find {
                            it.songId == song.songId
                        }
                        if (likeSong == null) {
                            likeSong = Song(
                                songId = song.songId,
                                level = song.level,
                                unit = song.unit,
                                title = song.title,
                                author = song.author ?: "",
                                duration = song.duration,
                                audioUrl = song.audioUrl,
                                coverImgUrl = song.coverImgUrl,
                                lrcUrl = song.lrcUrl,
                                true, false
                            )
                            likedSongs.add(likeSong)
                        }
                    }
                } else {
                    if (this.result) {
                        // A successful unlike drops the first liked entry with the same songId,
                        // and does nothing if there is none.
                        val cancelSong = likedSongs.find {
                            it.songId == song.songId
                        }
                        cancelSong?.let {
                            likedSongs.remove(it)
                        }
                    }
                }
            }
        }

        return likedSongs.size
    }


    /**
     * Clears isPlaying on every queue item that has it and sets it on the item equal to song. Both
     * positions start at 0, so row 0 is refreshed when nothing matches. Example: queue [A, B, C]
     * with B playing and song C gives pausePos 1 and playPos 2.
     */
    fun updatePlayingState(song: Song) {
        var playPos = 0
        var pausePos = 0
        playQueue?.forEachIndexed { index, item ->
            if (item.isPlaying) {
                item.isPlaying = false
                pausePos = index
            }
            if (song == item) {
                item.isPlaying = true
                playPos = index
            }
        }
        // Rows are refreshed only when the queue equals the displayed list; List == compares
        // contents, so an equal but separate list also counts.
        if (playQueue == (if (listType == -1) likedSongs else songs)) {
            notifyItemChanged(pausePos)
            notifyItemChanged(playPos)
        }
    }

    override fun onBindViewHolder(holder: FMViewHolder, position: Int) {

        with(if (listType == -1) likedSongs else songs) {
            this?.get(position)?.apply {
                // Rows show position + 1 and the duration as minutes:seconds, so a duration of 125
                // renders as 2:05.
                holder.numberView.text = (position + 1).toString()
                holder.nameView.text = this.title
                holder.descView.text = this.author ?: ""
                val min = this.duration / 60
                val sec = String.format("%02d", this.duration % 60)
                holder.timeView.text = "$min:$sec"
                // Selected states let the item layout style collected and playing rows.
                holder.collectIcon.isSelected = this.isCollected
                holder.numberView.isSelected = this.isPlaying
                holder.nameView.isSelected = this.isPlaying
                holder.descView.isSelected = this.isPlaying
                holder.timeView.isSelected = this.isPlaying
                holder.itemView.setOnClickListener {
                    // The flag compares the queue with the displayed list before the queue is
                    // reassigned; swapping the two statements would always report true.
                    this@FMAdapter.itemClickCallback.invoke(
                        this,
                        playQueue == if (listType == -1) likedSongs else songs
                    )
                    playQueue = if (listType == -1) likedSongs else songs
                }
                // A recycled holder may still be showing a running like animation, so it is
                // stopped and hidden before reuse.
                holder.collectAnimation.run {
                    cancelAnimation()
                    // A like's end listener belongs to the song bound then; it must not fire for a later one.
                    removeAllAnimatorListeners()
                    hide()
                }
                //点击喜欢后先通知回调,再在本地切换状态和动画
                holder.collectIcon.setOnClickListener {
                    // The requested state is the inverse of isCollected, sent with the current
                    // listType as likeType.
                    this@FMAdapter.itemLikeClick.invoke(this, !this.isCollected, this@FMAdapter.listType)
                    // The row changes here only when local toggling is enabled; otherwise this
                    // click leaves the row's state as it is.
                    if (AppSettings.shouldToggleLocally()) {
                        holder.collectAnimation.run {
                            // Liking plays the Lottie animation and sets isCollected only when it
                            // ends; the rebind that notifyItemChanged triggers runs the reset
                            // above, hiding the view and dropping this listener. Unliking clears
                            // the flag and refreshes at once.
                            if (!isCollected) {
                                show()
                                addAnimatorListener(object : Animator.AnimatorListener {
                                    override fun onAnimationStart(animation: Animator) {
                                    }

                                    override fun onAnimationEnd(animation: Animator) {
                                        isCollected = true
                                        this@FMAdapter.notifyItemChanged(position)
                                    }

                                    override fun onAnimationCancel(animation: Animator) {
                                    }

                                    override fun onAnimationRepeat(animation: Animator) {
                                    }

                                })
                                playAnimation()
                            } else {
                                isCollected = false
                                this@FMAdapter.notifyItemChanged(position)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflates the row without attaching it, because RecyclerView attaches item views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FMViewHolder =
        FMViewHolder(FmItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * Looks up the row's views once per holder, so binding does no view lookups.
     */
    class FMViewHolder(view: FmItemBinding) : RecyclerView.ViewHolder(view.root) {
        val numberView: TextView = view.fmItemNum
        val nameView: TextView = view.fmItemName
        val descView: TextView = view.fmItemDes
        val timeView: TextView = view.fmItemTime
        val collectIcon: ImageView = view.fmItemCollect
        val collectAnimation: LottieAnimationView = view.fmItemCollectLottie
    }

    /**
     * Steps backwards with wrap-around: with no playing item it picks the first song, and from
     * index 0 it picks the last, so index 0 in a queue of 3 yields queue[2]. A null queue skips
     * the callback entirely, while an empty one passes null.
     */
    fun playPrevious(playSong: (it: Song?) -> Unit) {
        val queue = playQueue ?: return
        if (queue.isEmpty()) {
            playSong.invoke(null)
            return
        }
        val index = queue.indexOfFirst {
            it.isPlaying
        }
        var previous: Song? = null
        when (index) {
            -1 -> {
                previous = queue.first()
            }
            0 -> {
                //当前为第一首
                previous = queue.last()
            }
            else -> previous = queue[index - 1]
        }
        playSong.invoke(previous)
        return
    }

    /**
     * From the last index it wraps to the first; otherwise it takes index + 1, which also gives
     * queue[0] when nothing is playing (index -1). Null and empty queues behave as in
     * playPrevious.
     */
    fun playNext(playSong: (it: Song?) -> Unit) {
        val queue = playQueue ?: return
        if (queue.isEmpty()) {
            playSong.invoke(null)
            return
        }
        val index = queue.indexOfFirst {
            it.isPlaying
        }
        var next: Song? = null
        when (index) {
            queue.size - 1 -> {
                next = queue.first()
            }
            else -> next = queue[index + 1]
        }
        AppLog.log("$listType  $index $next", "jdoe FMAdapter playNext:")
        playSong.invoke(next)
        return
    }


    /**
     * 定位到当前播放的Item
     * @param recyclerView FM列表
     */
    fun scrollToPlaying(recyclerView: RecyclerView) {

        // offset is half the span of fully visible rows and is used to aim past the target so that
        // it lands near the middle.
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val start = manager.findFirstCompletelyVisibleItemPosition()
        val last = manager.findLastCompletelyVisibleItemPosition()
        val offset = (last - start) / 2
        // The index is taken from playQueue, not from the displayed list.
        val targetIndex = playQueue?.indexOfFirst { it.isPlaying } ?: -1
        //没有正在播放的歌曲
        if (targetIndex == -1) {
            return
        }
        if (targetIndex == 0) {
            recyclerView.smoothScrollToPosition(0)
            return
        }
        try {
            // Example: fully visible rows 10..16 give offset 3 and midpoint 13, and a playing
            // index of 20 scrolls toward 23, leaving row 20 near the middle. A target above the
            // midpoint aims offset rows earlier instead.
            if (targetIndex < (start + offset)) {
                recyclerView.smoothScrollToPosition(targetIndex - offset)
                return
            }
            recyclerView.smoothScrollToPosition(targetIndex + offset)
            return
        } catch (e: Throwable) {
            e.printStackTrace()
            return
        }
    }

    fun setData(newSongs: List<Song>?, listType: Int) {
        AppLog.log("${this.listType}  ${newSongs?.size}", "jdoe FMAdapter setData:")
        this.listType = listType
        // playQueue follows newSongs only while songs is still null or empty; apply returns its
        // non-null receiver, so the elvis branch runs only when songs is null.
        this.songs?.apply {
            if (this.isEmpty()) {
                playQueue = newSongs
            }
        } ?: apply {
            playQueue = newSongs
        }
        if (listType == -1) {
            // Liked data is copied into the adapter's own list; the content check also stops a
            // call that passes getLikedSongs() back in from clearing the list it would copy from.
            if (likedSongs != newSongs) {
                likedSongs.clear()
                newSongs?.let { likedSongs.addAll(newSongs) }
            }
        } else {
            songs = newSongs
        }

        notifyDataSetChanged()
    }

    fun reset() {
    }

    /**
     * A null type is ignored; otherwise the new type is shown with a full refresh and the list is
     * scrolled toward the playing song.
     */
    fun setListType(listType: Int?, fmList: RecyclerView) {
        listType?.let {
            this.listType = it
            notifyDataSetChanged()
            scrollToPlaying(fmList)
        }
    }

}
