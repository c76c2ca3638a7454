/*
 * Feeds a RecyclerView with lesson cards, choosing a view holder from each card's type string and
 * grouping cards under sticky date headers by their headId. setData replaces the whole list and,
 * when it holds "show" cards, starts a GlobalScope coroutine that advances their systemTime once a
 * second. The start lambda is kept so that attaching to a RecyclerView can restart a countdown
 * that detaching cancelled. updateCards swaps single cards in place by cardNO. Binding and
 * clicking a card that has an adId each send a tracker event from a background coroutine.
 */
package com.dratavia.module.home.lesson.course

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.module.basic.BaseViewHolder
import com.dratavia.module.basic.extension.inflateLayout
import com.dratavia.module.basic.extension.singleClick
import com.dratavia.module.home.R
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
import com.dratavia.module.home.bean.LessonCard
import com.dratavia.module.home.databinding.HomeCourseTimeBinding
import com.dratavia.module.home.databinding.HomeItemCardAdActivityBinding
import com.dratavia.module.home.databinding.HomeItemCardLessonBinding
import com.dratavia.module.home.databinding.HomeItemCardShowBinding
import com.dratavia.module.home.databinding.HomeItemCardThemeBinding
import com.dratavia.module.home.databinding.HomeItemLessonNormalBinding
import com.dratavia.module.home.lesson.viewholder.CourseCardActivityViewHolder
import com.dratavia.module.home.lesson.viewholder.CourseCardAdActivityViewHolder
import com.dratavia.module.home.lesson.viewholder.CourseCardLessonViewHolder
import com.dratavia.module.home.lesson.viewholder.CourseCardMoreViewHolder
import com.dratavia.module.home.lesson.viewholder.CourseCardShowViewHolder
import com.dratavia.module.home.lesson.viewholder.CourseCardThemeViewHolder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import tracker.TrackerUtils

/**
 * itemClick receives the bound card on each click, and needUpdate is passed only to the show-card
 * view holder.
 */
