/*
 * Renders a path of course nods in a RecyclerView, choosing one of four holder layouts from each
 * nod's type string. updateNods swaps in a new list and the currently playing cid.
 * onBindViewHolder hands that cid match to lesson holders before binding them, so the looping
 * marker animation appears only on the current lesson. scrollToCourse finds a lesson by its
 * level_unit_lesson cid and scrolls so that it lands near the middle of the visible rows. Each
 * holder blanks its views when a nod has no detail, because a recycled holder would otherwise keep
 * the previous nod's content.
 */
package com.dratavia.module.home.lesson.path

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.bean.CoursePosition
import com.dratavia.module.basic.BaseViewHolder
import com.dratavia.module.basic.extension.hide
import com.dratavia.module.basic.extension.loadImage
import com.dratavia.module.basic.extension.loadImageResource
import com.dratavia.module.basic.extension.loadImageWithFade
import com.dratavia.module.basic.extension.makeInvisible
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.basic.extension.show
import com.dratavia.module.home.R
import com.dratavia.module.home.bean.MajorNod
import com.dratavia.module.home.databinding.HomeItemMajorGuidBinding
import com.dratavia.module.home.databinding.HomeItemMajorLessonBinding
import com.dratavia.module.home.databinding.HomeItemMajorVideoBinding
import com.dratavia.module.home.databinding.HomeItemMajorWebBinding
import settings.AppSettings
import util.ImageLoader

class HomeNodsAdapter(private val itemClick: (MajorNod) -> Unit) : RecyclerView.Adapter<BaseViewHolder<MajorNod>>() {
    /**
     * Replaced wholesale by updateNods; adapter positions index straight into it.
     */
    private var nods: List<MajorNod> = emptyList()
    /**
     * Cid of the lesson being played, compared with each nod's cid at bind time. It stays empty
     * until updateNods is first called.
     */
    private var currentCid: String = ""

    override fun getItemCount(): Int {
        return nods.size
    }

    /**
     * The returned numbers are the keys onCreateViewHolder switches on. Lesson and any unknown
     * type map to 0 and get a LessonViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val nod = nods[position]
        return when (nod.type) {
            "web" -> 2
            "video" -> 1
            "guidepost" -> 3
            else -> 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<MajorNod> {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            2 -> {
                val binding = HomeItemMajorWebBinding.inflate(layoutInflater, parent, false)
                WebViewHolder(binding)
            }
            1 -> {
                val binding = HomeItemMajorVideoBinding.inflate(layoutInflater, parent, false)
                VideoViewHolder(binding)
            }
            3 -> {
                val binding = HomeItemMajorGuidBinding.inflate(layoutInflater, parent, false)
                GuidPostViewHolder(binding)
            }
            else -> {
                val binding = HomeItemMajorLessonBinding.inflate(layoutInflater, parent, false)
                LessonViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<MajorNod>, position: Int) {
        val nod = nods[position]
        // setPlaying must run before bind, because bind reads isPlaying to decide whether to show
        // and start the animation.
        if (holder is LessonViewHolder) {
            holder.setPlaying(currentCid == nod.cid)
        }
        holder.bind(nod)
        // The listener is reset on every bind, so a recycled view reports the nod now at its
        // position.
        holder.itemView.setOnClickListener {
            itemClick(nod)
        }
    }

    /**
     * Returns the matching index, or -1 when nothing matches; with scrollTo false it only looks
     * the index up. Example: visible rows 10..16 give delta 3, so index 4 scrolls to 1, index 30
     * to 33, and index 12 stays at 12. With no match, -1 lies before the visible range and the
     * target clamps to 0. A missing recycler or a layout manager that is not linear returns 0
     * without scrolling.
     */
    fun scrollToCourse(recycler: RecyclerView?, position: CoursePosition, isSmooth: Boolean = false, scrollTo: Boolean = true): Int {
        val layout = recycler?.layoutManager as? LinearLayoutManager ?: return 0
        // Both the unit and the composed cid must match; for example, level 2, unit 5, lesson 3
        // looks for cid "2_5_3".
        val index = nods.indexOfFirst { it.unit == position.unit && it.cid == "${position.level}_${position.unit}_${position.lesson}" }
        val firstItemPosition = layout.findFirstVisibleItemPosition()
        val lastItemPosition = layout.findLastVisibleItemPosition()
        val delta = (lastItemPosition - firstItemPosition) / 2
        // Overshoot by half the visible range so the target ends up near the middle
        val target = when {
            index < firstItemPosition -> index - delta
            index > lastItemPosition -> index + delta
            else -> index
        }.let { if (it < 0) 0 else it }
        if (scrollTo) {
            if (isSmooth) {
                recycler?.smoothScrollToPosition(target)
            } else {
                recycler?.scrollToPosition(target)
            }
        }
        return index
    }

