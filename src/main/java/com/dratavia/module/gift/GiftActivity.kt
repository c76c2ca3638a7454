/*
 * Pages through gift units with a ViewPager2 and lists the current unit's lessons in a
 * RecyclerView. Dragging a lesson image onto the current page's GiftFragment records the lesson as
 * finished. Units arrive through viewModel.units and onGiftDataLoaded, which installs pageAdapter
 * and picks the start page. When paging settles, pageChanged builds a GiftAdapter for that unit
 * and stores its level and unit. The drag callback and the download button reach the current
 * page's fragment by its fragment tag. A coroutine in job plays a hint animation after five
 * seconds, unless a touch cancels it first.
 */
package com.dratavia.module.gift

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.ViewPager2
import host.FragmentHost as ActivityCallback
import com.dratavia.module.basic.BaseActivity
import com.dratavia.module.basic.extension.addSpacingDecoration
import com.dratavia.module.basic.extension.hide
import com.dratavia.module.basic.extension.loadImageWithFade
import com.dratavia.module.basic.extension.setDebouncedClickListener as performDebouncedClick
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.basic.extension.setVisibleOrInvisible
import com.dratavia.module.basic.extension.show
import com.dratavia.module.gift.bean.GiftLesson
import com.dratavia.module.gift.bean.GiftUnit
import com.dratavia.module.gift.databinding.GiftActivityGiftBinding
import com.dratavia.module.gift.databinding.GiftItemFourBinding
import com.dratavia.module.gift.databinding.GiftItemSixBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.max
import util.DpUtils.dp
import settings.AppSettings
import utils.ActivityUtils
import utils.postAction
import util.dimenPixels as pt
import utils.setRoundRadius

class GiftActivity : BaseActivity<GiftViewModel, GiftActivityGiftBinding>(), ActivityCallback {

    /**
     * Level and unit of the page that last settled in pageChanged, passed to GiftLevelDialog so it
     * opens with that unit selected.
     */
    private var level = 0;
    private var unit = 0;
    /**
     * Hint-animation coroutine; it is cancelled on any touch down, on each reload of units and in
     * onDestroy.
     */
    private var job: Job? = null

    override fun inflateBinding(inflater: LayoutInflater): GiftActivityGiftBinding {
        return GiftActivityGiftBinding.inflate(inflater);
    }

    override fun isPortraitDevice(): Boolean {
        return true
    }

    fun isLightStatusBar(): Boolean? {
        return null
    }