class LessonCourseAdapter(val itemClick: (LessonCard) -> Unit, private val needUpdate: () -> Unit) :
    RecyclerView.Adapter<BaseViewHolder<LessonCard>>(), StickyRecyclerHeadersAdapter<LessonCourseAdapter.CourseCardStickyViewHolder> {

    /**
     * Holds a copy of the list given to setData, so later changes to the caller's list don't reach
     * the adapter; updateCards edits this copy.
     */
    private var cards: MutableList<LessonCard> = mutableListOf()
    private var countdownJob: Job? = null
    /**
     * Kept after setData so onAttachedToRecyclerView can launch a fresh countdown; it is null when
     * the last data had no show cards.
     */
    private var countdownStart: (() -> Unit)? = null
    private var stickyBgColor: Int = 0

    override fun getItemViewType(position: Int): Int {
        // Any other type string maps to 0, and "notice" maps to 2, which onCreateViewHolder also
        // sends to its default holder.
        return when (cards[position].type) {
            "lesson" -> 1
            "show" -> 3
            "notice" -> 2
            "adActivity" -> 5
            "themeLesson" -> 4
            "more" -> 6
            else -> 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<LessonCard> {
        return when (viewType) {
            1 -> CourseCardLessonViewHolder(HomeItemCardLessonBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            3 -> CourseCardShowViewHolder(HomeItemCardShowBinding.inflate(LayoutInflater.from(parent.context), parent, false), needUpdate)
            4 -> CourseCardThemeViewHolder(HomeItemCardThemeBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            5 -> CourseCardAdActivityViewHolder(HomeItemCardAdActivityBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            6 -> CourseCardMoreViewHolder(parent.inflateLayout(R.layout.home_item_card_more))
            else -> CourseCardActivityViewHolder(HomeItemLessonNormalBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<LessonCard>, position: Int) {
        val item = cards[position]
        holder.bind(item)
        // The show event fires on every bind, so a card that is scrolled away and back, or rebound
        // by notifyItemChanged, is tracked again.
        if (!item.adId.isNullOrEmpty()) {
            GlobalScope.launch {
                val adId = item.adId
                val page = item.pageUrl
                TrackerUtils.trackEventWithADId(EVENT_NAME_CARD_SHOW, adId, page)
            }
        }
        // The listener is set anew on each bind, so it captures the card now at this position
        // rather than one bound to this holder earlier.
        holder.itemView.singleClick {
            itemClick(item)
            if (!item.adId.isNullOrEmpty()) {
                GlobalScope.launch {
                    val adId = item.adId
                    val page = item.pageUrl
                    TrackerUtils.trackEventWithADId(EVENT_NAME_CARD_CLICK, adId, page)
                }
            }
        }
    }

    /**
     * A null list is ignored and leaves the current cards and countdown as they were.
     */
    fun setData(data: List<LessonCard>?, needRefresh: () -> Unit) {
        if (data != null) {
            cards = data.toMutableList()
            notifyDataSetChanged()
            // Stops the previous list's loop before a new one can be started for this list.
            countdownJob?.cancel()
            countdownStart = null
            // The filtered list holds the same LessonCard objects as cards, so the loop changes
            // systemTime on the cards the adapter binds.
            val allCountdowns = cards.filter { it.type == "show" }
            if (allCountdowns.isNotEmpty()) {
                countdownStart = {
                    countdownJob = GlobalScope.launch {
                        // Tick every show card once a second; refresh once its start time has passed
                        while (isActive) {
                            for (item in allCountdowns) {
                                // Once startTime is below systemTime, that card is no longer
                                // advanced and needRefresh fires for it on every pass.
                                if (item.startTime < item.systemTime) {
                                    needRefresh()
                                    continue
                                }
                                // Example: with startTime 100, systemTime 99 becomes 100, then 101
                                // on the next pass, and from the pass after that needRefresh
                                // fires.
                                item.systemTime = item.systemTime + 1
                            }
                            delay(1000)
                        }
                    }
                }
                countdownStart?.invoke()
            }
        }
    }

    override fun onBindHeaderViewHolder(holder: CourseCardStickyViewHolder?, position: Int) {
        // The header shows the dateTitle of the card at this position; stickyBgColor is read at
        // bind time, so setStickyColor affects only headers bound after it.
        holder?.timeView?.text = cards[position].dateTitle
        holder?.timeView?.applyRoundBackground(stickyBgColor)
    }

    override fun getHeaderId(position: Int): Long {
        // Consecutive cards with equal headId share one sticky header.
        return cards[position].headId
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): CourseCardStickyViewHolder {
        return CourseCardStickyViewHolder(HomeCourseTimeBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    fun isGroupEnd(index: Int): Boolean {
        // A headId of -1 marks an ungrouped card; otherwise the card ends its group when the next
        // card's headId differs. Reads cards[index + 1], so index must be below the last position.
        // Example: headIds 3, 3, 5 give false for index 0 and true for index 1.
        return if (cards[index].headId == -1L) false
        else cards[index].headId != cards[index + 1].headId
    }

    override fun getItemCount(): Int {
        return cards.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Starts a countdown only when none is running, so re-attaching after a detach resumes
        // ticking without a second loop.
        if (countdownJob?.isActive != true) countdownStart?.invoke()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // countdownStart stays set, so the next attach can start the countdown again.
        countdownJob?.cancel()
    }

    class CourseCardStickyViewHolder(view: HomeCourseTimeBinding) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view.root) {
        val timeView = view.time
    }

    fun setStickyColor(color: Int) {
        stickyBgColor = color
    }

    /**
     * Each returned card replaces the first existing card with the same cardNO; returned cards
     * with no match are dropped, and a null list does nothing.
     */
    fun updateCards(updateResult: List<LessonCard>?) {
        if (updateResult != null) {
            for (newCard in updateResult) {
                val oldIndex = cards.indexOfFirst { newCard.cardNO == it.cardNO }
                if (oldIndex > -1) {
                    val oldCard = cards[oldIndex]
                    // dateTitle and headId are copied from the old card so the replacement stays
                    // under the same sticky header.
                    newCard.dateTitle = oldCard.dateTitle
                    newCard.headId = oldCard.headId
                    cards[oldIndex] = newCard
                    notifyItemChanged(oldIndex)
                }
            }
        }
    }


    companion object {
        /**
         * Event names passed to TrackerUtils together with the card's adId and pageUrl.
         */
        const val EVENT_NAME_CARD_SHOW = "card_show"
        const val EVENT_NAME_CARD_CLICK = "card_click"
    }
}
