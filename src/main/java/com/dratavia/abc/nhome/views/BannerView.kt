/*
 * Shows a paged, looping banner backed by a ViewPager, with optional dot indicators, timed
 * auto-advance and analytics events for pages shown. BannerAdapter inflates itemLayoutRes for each
 * page. It binds the bannerList entry at the page position modulo the list size, so with more than
 * one banner the pager's virtualCount pages cycle through the same entries. AutoScroller posts
 * itself on handler every intervalMillis to move one page forward. Attaching to a window starts
 * the scroller, and detaching stops it. Page changes from either the user or the scroller are
 * mapped back to a real index in currentIndex, which recolors the indicators.
 */
package com.dratavia.abc.nhome.views

import android.content.Context
import android.graphics.Paint
import android.os.Handler
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import io.reactivex.disposables.CompositeDisposable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dratavia.abc.App
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.bean.BannerDetails
import com.dratavia.abc.extensions.setThrottledClickListener
import com.dratavia.abc.extensions.setVisibleOrGone
import com.tencent.stat.StatService
import java.util.Properties

class BannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    private var rootView: View? = null
    private var viewPager: ViewPager? = null
    private var indicatorContainer: LinearLayout? = null
    /**
     * This is true whenever the pager is dragging or settling, including the settle after an
     * automatic page change.
     */
    private var isUserScrolling: Boolean = false
    /**
     * The tracker is passed to each page's throttled click listener and cleared on detach.
     */
    private val exposureTracker = CompositeDisposable()
    private var handler: Handler? = null
    private var autoScroller: AutoScroller? = null
    private var intervalMillis = 5000L
    private val indicatorViews = ArrayList<ImageView>()

    private val bannerList = ArrayList<BannerDetails>()

    private var itemLayoutRes = 0

    private var onBannerClick: ((eventTag: String?, isLandscape: Boolean?, type: String?, index: Int) -> Unit)? = null

    /**
     * The adapter reports this many pages when there is more than one banner, and AutoScroller
     * wraps to page 0 on reaching it.
     */
    private var virtualCount = 0
    private var currentIndex: Int = 0

    var onlyShowIv = false
    var useIndicator = false

    init {
        val inflater = LayoutInflater.from(context)
        rootView = inflater.inflate(R.layout.layout_banner_view, null, false)
        viewPager = rootView?.findViewById(R.id.viewPager)
        indicatorContainer = rootView?.findViewById(R.id.indicator_container)
    }

    /**
     * The root was inflated without a parent in init and is added only here, which the framework
     * calls after inflating this view from XML.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        addView(rootView)
    }

    /**
     * indicatorViews is indexed by real banner index, so callers pass a position already reduced
     * modulo the list size.
     */
    private fun setImageBackground(selectItems: Int) {
        if (useIndicator) {
            indicatorViews.forEachIndexed { index, imageView ->
                if (index == selectItems) {
                    imageView.setImageResource(R.drawable.red_dot)
                } else {
                    imageView.setImageResource(R.drawable.gray_dot)
                }
            }
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Claims every touch that no child handled, so such events do not pass on to parent views.
        return true
    }

    override fun onPageScrollStateChanged(state: Int) {
        // 0 is ViewPager.SCROLL_STATE_IDLE, so dragging and settling both count as scrolling.
        isUserScrolling = state != 0
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // 无限循环
        currentIndex = position % bannerList.size
        setImageBackground(currentIndex)
    }

    fun startAutoScroll() {
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one, as onAttachedToWindow does on the main thread.
        if (handler == null) {
            handler = Handler()
        }
        if (autoScroller == null) {
            autoScroller = AutoScroller()
        }
        // The handler is created before this call because start schedules through it, and with a
        // null handler nothing would be posted.
        autoScroller?.start()
    }

    fun stopAutoScroll() {
        // Both objects are dropped after stopping, so the next startAutoScroll builds fresh ones.
        autoScroller?.stop()
        autoScroller = null
        handler = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAutoScroll()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAutoScroll()

        // clear disposes whatever was added to the tracker but leaves it usable for pages created
        // after a later attach.
        exposureTracker.clear()
        handler = null
    }

    // Logged-in users are reported under a separate "_login" event
    private fun trackBannerEvent(screen: String, event: String, pair: String?) {
        // Sends one key-value event whose only property is keyed by event and holds pair, or event
        // itself when pair is null. For example, with a token, ("home_pad", "banner_test_show",
        // "examLevel") sends home_pad_login with banner_test_show=examLevel.
        if (AppConfig.hasToken()) {
            val context: Context = App.getInstance()
            val pairs = arrayOf(event to (pair ?: event))
            val properties = Properties()
            for (p in pairs) {
                properties.setProperty(p.first, p.second)
            }
            StatService.trackCustomKVEvent(context, screen + "_login", properties)
        } else {
            val context: Context = App.getInstance()
            val pairs = arrayOf(event to (pair ?: event))
            val properties = Properties()
            for (p in pairs) {
                properties.setProperty(p.first, p.second)
            }
            StatService.trackCustomKVEvent(context, "$screen", properties)
        }
    }

    /**
     * The running flag guards both the repost at the end of run and repeated scheduling in start.
     */
    private inner class AutoScroller : Runnable {

        private var running = false

        override fun run() {

            if (running) {
                // While the pager is dragging or settling the advance is skipped, but the runnable
                // still reschedules itself, so auto-scroll resumes on a later tick.
                if (!isUserScrolling) {
                    var item = (viewPager?.currentItem ?: 0) + 1
                    // This wraps after the last virtual page: with virtualCount 300, page 299
                    // advances to 0.
                    if (item >= virtualCount) {
                        item = 0
                    }
                    viewPager?.setCurrentItem(item, true)
                    // With a single banner the indicator update is skipped.
                    if (bannerList.size > 1) {
                        currentIndex = item % bannerList.size
                        setImageBackground(currentIndex)
                    }
                }
                handler?.postDelayed(this, intervalMillis)
            }
        }

        fun start() {
            if (!running) {
                running = true
                // Removing first keeps at most one pending post of this runnable.
                handler?.removeCallbacks(this)
                handler?.postDelayed(this, intervalMillis)
            }
        }

        fun stop() {
            if (running) {
                handler?.removeCallbacks(this)
                // Clearing running also stops a run that is already executing from posting itself
                // again.
                running = false
            }
        }
    }

    /**
     * Reads bannerList, virtualCount, itemLayoutRes, exposureTracker and onBannerClick directly
     * from the owning BannerView, so these must be set before the pager asks for pages.
     */
    class BannerAdapter(private val bannerView: BannerView) : PagerAdapter() {

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the page view itself as its key, so an equality check is
            // enough.
            return view == `object`
        }

        override fun getCount(): Int {
            // Zero or one banner is shown as is, without looping. With 2 or more banners the pager
            // gets virtualCount pages.
            return if (bannerView.bannerList.size > 1) bannerView.virtualCount else bannerView.bannerList.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Pages are not reused: a removed page is inflated and bound again by instantiateItem
            // when revisited.
            container.removeView(`object` as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val v = LayoutInflater.from(bannerView.context).inflate(bannerView.itemLayoutRes, container, false)

            // This uses the same modulo mapping as onPageSelected: page 5 with 2 banners binds
            // entry 1.
            val index = position % bannerView.bannerList.size
            val imageUrl = bannerView.bannerList[index].picURL

            var pageUrl: String? = bannerView.bannerList[index].pageURL
            // On pads the placeholder and error image is a drawable resource; elsewhere it is a
            // color resource.
            val extras = if (AppConfig.isPad) R.drawable.new_home_introduce_whiteboard_pad else R.color.color_B4B4B4

            when (bannerView.itemLayoutRes) {
                R.layout.layout_personal_banner -> {
                    val imageView = v.findViewById<ImageView>(R.id.banner_head_iv)
                    val title = v.findViewById<TextView>(R.id.banner_title)
                    val content = v.findViewById<TextView>(R.id.banner_content)
                    val originalPrice = v.findViewById<TextView>(R.id.original_price)
                    val discountPrice = v.findViewById<TextView>(R.id.discount_price)
                    // Strike-through is added to the paint's existing flags, which are kept.
                    originalPrice.paint.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG } //中划线
                    imageView.let {
                        if (imageUrl != null) {
                            Glide.with(it.context).applyDefaultRequestOptions(RequestOptions()).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade()).into(it)
                        }
                    }

                    title.text = bannerView.bannerList[index].title ?: ""
                    content.text = bannerView.bannerList[index].content
                    // Each price line is shown only when its text is non-empty.
                    originalPrice.setVisibleOrGone(!bannerView.bannerList[index].originalPriceText.isNullOrEmpty())
                    discountPrice.setVisibleOrGone(!bannerView.bannerList[index].sellPriceText.isNullOrEmpty())
                    originalPrice.text = bannerView.bannerList[index].originalPriceText
                    discountPrice.text = bannerView.bannerList[index].sellPriceText
                    val params = title.layoutParams as ConstraintLayout.LayoutParams

                    // Exposure is tracked each time a page of one of these types is inflated, so
                    // paging back to an entry reports it again.
                    when (bannerView.bannerList[index].type) {
                        "trialLesson" -> {
                            bannerView.trackBannerEvent(if (AppConfig.isPad) "home_pad" else "home_phone", "banner_trial_class_show", bannerView.bannerList[index].type)
                            // For trial lessons the click passes cid instead of pageURL, or an
                            // empty string when cid is null.
                            pageUrl = bannerView.bannerList[index].cid ?: ""
                            if (AppConfig.isPad) {
                                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, bannerView.resources.getDimension(R.dimen.pt_20))
                            }
                        }
                        "systemLesson" -> {
                            bannerView.trackBannerEvent(if (AppConfig.isPad) "home_pad" else "home_phone", "banner_trial_camp_show", bannerView.bannerList[index].type)
                        }
                        "discontOrder" -> {
                            bannerView.trackBannerEvent(if (AppConfig.isPad) "home_pad" else "home_phone", "banner_order_show", bannerView.bannerList[index].type)
                        }
                        "examLevel" -> {
                            bannerView.trackBannerEvent(if (AppConfig.isPad) "home_pad" else "home_phone", "banner_test_show", bannerView.bannerList[index].type)
                            if (AppConfig.isPad) {
                                // On pads the exam title is constrained to both sides of the
                                // container with unequal margins. The params object fetched above
                                // takes effect only here, because this is the only place it is
                                // assigned back.
                                params.endToEnd = v.findViewById<ConstraintLayout>(R.id.container).id
                                params.startToStart = v.findViewById<ConstraintLayout>(R.id.container).id
                                params.marginStart = bannerView.resources.getDimension(R.dimen.pt_124).toInt()
                                params.marginEnd = bannerView.resources.getDimension(R.dimen.pt_17).toInt()
                                title.layoutParams = params
                            }
                        }
                    }

                }
                R.layout.layout_new_home_introduce_banner_item -> {
                    val title = v.findViewById<TextView>(R.id.title)
                    title.text = bannerView.bannerList[index].title
                    val imageView = v.findViewById<ImageView>(R.id.banner_iv)
                    imageView.let {
                        Glide.with(it.context).load(imageUrl).apply(RequestOptions().placeholder(extras).error(extras)).transition(DrawableTransitionOptions.withCrossFade()).into(it)
                    }
                }
                R.layout.layout_new_home_banner_item -> {
                    val imageView = v.findViewById<ImageView>(R.id.banner_iv)
                    imageView.let {
                        Glide.with(it.context).load(imageUrl).apply(RequestOptions().placeholder(extras).error(extras)).transition(DrawableTransitionOptions.withCrossFade()).into(it)
                    }
                }
            }

            // The click reports pageUrl, which may have been replaced by cid above, together with
            // the entry's landscape flag, its type and the real index.
            v.setThrottledClickListener(bannerView.exposureTracker) {
                bannerView.onBannerClick?.invoke(pageUrl, bannerView.bannerList[index].landscape, bannerView.bannerList[index].type, index)
            }
            container.addView(v)
            return v
        }

        override fun finishUpdate(container: ViewGroup) {
            super.finishUpdate(container)
        }
    }
}