    override fun onBindingReady() {
        // Scale is max(0.92, 1 - |position|): at position 0.05 a page draws at 0.95, and from 0.08
        // outward it stays at 0.92. Pages left of -1 keep whatever scale they last had.
        binding.viewPager.setPageTransformer(CompositePageTransformer().apply {
            addTransformer { page, position ->
                val scale = max(0.92f, 1f - abs(position))
                if (position >= -1f) {
                    page.scaleX = scale
                    page.scaleY = scale
                }
            }
        })
        binding.viewPager.offscreenPageLimit = 1
        binding.viewPager.registerOnPageChangeCallback(pageChanged)

        // Any touch on the root stops a pending hint so it cannot play while the user is
        // interacting.
        binding.giftRoot.touchDownListener = {
            job?.cancel()
        }
        viewModel.units.observe(this) { data -> onGiftDataLoaded(data) }
        binding.giftUnitLeft.setRoundRadius(pt(R.dimen.pt_5))
        binding.giftUnitRight.setRoundRadius(pt(R.dimen.pt_5))
        binding.giftUnitLeft.performDebouncedClick {
            // Clicks are ignored until units are loaded; onPageSelected hides this arrow on the
            // first page and the right one on the last.
            viewModel.units.value ?: return@performDebouncedClick
            binding.viewPager.setCurrentItem(pageChanged.currentPosition - 1, true)
        }
        binding.giftUnitRight.performDebouncedClick {
            viewModel.units.value ?: return@performDebouncedClick
            binding.viewPager.setCurrentItem(pageChanged.currentPosition + 1, true)
        }
        val spacing = pt(R.dimen.pt_10)
        // In landscape the lessons form a row with three spacings at both ends; between items the
        // gap is one spacing for six lessons or one and a half for four (with a spacing of 10 px,
        // 10 versus 15). In portrait the first item gets half a spacing above, every other item a
        // full one, and the last item half a spacing below.
        binding.giftRecyclerView.addSpacingDecoration { outRect, isFirst, isLast ->
            if (AppSettings.isLandscape()) {
                if (isFirst) {
                    outRect.left = spacing * 3
                }
                if (isLast) {
                    outRect.right = spacing * 3
                } else {
                    val adapter = binding.giftRecyclerView.adapter as GiftAdapter
                    outRect.right = if (adapter.isSixColumn()) spacing else spacing * 3 / 2
                }
            } else {
                outRect.top = if (isFirst) spacing / 2 else spacing
                if (isLast) {
                    outRect.bottom = spacing / 2
                }
            }
        }
        binding.giftRoot.touchMoveItemEnd = { imageDraw, vh, x, y ->
            // FragmentStateAdapter tags its pages as "f" + item id
            val fragment =
                supportFragmentManager.findFragmentByTag("f${binding.viewPager.currentItem}") as? GiftFragment
            fragment?.touchMoveItemEnd(imageDraw, x, y, vh) { success, finish ->
                if (success) {
                    // The same sound action is posted on both paths: type 1 after a successful
                    // drop, type 0 after a miss.
                    postAction("com.dratavia.abc.sound", "type" to 1)
                    val imageId = vh?.getItem()?.imageId
                    viewModel.changeLessonSuccess(imageId, binding.viewPager.currentItem) {
                        finish()
                    }
                    val adapter = binding.giftRecyclerView.adapter as? GiftAdapter
                    // Re-sorts the list so the newly finished lesson moves behind the unfinished
                    // ones.
                    adapter?.markFinished(vh)
                } else {
                    postAction("com.dratavia.abc.sound", "type" to 0)
                }
            }
        }
        binding.back.setOnClickListener {
            finish()
        }
        binding.giftUnitTitle.performDebouncedClick {
            val data = viewModel.units.value ?: return@performDebouncedClick
            // The dialog is placed 5 dp above the bottom of image12. If the chosen level and unit
            // are not among the units, indexOfFirst gives -1 for setCurrentItem.
            GiftLevelDialog().setSelectListener { level, unit ->
                val units = viewModel.units.value ?: return@setSelectListener
                val position = units.indexOfFirst { it.level == level && it.unit == unit }
                binding.viewPager.setCurrentItem(position, true)
            }.withArguments(
                "level" to this.level,
                "unit" to this.unit,
                "top" to (binding.image12.bottom - dp(5))
            ).setData(data).showDialog(supportFragmentManager)
        }

        // Starts the load whose result reaches the units observer registered above.
        viewModel.initData(window.decorView.rootView)
        binding.giftDownload.performDebouncedClick {
            val fragment = supportFragmentManager.findFragmentByTag(
                "f${binding.viewPager.currentItem}"
            ) as? GiftFragment ?: return@performDebouncedClick
            // Saves a screenshot of the page currently shown, if its fragment exists.
            fragment.saveScreenshot()
        }
    }

    /**
     * The view model is scoped to this activity's ViewModelStore, so GiftFragment pages can share
     * it through the activity.
     */
    private val viewModelLazy: Lazy<GiftViewModel> = ViewModelLazy(
        GiftViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
    )

    val viewModel: GiftViewModel
        get() = viewModelLazy.value

