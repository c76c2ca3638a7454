/*
 * Shows a list of MajorNod entries in a RecyclerView, choosing one of three row layouts from each
 * entry's type string and passing row taps to the itemClick callback. updateData swaps in a new
 * list and records the current cid. onBindViewHolder then flags the lesson row whose cid matches
 * so it pulses, binds it, and tags the row view with its place in its group and its adapter
 * position. scrollToItem and refreshUnit act on rows already laid out, so they depend on a list
 * having been set first.
 */
package com.dratavia.module.home.special

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.module.basic.BaseViewHolder
import com.dratavia.module.basic.extension.hide
import com.dratavia.module.basic.extension.loadImageWithFade
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.home.R
import com.dratavia.module.home.bean.MajorNod
import com.dratavia.module.home.databinding.HomeKetItemGuidBinding
import com.dratavia.module.home.databinding.HomeKetItemLessonBinding
import com.dratavia.module.home.databinding.HomeKetItemVideoBinding

class HomeNodsAdapter(private val itemClick: (MajorNod) -> Unit) : RecyclerView.Adapter<BaseViewHolder<MajorNod>>() {

    /**
     * Cid of the lesson to highlight, compared with each entry's cid during binding, so a change
     * reaches a row only when that row is next bound.
     */
    private var currentCid: String = ""

    /**
     * Current entries; updateData replaces the whole list and never edits it in place.
     */
    private var nods: List<MajorNod> = emptyList()

    override fun onBindViewHolder(holder: BaseViewHolder<MajorNod>, position: Int) {
        val data = nods[position]
        // animating must be set before bind, because LessonViewHolder.bind reads it to decide
        // whether to show the lesson marker and start the pulse.
        if (holder is LessonViewHolder) {
            holder.animating = currentCid == data.cid
        }
        holder.bind(data)
        // The untyped tag marks the row's place in its group: 0 for the first entry, 2 for the
        // last, 1 otherwise. With size 3, indexes 0, 1 and 2 give 0, 1 and 2; with size 1, index 0
        // is checked first and gives 0.
        holder.itemView.setTag(
            if (data.index == 0) 0 else {
                if (data.index == data.size - 1) 2 else 1
            }
        )
        // The adapter position is stored under its own key, so it does not overwrite the group tag
        // set above.
        holder.itemView.setTag(R.id.home_tag_index, position)
        // The listener captures this bind's entry, so rebinding a recycled row replaces it with
        // the current entry.
        holder.itemView.setOnClickListener {
            itemClick.invoke(data)
        }
    }

    override fun getItemCount(): Int {
        return nods.size
    }