    fun updateNods(nods: List<MajorNod>?, currentCid: String) {
        // The cid is stored even when the list is null or equal to the current one. In those cases
        // no refresh is requested, so a changed cid alone only shows once rows rebind for some
        // other reason.
        this.currentCid = currentCid
        // Kotlin == compares the lists by their elements, so an equal list skips the full refresh.
        if (this.nods == nods) return
        nods ?: return
        this.nods = nods
        notifyDataSetChanged()
    }

    fun notifyUnitChanged(pair: Pair<Int, Int>?) {
        // pair.first is a unit number and pair.second an item count. The range starts at the first
        // nod of that unit, and a full refresh follows.
        pair ?: return
        val idx = nods.indexOfFirst { m -> m.unit == pair.first }
        notifyItemRangeChanged(idx, pair.second)
        notifyDataSetChanged()
    }

    class VideoViewHolder(view: HomeItemMajorVideoBinding) : BaseViewHolder<MajorNod>(view.root) {
        private val title = view.title
        private val cover = view.image
        private val desc = view.description
        override fun bind(data: MajorNod) {
            // A nod without detail blanks the title and description and sets the cover to plain
            // white.
            if (data.detail == null) {
                title.text = ""
                cover.setImageDrawable(ColorDrawable(Color.WHITE))
                desc.text = ""
            } else {
                val detail = data.detail ?: return
                title.text = detail.title
                desc.text = detail.videoName
                cover.loadImageWithFade(detail.imageUrl, R.drawable.home_image_holder)
            }
        }
    }

    class LessonViewHolder(view: HomeItemMajorLessonBinding) : BaseViewHolder<MajorNod>(view.root) {
        private val cover = view.image
        private val lockIcon = view.lockImage
        private val title = view.title
        private val stars = view.star
        private val stepView = view.step
        private var isPlaying = false
        private val animation = view.lottie
        private val tagView = view.head
        /**
         * Number of asset entries under path/ whose names start with lesson_, counted once per
         * holder. bind uses it to decide whether the user's level has its own animation folder.
         */
        private val nodCount: Int

        init {
            val context = view.root.context
            val assets = context.assets
            val files = assets.list("path")
            nodCount = files?.filter {
                it.startsWith("lesson_")
            }?.size ?: 0
            // Outside the alternate layout, the animation is pulled up by pt_31 through a negative
            // top margin. The cast requires its parent to be a RelativeLayout.
            if (!AppSettings.isAltLayout()) {
                val dimension = ImageLoader.dimenSize(context, R.dimen.pt_31)
                val layout = animation.layoutParams as RelativeLayout.LayoutParams
                layout.setMargins(0, -dimension, 0, 0)
                animation.layoutParams = layout
            }
        }