    /**
     * Runs on each emission of units. It replaces the page adapter and restarts the hint timer
     * every time.
     */
    private fun onGiftDataLoaded(data: List<GiftUnit>) {
        if (data.isNotEmpty()) {
            binding.giftItemBac.show()
            binding.viewPager.adapter = pageAdapter
            val level = intent.getIntExtra("level", -1)
            val unit = intent.getIntExtra("unit", -1)
            // Without both intent extras the pager opens on the last unit. With them it opens on
            // the matching unit, or on the last one if none matches, e.g. level 2 unit 3 absent
            // from the list.
            if (level == -1 || unit == -1) {
                binding.viewPager.setCurrentItem(data.size - 1, true)
                // When the target page is 0, the pager is already there, so no scroll-state change
                // arrives. The idle handler is called directly to fill the lesson list and title.
                if (data.size == 1) {
                    pageChanged.onPageScrollStateChanged(ViewPager2.SCROLL_STATE_IDLE)
                }
            } else {
                val outputPosition =
                    data.indexOfFirst { it.level == level && it.unit == unit }
                binding.viewPager.setCurrentItem(
                    if (outputPosition == -1) data.size - 1 else outputPosition,
                    true
                )
                if (outputPosition == -1 || outputPosition == 0) {
                    pageChanged.onPageScrollStateChanged(ViewPager2.SCROLL_STATE_IDLE)
                }
            }
            // While nothing is finished yet, animate the first unlocked lesson towards its slot as a hint
            job?.cancel()
            // MainScope is not tied to the activity lifecycle, so this job is cancelled by hand.
            // Any exception inside it, including the cancellation thrown out of delay, lands in
            // the catch below and is printed.
            job = MainScope().launch {
                try {
                    delay(5000)
                    val lessons = (binding.giftRecyclerView.adapter as? GiftAdapter)?.sorted
                    if (data.none { d -> d.finish }) {
                        // The hint plays only when no unit and no lesson of the shown unit is
                        // finished and the first sorted lesson is unlocked.
                        if (lessons == null || !lessons.none { it.finish } || lessons.first().locked) return@launch
                        val rect = Rect()
                        // The start rect is the on-screen rect of the first visible lesson cell.
                        // The end rect is that lesson's slot in the current page, from
                        // getItemRect.
                        binding.giftRecyclerView.getChildAt(0).run {
                            getGlobalVisibleRect(rect)
                        }
                        val vh =
                            binding.giftRecyclerView.getChildViewHolder(binding.giftRecyclerView.getChildAt(0)) as IGiftViewHolder
                        val imageId = vh.getItem()?.imageId
                        val fragment = supportFragmentManager.findFragmentByTag(
                            "f${binding.viewPager.currentItem}"
                        ) as? GiftFragment
                        val rect1 = fragment?.getItemRect(imageId)
                        binding.giftRoot.playHintAnimation(
                            rect, rect1, binding.giftItemMovingImage
                        )
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        } else {
            // With no units, an empty state is shown whose button routes to the main screen's
            // course section and closes this screen.
            binding.giftEmptyGroup.show()
            binding.giftEmptyToStudy.performDebouncedClick {
                ActivityUtils.startRoute(
                    this, "app/main", "where" to "to_course"
                )
                finish()
            }
        }
    }

    /**
     * The page count follows units. Each page receives its index and whether its unit has exactly
     * six lessons, which selects the six-slot layout.
     */
    val pageAdapter: FragmentStateAdapter = object : FragmentStateAdapter(this) {
        override fun getItemCount(): Int {
            return viewModel.units.value?.size ?: 0
        }

        override fun createFragment(position: Int): Fragment {
            val unit = viewModel.units.value?.get(position)
            return GiftFragment().putArgsVararg(
                "index" to position,
                "isSix" to (unit?.lessons?.size == 6)
            )
        }
    }

    override fun onDestroy() {
        // Unregisters the page callback and stops the hint coroutine before the view is torn down.
        binding.viewPager.unregisterOnPageChangeCallback(pageChanged)
        job?.cancel()
        super.onDestroy()
    }

    /**
     * Keeps the selected index for the arrow buttons. Most per-page work is deferred to the idle
     * state, so it runs once per settled page rather than during a swipe.
     */
    private val pageChanged = object : ViewPager2.OnPageChangeCallback() {
        var currentPosition = 0
            private set

        override fun onPageScrolled(
            position: Int, positionOffset: Float, positionOffsetPixels: Int
        ) = Unit

        override fun onPageSelected(position: Int) {
            currentPosition = position
            binding.giftUnitLeft.setVisibleOrGone(position != 0)
            binding.giftUnitRight.setVisibleOrGone(position != pageAdapter.itemCount - 1)
        }

        override fun onPageScrollStateChanged(state: Int) {
            // The download button hides while the user drags and comes back on idle only if the
            // settled unit is finished.
            if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                binding.giftDownload.hide()
            }
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                if (!viewModel.units.value.isNullOrEmpty()) {
                    val data = viewModel.units.value ?: return
                    val temp = data[currentPosition]
                    level = temp.level
                    unit = temp.unit
                    // Level 0 is shown as K, e.g. level 0 unit 2 gives "Level K Unit 2".
                    binding.giftUnitTitle.text = "Level ${if (temp.level == 0) "K" else temp.level} Unit $unit"
                    // Only the first page waits for initUnitFinish to call back before its lesson
                    // adapter is built; other pages build it at once.
                    if (currentPosition == 0) {
                        viewModel.initUnitFinish(temp) {
                            binding.giftRecyclerView.adapter = GiftAdapter(temp.lessons)
                        }
                    } else {
                        binding.giftRecyclerView.adapter = GiftAdapter(temp.lessons)
                    }
                    binding.giftDownload.setVisibleOrGone(temp.finish)
                }
            }
        }
    }

    /**
     * Lets the drag code and markFinished read a cell's lesson whichever item layout the holder
     * uses.
     */
    interface IGiftViewHolder {
        fun isEnabled(): Boolean
        fun getItem(): GiftLesson?
    }

    /**
     * Holder for the six-lesson layout. It keeps the bound lesson so a drag can tell which lesson
     * was picked up.
     */
    class GiftViewHolder(view: GiftItemSixBinding) : RecyclerView.ViewHolder(view.root),
        IGiftViewHolder {
        val image = view.giftItemImage
        val lockIcon = view.giftItemLock
        val blackMask = view.giftItemBlack
        private var enabled = true
        private var lesson: GiftLesson? = null
        override fun isEnabled(): Boolean {
            return enabled
        }

        fun setEnabled(value: Boolean) {
            enabled = value
        }

        override fun getItem(): GiftLesson? {
            return lesson
        }

        fun setItem(value: GiftLesson?) {
            lesson = value
        }
    }

    /**
     * Holder for the four-lesson layout, with the same fields as GiftViewHolder but bound to the
     * other item binding.
     */
    class GiftViewHolderForFour(view: GiftItemFourBinding) : RecyclerView.ViewHolder(view.root),
        IGiftViewHolder {
        val image = view.giftItemImage
        val lockIcon = view.giftItemLock
        val blackMask = view.giftItemBlack
        private var enabled = true
        private var lesson: GiftLesson? = null
        override fun isEnabled(): Boolean {
            return enabled
        }

        fun setEnabled(value: Boolean) {
            enabled = value
        }

        override fun getItem(): GiftLesson? {
            return lesson
        }

        fun setItem(value: GiftLesson?) {
            lesson = value
        }

    }

    class GiftAdapter(val lessons: List<GiftLesson>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Starts with unlocked unfinished lessons, then locked ones, then finished ones. A lesson
         * that is both locked and finished counts as locked.
         */
        var sorted: List<GiftLesson> = lessons.sortedWith(LessonOrderComparator())
        private val grayFilter = ColorMatrixColorFilter(ColorMatrix().apply {
            setSaturation(0f)
        })

        /**
         * Six items means the six-lesson layout; this also sets the landscape gap in the spacing
         * decoration.
         */
        fun isSixColumn(): Boolean {
            return itemCount == 6
        }

        override fun getItemCount(): Int {
            return sorted.size
        }

        /**
         * Sets finish on the matching lesson object, which lessons and sorted share, then re-sorts
         * lessons. A stable sort by locked and then a stable sort by finish put unfinished before
         * finished, and unlocked before locked within each group. So a locked finished lesson now
         * sorts with the finished ones, unlike in the initial order.
         */
        fun markFinished(holder: IGiftViewHolder?) {
            if (holder != null) {
                sorted.find { it.imageId == holder.getItem()?.imageId }?.finish = true
                sorted = lessons.sortedWith(LockedComparator())
                    .sortedWith(FinishedComparator())
                notifyDataSetChanged()
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): RecyclerView.ViewHolder {
            val inf = LayoutInflater.from(parent.context)
            // The layout is chosen from the item count, so every holder in one adapter has the
            // same type.
            return if (isSixColumn()) {
                GiftViewHolder(GiftItemSixBinding.inflate(inf, parent, false))
            } else {
                GiftViewHolderForFour(GiftItemFourBinding.inflate(inf, parent, false))
            }
        }

        /**
         * A finished lesson's cell is disabled and its image drawn in grayscale. A locked lesson
         * shows the lock and the dark mask, and no image is loaded for it. The holder's enabled
         * flag is set to isSixColumn, so four-lesson holders report false.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = sorted[position]
            if (isSixColumn()) {
                holder as GiftViewHolder
                holder.setEnabled(isSixColumn())
                holder.setItem(item)
                holder.itemView.isEnabled = !item.finish
                holder.lockIcon.setVisibleOrInvisible(item.locked)
                holder.blackMask.setVisibleOrInvisible(item.locked)
                if (!item.locked) {
                    holder.image.loadImageWithFade(item.imageUrl, R.drawable.gift_item_gift)
                }
                // The filter is cleared for unfinished items because holders are recycled and may
                // still carry the gray filter.
                holder.image.colorFilter = if (item.finish) grayFilter else null
            } else {
                holder as GiftViewHolderForFour
                holder.setEnabled(isSixColumn())
                holder.setItem(item)
                holder.itemView.isEnabled = !item.finish
                holder.lockIcon.setVisibleOrInvisible(item.locked)
                holder.blackMask.setVisibleOrInvisible(item.locked)
                if (!item.locked) {
                    holder.image.loadImageWithFade(item.imageUrl, R.drawable.gift_item_gift)
                }
                holder.image.colorFilter = if (item.finish) grayFilter else null
            }
        }

    }

    /**
     * Orders false before true, so unlocked lessons come first.
     */
    class LockedComparator : Comparator<GiftLesson> {
        override fun compare(a: GiftLesson, b: GiftLesson) = compareValues(a.locked, b.locked)
    }

    /**
     * Orders unfinished lessons before finished ones.
     */
    class FinishedComparator : Comparator<GiftLesson> {
        override fun compare(a: GiftLesson, b: GiftLesson) = compareValues(a.finish, b.finish)
    }

    /**
     * Ranks a lesson 0 when it is unlocked and unfinished, 1 when locked (finished or not) and 2
     * when finished but unlocked.
     */
    class LessonOrderComparator : Comparator<GiftLesson> {
        override fun compare(a: GiftLesson, b: GiftLesson): Int {
            val aRank = when {
                a.locked -> 1
                a.finish -> 2
                else -> 0
            }
            val bRank = when {
                b.locked -> 1
                b.finish -> 2
                else -> 0
            }
            return compareValues(aRank, bRank)
        }
    }
}