    override fun getItemViewType(position: Int): Int {
        // Codes must match onCreateViewHolder: 1 for video, 3 for web or guidepost, and 0 for
        // every other type, which gets the lesson layout.
        return when (nods[position].type) {
            "video" -> 1
            "web", "guidepost" -> 3
            else -> 0
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<MajorNod> {
        val inflater = LayoutInflater.from(parent.context)
        // Any code other than 1 or 3 falls through to the lesson layout.
        return when (viewType) {
            1 -> VideoViewHolder(HomeKetItemVideoBinding.inflate(inflater, parent, false))
            3 -> GuidPostViewHolder(HomeKetItemGuidBinding.inflate(inflater, parent, false))
            else -> LessonViewHolder(HomeKetItemLessonBinding.inflate(inflater, parent, false))
        }
    }

    /**
     * Scrolls so the target lands about half a screen inside the visible range instead of at its
     * edge. With first 10 and last 16 the offset is 3: position 4 aims at 1, position 20 aims at
     * 23, and position 12 stays 12. A negative aim is clamped to 0. Returns 0 when there is no
     * LinearLayoutManager, otherwise the requested position unchanged; with scrollTo false it
     * computes but does not scroll.
     */
    fun scrollToItem(recycler: RecyclerView?, position: Int, isSmooth: Boolean = false, scrollTo: Boolean = true): Int {
        val manager = (recycler?.layoutManager as? LinearLayoutManager) ?: return 0
        val first = manager.findFirstVisibleItemPosition()
        val last = manager.findLastVisibleItemPosition()
        val offset = (last - first) / 2
        var go = position
        when {
            position < first -> go -= offset
            position > last -> go += offset
            else -> go
        }
        val move = if (go >= 0) go else 0
        if (scrollTo) {
            if (isSmooth) {
                recycler.smoothScrollToPosition(move)
            } else {
                recycler.scrollToPosition(move)
            }
        }
        return position
    }

    fun updateData(nods: List<MajorNod>?, currentCid: String) {
        this.currentCid = currentCid
        // The cid is stored before these checks, so an equal or null list still updates it but
        // triggers no rebind; the comparison uses List content equality.
        if (this.nods == nods) {
            return
        }
        if (null == nods) {
            return
        }
        this.nods = nods
        notifyDataSetChanged()
    }

    fun refreshUnit(p: Pair<Int, Int>?) {
        // A null pair does nothing. Otherwise pair.first is a unit value and pair.second a row
        // count, notified from the first row of that unit, followed by a full data set change.
        p?.let { pair ->
            var startIndex = nods.indexOfFirst { it.unit == pair.first }
            notifyItemRangeChanged(startIndex, pair.second)
            notifyDataSetChanged()
        }
    }

    /**
     * Row for web and guidepost entries, showing image, title and tag from the entry's detail.
     */
    class GuidPostViewHolder(view: HomeKetItemGuidBinding) : BaseViewHolder<MajorNod>(view = view.root) {

        private val image = view.image

        private val title = view.title

        private val tag = view.tag

        val imageView: ImageView
            get() = image

        override fun bind(data: MajorNod) {
            // When detail is missing, a recycled row is reset to a placeholder and blank text, so
            // no earlier entry's content stays visible.
            if (data.detail == null) {
                image.setImageResource(R.drawable.home_image_holder_circle)
                title.text = ""
                tag.text=""
            } else {
                data.detail?.apply {
                    this@GuidPostViewHolder.title.text = this.title
                    // imageView is a getter for image, so this loads into the same view.
                    imageView.loadImageWithFade(imageUrl)
                    tag.text = this.unitTag?:""
                }
            }
        }
    }

    class VideoViewHolder(view: HomeKetItemVideoBinding) : BaseViewHolder<MajorNod>(view = view.root) {

        private val title = view.title

        private val image = view.image

        private val tvIcon = view.tvImage

        override fun bind(data: MajorNod) {
            // Missing detail shows the plain placeholder; otherwise the same placeholder stays
            // until the image URL loads.
            if (data.detail == null) {
                title.text = ""
                image.setImageResource(R.drawable.home_image_holder)
            } else {
                data.detail?.apply {
                    this@VideoViewHolder.title.text = this.title
                    image.loadImageWithFade(imageUrl, imageHolderId = R.drawable.home_image_holder)
                }
            }
        }

    }

    class LessonViewHolder(view: HomeKetItemLessonBinding) : BaseViewHolder<MajorNod>(view = view.root) {

        private val smallImage = view.smallImage

        private val title = view.title

        private val tag = view.tag

        private val moreInfo = view.moreInfo

        private val stars = view.star

        private val tvIcon = view.tvImage

        private val lessonItem = view.lesson

        private val tvBadge = view.tvImage

        private val group = view.group

        /**
         * Grows to 105% around the view centre over 650 ms, shrinks back the same way, and repeats
         * until cleared.
         */
        private val pulseAnimation =
            ScaleAnimation(1.0f, 1.05f, 1.0f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                duration = 650
                repeatCount = Animation.INFINITE
                repeatMode = Animation.REVERSE
            }

        /**
         * Set by the adapter before each bind; true only for the row whose cid matches the current
         * cid.
         */
        var animating: Boolean = false

        override fun bind(data: MajorNod) {
            // Missing detail clears text and stars, hides the images and stops any pulse left over
            // from an earlier entry.
            if (data.detail == null) {
                title.text = ""
                tag.text = ""
                moreInfo.text = ""
                stars.stars = 0
                smallImage.hide()
                lessonItem.hide()
                group.clearAnimation()
            } else {
                data.detail?.apply {
                    // Locked lessons get a dimmed title and their own icon. Other lessons are
                    // coloured and given an icon by whether finishFlg is true; null counts as
                    // unfinished.
                    if ("lockLesson" == type) { // 锁定课程
                        this@LessonViewHolder.title.alpha = 0.8f
                        this@LessonViewHolder.title.setTextColor(Color.parseColor("#DA7425"))
                        tag.setTextColor(Color.parseColor("#DA7425"))
                        tvIcon.setImageResource(R.drawable.home_ket_item_lesson_3)
                    } else {
                        // Alpha is reset here because a recycled row may still hold the 0.8 set
                        // for a locked lesson.
                        this@LessonViewHolder.title.alpha = 1.0f
                        if (finishFlg == true) {
                            this@LessonViewHolder.title.setTextColor(Color.parseColor("#0381AA"))
                            tag.setTextColor(Color.parseColor("#0381AA"))
                            tvIcon.setImageResource(R.drawable.home_ket_item_lesson_1)
                        } else {
                            this@LessonViewHolder.title.setTextColor(Color.parseColor("#DA7425"))
                            tag.setTextColor(Color.parseColor("#DA7425"))
                            tvIcon.setImageResource(R.drawable.home_ket_item_lesson_2)
                        }
                    }
                    // The small image is visible and loaded only for locked lessons.
                    smallImage.setVisibleOrGone("lockLesson" == type)
                    if ("lockLesson" == type) {
                        smallImage.loadImageWithFade(lockImgUrl)
                    }
                    this@LessonViewHolder.title.text = this.title
                    tag.text = lessonTag ?: ""
                    moreInfo.text = lessonMoreInfo ?: ""
                    // The tag view is hidden when lessonTag is null, even though its text was
                    // already set to empty.
                    tag.setVisibleOrGone(lessonTag != null)
                    stars.stars = lessonStars ?: 0
                    // The pulse is started or cleared on every bind, so a recycled row does not
                    // keep animating for a different lesson.
                    lessonItem.setVisibleOrGone(animating)
                    if (animating) {
                        group.startAnimation(pulseAnimation)
                    } else {
                        group.clearAnimation()
                    }
                }

            }
        }
    }
}