        override fun bind(data: MajorNod) {
            val detail = data.detail
            // Placeholder state: every optional element is hidden and any animation is cleared.
            if (detail == null) {
                cover.loadImageResource(R.drawable.home_image_holder)
                title.text = ""
                stars.hide()
                stepView.makeInvisible()
                lockIcon.hide()
                animation.clearAnimation()
                animation.hide()
                tagView?.hide()
            } else {
                cover.loadImage(detail.imageUrl, R.drawable.home_image_holder_circle)
                // The lock icon is shown, and its image loaded, only for lockLesson.
                lockIcon.setVisibleOrGone("lockLesson" == detail.type)
                if ("lockLesson" == detail.type) {
                    lockIcon.loadImageWithFade(detail.lockImgUrl)
                }
                title.text = detail.title
                // Steps appear only for learning or learned lessons with a non-empty stepStatus; a
                // null stepStatus counts as none.
                val hasStepStatus =
                    ("learningLesson" == detail.type || "learnedLesson" == detail.type)
                            && detail.stepStatus?.isNotEmpty() ?: false
                stepView.setVisibleOrGone(hasStepStatus)
                stepView.stepStatus = detail.stepStatus ?: emptyList()
                // This reads the stepView visibility set just above, so a learned lesson shows
                // stars only when it has no step status; the two steps must stay in this order.
                stars.setVisibleOrGone(
                        "learnedLesson" == detail.type
                                && stepView.visibility == View.GONE)
                stars.stars = detail.lessonStars ?: 0

                if (isPlaying()) {
                    animation.show()
                    animation.repeatCount = ValueAnimator.INFINITE
                    animation.repeatMode = ValueAnimator.RESTART
                    // Levels without a bundled animation fall back to lesson_2
                    val level = AppSettings.currentUser()?.course_position?.level ?: 0
                    // Example: with four lesson_ folders, level 5 falls back to 2, while level 1
                    // keeps 1 and plays at double speed. A missing user yields 2 either way: the
                    // check sees 0, and the second lookup then falls to its default.
                    val initLevel = if (level >= nodCount) {
                        2
                    } else AppSettings.currentUser()?.course_position?.level ?: 2
                    animation.setImageAssetsFolder("path/lesson_${initLevel}/images")
                    // The alternate layout reads data_2.json from the same lesson folder, and both
                    // variants share the images folder.
                    val json  = if (AppSettings.isAltLayout()) {
                        "/data_2.json"
                    } else {
                        "/data.json"
                    }
                    animation.setAnimation("path/lesson_${initLevel}$json")
                    animation.speed = if (initLevel == 1) 2f else 1f
                    // Playback is queued with post, so it starts on a later pass of the view's
                    // message queue rather than inside bind.
                    animation.post {
                        animation.playAnimation()
                    }

                } else {
                    animation.clearAnimation()
                    animation.hide()
                }
                // tagView is nullable, so the tag label is handled only when the binding provides
                // it; a null or empty lessonTag hides it.
                tagView?.setVisibleOrGone(detail.lessonTag?.isNotEmpty() ?: false)
                tagView?.text = detail.lessonTag ?: ""
            }
        }

        /**
         * Called by the adapter before every bind; it has no visible effect until bind runs.
         */
        fun setPlaying(isPlaying: Boolean) {
            this.isPlaying = isPlaying
        }

        fun isPlaying() = isPlaying
    }

    class WebViewHolder(view: HomeItemMajorWebBinding) : BaseViewHolder<MajorNod>(view.root) {
        private val cover = view.image
        private val title = view.title
        override fun bind(data: MajorNod) {
            // With no detail, the title is cleared and the square placeholder is shown; with
            // detail, the circular placeholder covers loading.
            if (data.detail == null) {
                title.text = ""
                cover.loadImageResource(R.drawable.home_image_holder)
            } else {
                val detail = data.detail ?: return
                cover.loadImageWithFade(detail.imageUrl, R.drawable.home_image_holder_circle)
                title.text = detail.title
            }
        }
    }

    class GuidPostViewHolder(view: HomeItemMajorGuidBinding) : BaseViewHolder<MajorNod>(view.root) {
        private val cover = view.guidImage
        private val unit = view.guidUnit
        private val title = view.guidTitle

        override fun bind(data: MajorNod) {
            if (data.detail == null) {
                cover.loadImageResource(R.drawable.home_image_holder)
                title.text = ""
                unit.text = ""
            } else {
                val detail = data.detail ?: return
                // The title's top padding depends on realLevel: levels 0 to 3 each use their own
                // dimension, and any other level uses pt_90.
                title.setPadding(
                        0,
                        ImageLoader.dimenSize(title.context,
                                when (data.realLevel) {
                                    0 -> R.dimen.pt_84
                                    1 -> R.dimen.pt_99
                                    2 -> R.dimen.pt_91
                                    3 -> R.dimen.pt_112
                                    else -> R.dimen.pt_90
                                }), 0, 0)
                title.text = detail.title
                unit.text = detail.imgInfo
                cover.loadImageWithFade(detail.imageUrl)
            }
        }
    }

}
