/*
 * Builds the home screen: a horizontal list of content cards over three horizontally scrolling
 * background layers and a sky image that follow the level, plus tab shortcuts and an activity
 * icon. Module data arrives through showStats, which puts each section into a fixed slot of
 * contentInfos and passes the five slots to HomeContentAdapter once every requested module is
 * present. The system lesson's level drives updateLevelView, which rebuilds the background layers
 * from split bitmaps and records their widths in backgroundScales. Scrolling the content list or
 * an insets change moves each layer in proportion to contentWidth, so a wider layer moves further.
 * initViews must run before showStats, since it creates the lateinit adapter and sets
 * contentWidth.
 */
package com.dratavia.abc.nhome.fragment

import android.content.Intent
import android.graphics.BitmapFactory
import android.util.SparseArray
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.logger.Logger
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.bean.ActivityBanner
import com.dratavia.abc.bean.BannerDetails
import com.dratavia.abc.bean.BaseLesson
import com.dratavia.abc.bean.CompanyInfo
import com.dratavia.abc.bean.HomeContentInfo
import com.dratavia.abc.bean.HuibenLesson
import com.dratavia.abc.bean.PavilionLesson
import com.dratavia.abc.bean.SongLesson
import com.dratavia.abc.bean.SubjectCourse
import com.dratavia.abc.bean.SystemLesson
import com.dratavia.abc.extensions.getDimensionFloat
import com.dratavia.abc.extensions.getDimensionPixelSize
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.launchActivity
import com.dratavia.abc.extensions.launchIntentForResult
import com.dratavia.abc.extensions.openWebActivityForResult
import com.dratavia.abc.extensions.setThrottledClickListener
import com.dratavia.abc.extensions.show
import com.dratavia.abc.fm2.FMActivity2
import com.dratavia.abc.lessonpath.LessonPathPadActivity
import com.dratavia.abc.lessonschedule.LessonScheduleActivity
import com.dratavia.abc.nhome.LessonActivity
import com.dratavia.abc.nhome.MainActivity
import com.dratavia.abc.nhome.adapter.HomeContentAdapter
import com.dratavia.abc.nhome.adapter.ImagePieceAdapter
import com.dratavia.abc.nhome.decorations.HomeContentDecoration
import com.dratavia.abc.nhome.lesson.HomePresenter
import com.dratavia.abc.nhome.views.CourseGroupView
import com.dratavia.abc.nhome.views.InsetsListener
import com.dratavia.abc.nhome.views.banner.BannerAdapter
import com.dratavia.abc.nlogin.NewLoginActivity
import com.dratavia.abc.singleactivity.SimpleVideoActivity
import com.dratavia.abc.utils.ImageSplitter
import com.dratavia.abc.utils.SharedPrefs

/**
 * Implements InsetsListener so that onInsetsChanged can place the background layers from an
 * absolute left position, besides the relative moves made by the content scroll listener.
 */
class PadHomeFragment : BaseHomeFragment(), InsetsListener {
    companion object

    /**
     * Set by onPavilionLesson; the picture book tab opens its page, or an empty URL while it is
     * still null.
     */
    private var picturePavilionLesson: BaseLesson? = null

    /**
     * Absolute horizontal offset last applied to each layer by scrollBackground, so the next call
     * scrolls only by the difference; updateLevelView resets all three to zero when it rebuilds
     * the layers.
     */
    private var bg1Offset = 0
    private var bg2Offset = 0
    private var bg3Offset = 0

    /**
     * tabShown holds the flag passed to setLoadingState and is returned by isContentLoaded;
     * refreshing holds the flag passed to setErrorState and is returned by isDataReady.
     */
    private var tabShown = false
    private var refreshing = false

    private lateinit var adapter: HomeContentAdapter

    /**
     * Full horizontal extent of the content list, summed in initViews; both parallax paths divide
     * by contentWidth minus the screen width.
     */
    private var contentWidth = 0f

    /**
     * Cleared after the first onNetStatusChanged call, so only later network changes can trigger
     * onVisible.
     */
    private var firstResume = true

    /**
     * Split result of each background layer keyed by its view id; its width is the full layer
     * width used in the parallax math.
     */
    private val backgroundScales = SparseArray<ImageSplitter.ImagePiece>()

    /**
     * Module keys requested by refreshConfig and walked in this order by showStats.
     */
    private val sectionKeys = arrayListOf("systemLesson", "pavilion", "themeLesson", "picbook",
            "aboutUs", "activityIcon", "childrensong")

    /**
     * Fixed card slots: 0 system lesson, 1 picture book, 2 theme lesson, 3 children's song, 4
     * company info. Slots are never cleared, so a slot keeps its last value when a later response
     * lacks that module.
     */
    private val contentInfos = SparseArray<HomeContentInfo<*>>()
    /**
     * levelOneDimens, levelTwoDimens and levelThreeDimens hold the widths of background layers 1,
     * 2 and 3, each indexed by the clamped level 0 to 3; for level 2 the layers are pt_180, pt_480
     * and pt_350 wide.
     */
    private val levelOneDimens = arrayOf(R.dimen.pt_285, R.dimen.pt_165, R.dimen.pt_180, R.dimen.pt_150)
    private val levelTwoDimens = arrayOf(R.dimen.pt_285, R.dimen.pt_165, R.dimen.pt_480, R.dimen.pt_230)
    private val levelThreeDimens = arrayOf(R.dimen.pt_285, R.dimen.pt_400, R.dimen.pt_350, R.dimen.pt_258)

    /**
     * mask is compared with map.size, so it acts as the number of requested modules; for example
     * mask 7 with 6 entries updates slots and side views but leaves the adapter untouched. A
     * section counts as present when map holds a non-null value for it, but the object itself is
     * read from extraData and cast to its expected type.
     */
    override fun showStats(map: Map<String, Any?>, dataReady: Boolean, mask: Int) {
        super.showStats(map, dataReady, mask)
        // The content list is only refreshed once every requested module has arrived
        val allLoaded = mask != 0 && mask == map.size
        val contents = ArrayList<HomeContentInfo<*>?>()
        sectionKeys.forEach {
            when(it) {
                "systemLesson" -> {
                    if(map[it] != null) {
                        // Only the system lesson affects the background; updateLevelView does
                        // nothing unless its level differs from the stored one.
                        val systemLesson = extraData[it] as SystemLesson
                        contentInfos.put(0, HomeContentInfo(systemLesson, it))
                        updateLevelView(systemLesson.level)
                    }
                }
                "picbook" -> {
                    if(map[it] != null) {
                        contentInfos.put(1, HomeContentInfo(extraData[it] as HuibenLesson, it))
                    }
                }
                "themeLesson" -> {
                    if(map[it] != null) {
                        contentInfos.put(2, HomeContentInfo(extraData[it] as SubjectCourse, it))
                    }
                }
                "childrensong" -> {
                    if(map[it] != null) {
                        contentInfos.put(3, HomeContentInfo(extraData[it] as SongLesson, it))
                    }
                }
                "aboutUs" -> {
                    if(map[it] != null) {
                        contentInfos.put(4, HomeContentInfo(extraData[it] as CompanyInfo, it))
                    }
                }
                "pavilion" -> {
                    // Pavilion and activity icon data update views directly instead of filling a
                    // content slot.
                    if(map[it] != null) {
                        onPavilionLesson(extraData[it] as PavilionLesson)
                    }
                }
                "activityBanner" -> {
                    if(map[it] != null) {
                        onActivityBanner(extraData[it] as ActivityBanner)
                    }
                }
                "activityIcon" -> {
                    if(map[it] != null) {
                        onActivityIcon(extraData[it] as BaseLesson)
                    }
                }
            }
        }
        if(allLoaded) {
            // Unfilled slots stay null in the list, so the adapter always receives exactly five
            // entries, some of which may be null.
            for (index in 0..4) contents.add(contentInfos[index])
            adapter.setDatas(contents)
        }
    }

    /**
     * Lesson lists are requested only for a freshly fetched class map, not for a cached one.
     */
    override fun showClassMap(map: Map<String, Class<*>>, fromCache: Boolean, mask: Int) {
        super.showClassMap(map, fromCache, mask)
        if (!fromCache)
            (presenter as HomePresenter?)?.loadLessonLists(map)
    }


    /**
     * Rebuilds only when level differs from the stored homeLevel or force is set. Levels outside 1
     * to 3 use the level 0 drawables and widths, yet the raw level is stored: level 5 loads
     * new_home_bg_1_level_0 at width pt_285 and saves 5, so a later call with 5 does nothing.
     */
    private fun updateLevelView(level: Int, force: Boolean = false) {
        Logger.d("HomeFragment updateView level = $level")
        if(SharedPrefs.getInt("homeLevel")!=level || force) {
            val newLevel =  if(level in 1..3) level else 0
            // The content list and the fresh layers both start at zero, keeping the parallax
            // offsets in step.
            contentContainer?.scrollToPosition(0)
            bg1Offset = 0; bg2Offset = 0; bg3Offset = 0
            initBackgroundRecycler(new_home_bg_1, resources.getIdentifier("new_home_bg_1_level_" + newLevel, "drawable", context?.packageName), (baseActivity as MainActivity?)?.run { this.getDimensionFloat(levelOneDimens[newLevel]) }?:0f)
            initBackgroundRecycler(new_home_bg_2, resources.getIdentifier("new_home_bg_2_level_" + newLevel, "drawable", context?.packageName), (baseActivity as MainActivity?)?.run { this.getDimensionFloat(levelTwoDimens[newLevel]) }?:0f)
            initBackgroundRecycler(new_home_bg_3, resources.getIdentifier("new_home_bg_3_level_" + newLevel, "drawable", context?.packageName), (baseActivity as MainActivity?)?.run { this.getDimensionFloat(levelThreeDimens[newLevel]) }?:0f)
            (new_home_bg_sky?.layoutParams as ConstraintLayout.LayoutParams).apply {
                // The sky checks the raw level: only level 2 gets the sky_2 image at pt_675, every
                // other level the sky_013 image at pt_660.
                if(level == 2) {
                    new_home_bg_sky?.setImageResource(R.drawable.new_home_bg_sky_2)
                    height = (baseActivity as MainActivity?)?.run {  this.getDimensionPixelSize(R.dimen.pt_675) }?:0
                } else {
                    new_home_bg_sky?.setImageResource(R.drawable.new_home_bg_sky_013)
                    height = (baseActivity as MainActivity?)?.run {  this.getDimensionPixelSize(R.dimen.pt_660) }?:0
                }
                new_home_bg_sky?.layoutParams = this
            }
            SharedPrefs.putInt("homeLevel", level)
        }
    }

    /**
     * Builds a BannerAdapter over the personal banners only when that list is non-empty; a null
     * banner, null list or empty list does nothing. from goes into the tracked event name and
     * value.
     */
    override fun onActivityBanner(banner: ActivityBanner?, from: String?, view: View?) {
        banner?.let {
            it.individualityBanners?.let {
                if (it.isNotEmpty()) {
                    BannerAdapter(context!!,R.layout.layout_personal_banner) { data, i ->
                        (baseActivity as MainActivity?)?.trackEvent(if(AppConfig.isPad) "home_pad" else "home_phone", "banner_${from}_click", from)
                        // Every click is tracked first; unknown page types then open nothing.
                        when (data.pageType) {
                            "web" -> {
                                (baseActivity as MainActivity?)?.openWebActivityForResult(data.pageURL.orEmpty(), isFullScreen = true, isPortrait = !data.landscape)
                            }
                            "coursePath" -> {
                                this@PadHomeFragment.startActivity(Intent(this@PadHomeFragment.context, LessonPathPadActivity::class.java))
                            }
                            "courseProcedure" -> {
                                // A missing cid is passed as an empty string.
                                LessonScheduleActivity.start(this@PadHomeFragment.context!!,data.cid?:"",false,"",data.level)
                            }
                            else -> {
                            }
                        }
                    }.setData(it)
                }
            }
        }
    }

    /**
     * Later matches overwrite earlier ones, so the last picturePavilion banner wins; with no match
     * the previous value stays. presentView is not used.
     */
    override fun onPavilionLesson(pavilionLesson: PavilionLesson?, presentView: CourseGroupView?) {
        pavilionLesson?.let { pavilion ->
            pavilion.banners.forEach {
                if(it.type == "picturePavilion")
                    picturePavilionLesson = it
            }
        }
    }

    /**
     * A null or empty picture URL hides the icon and leaves currentLesson unchanged; otherwise the
     * lesson becomes currentLesson, which the icon click opens, and the picture is loaded with a
     * cross fade.
     */
    override fun onActivityIcon(baseLesson: BaseLesson?, view: View?) {
        baseLesson?.let {
            if(it.picURL.isNullOrEmpty()) activity_icon?.hide() else {
                currentLesson = it
                activity_icon?.show()
                activity_icon?.let {imageView->
                    it.picURL?.let {url->
                        Glide.with(imageView.context).applyDefaultRequestOptions(RequestOptions()).load(url).transition(DrawableTransitionOptions.withCrossFade()).into(imageView)
                    }
                }
            }
        }
    }

    /**
     * Treats left as an absolute position and moves each layer to an absolute target through
     * scrollBackground; the three widths computed here only feed the log line, and oldLeft and
     * oldTop are not used.
     */
    override fun onInsetsChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {

        val width = resources.displayMetrics.widthPixels
        val bg1Width = backgroundScales[new_home_bg_1?.id ?: 0]?.width?.toFloat() ?: 0f
        val bg2Width = backgroundScales[new_home_bg_2?.id ?: 0]?.width?.toFloat() ?: 0f
        val bg3Width = backgroundScales[new_home_bg_3?.id ?: 0]?.width?.toFloat() ?: 0f
        // This maps an absolute content position to absolute layer offsets. For example,
        // contentWidth 4000, screen 2000 and left 500 give ratio 0.25, so a layer 3000 wide goes to
        // 250.
        val ratio = left * 1.0f / (contentWidth - width)
        Logger.d("onScrollChanged bg1Width = $bg1Width,bg2Width = $bg2Width,bg3Width = $bg3Width,offsetX_1 = ${((bg1Width - width) * ratio).toInt()},offsetX_2 = ${((bg2Width - width) * ratio).toInt()},offsetX_3 = ${((bg3Width - width) * ratio).toInt()},contentWidth = $contentWidth,width = $width,ratio = $ratio")

        // Each returned offset is stored so the next call scrolls only by the difference.
        bg1Offset = scrollBackground(bg1Offset, new_home_bg_1, ratio, width)
        bg2Offset = scrollBackground(bg2Offset, new_home_bg_2, ratio, width)
        bg3Offset = scrollBackground(bg3Offset, new_home_bg_3, ratio, width)
    }

    // Scrolls a background layer to its new offset and returns that offset
    private fun scrollBackground(lastOffset: Int, recyclerView: RecyclerView?, ratio: Float, width: Int): Int {
        // The layer must already have an entry in backgroundScales. For example, lastOffset 200,
        // ratio 0.25, layer width 3000 and screen 2000 give target 250, a scroll of 50 and a
        // return of 250; a null view returns 0.
        val offsetX: Int
        if (recyclerView != null) {
            val scale = backgroundScales[recyclerView.id]
            offsetX = (ratio * (scale!!.width - width)).toInt()
            recyclerView.scrollBy(offsetX - lastOffset, 0)
        } else offsetX = 0

        return offsetX
    }

    override fun setLoadingState(loading: Boolean) {
        tabShown = loading
    }

    override fun isContentLoaded(): Boolean {
        return tabShown
    }

    override fun setErrorState(errored: Boolean) {
        refreshing = errored
    }

    override fun isDataReady(): Boolean {
        return refreshing
    }

    override fun refreshConfig(force: Boolean) {
        // Without force the presenter's cached load is used, with force a fresh load; both request
        // every key in sectionKeys.
        if(!force) (presenter as HomePresenter?)?.loadModulesCached(sectionKeys)
        else (presenter as HomePresenter?)?.loadModules(sectionKeys)
    }

    /**
     * Decodes the drawable, splits it with ImageSplitter into splitCount pieces for adapterWidth
     * and shows the pieces in a horizontal list. If decoding returns null, the view keeps its old
     * adapter and its backgroundScales entry is not updated; otherwise a later call replaces the
     * entry.
     */
    private fun initBackgroundRecycler(recyclerView: RecyclerView?, bgResource: Int, adapterWidth: Float, splitCount: Int = 10) {
        recyclerView?.let {
            it.setHasFixedSize(true)
            BitmapFactory.decodeResource(resources, bgResource)?.let { bitmap ->
                val imagePiece = ImageSplitter.splitBitmap(bitmap, splitCount, adapterWidth)
                it.adapter = ImagePieceAdapter(requireContext(), imagePiece.bitmaps, adapterWidth.toInt())
                it.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                backgroundScales.put(it.id, imagePiece)
                Logger.d("initRecyclerView name = ${it.id},width = ${imagePiece.width}")
            }
        }

    }

    override fun initViews() {
        super.initViews()

        // Sum of eleven dimensions giving the full width of the content list, the denominator of
        // both parallax ratios.
        contentWidth = context!!.run {
            this.getDimensionFloat(R.dimen.pt_700) +
                    this.getDimensionFloat(R.dimen.pt_110) +
                    this.getDimensionFloat(R.dimen.pt_1015) +
                    this.getDimensionFloat(R.dimen.pt_38) +
                    this.getDimensionFloat(R.dimen.pt_660) +
                    this.getDimensionFloat(R.dimen.pt_38) +
                    this.getDimensionFloat(R.dimen.pt_717) +
                    this.getDimensionFloat(R.dimen.pt_50) +
                    this.getDimensionFloat(R.dimen.pt_531) +
                    this.getDimensionFloat(R.dimen.pt_50) +
                    this.getDimensionFloat(R.dimen.pt_164)
        }

        // A card click tracks home_video_N, where N is the one-based position, and opens
        // SimpleVideoActivity with the card's URL; the item must be a BannerDetails or the cast
        // throws.
        adapter = HomeContentAdapter(baseActivity!! as MainActivity,disposables){data,position ->
            val bannerDetails = data as BannerDetails
            (baseActivity as MainActivity?)?.trackEvent(if(AppConfig.isPad) "home_pad" else "home_phone", "home_video_1", "home_video_${position + 1}")
            launchActivity<SimpleVideoActivity>("url" to bannerDetails.pageURL)
        }

        contentContainer?.adapter = adapter
        contentContainer?.layoutManager = LinearLayoutManager(baseActivity!!, RecyclerView.HORIZONTAL, false)
        contentContainer?.addItemDecoration(HomeContentDecoration(baseActivity!!))

        // Forced so the layers are built from the stored level each time the views are set up,
        // even when the level is unchanged.
        updateLevelView(SharedPrefs.getInt("homeLevel"),true)

        // Moves the background layers along with the content (parallax)
        contentContainer?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // True when the last scroll delta moved toward the end of the list.
            private var scrolledDown = false
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val width = resources.displayMetrics.widthPixels
                val bg1Width = backgroundScales[new_home_bg_1?.id ?: 0]?.width?.toFloat() ?: 0f
                val bg2Width = backgroundScales[new_home_bg_2?.id ?: 0]?.width?.toFloat() ?: 0f
                val bg3Width = backgroundScales[new_home_bg_3?.id ?: 0]?.width?.toFloat() ?: 0f
                // dx is a delta, so each layer is scrolled by a relative amount: contentWidth
                // 4000, screen 2000 and dx 100 give ratio 0.05, and a layer 3000 wide moves 50
                // pixels.
                val ratio = dx * 1.0f / (contentWidth - width)
                val offsetX1 = ((bg1Width - width) * ratio).toInt()
                val offsetX2 = ((bg2Width - width) * ratio).toInt()
                val offsetX3 = ((bg3Width - width) * ratio).toInt()
                new_home_bg_1?.scrollBy(offsetX1, 0)
                new_home_bg_2?.scrollBy(offsetX2, 0)
                new_home_bg_3?.scrollBy(offsetX3, 0)

                scrolledDown = dx > 0
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When scrolling stops with the last item fully visible after a forward scroll,
                // onRefresh runs. With an empty list both sides equal -1, since
                // findLastCompletelyVisibleItemPosition returns NO_POSITION, so the check also
                // passes then.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                    if (layoutManager != null) {
                        val totalItemCount = layoutManager.itemCount
                        val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                        if (lastVisibleItem == totalItemCount - 1 && scrolledDown) {
                            onRefresh()
                        }
                    }
                }
            }
        })

        // Without a token the system tab opens the login screen instead of the lesson screen.
        system_tab_container?.setThrottledClickListener(disposables) {
            (baseActivity as MainActivity?)?.trackEvent(if(AppConfig.isPad) "home_pad" else "home_phone", "to_course_path", null)
            this@PadHomeFragment.startActivity(
                    if (AppConfig.hasToken()) {
                        Intent(this@PadHomeFragment.context, LessonActivity::class.java)
                    } else {
                        Intent(this@PadHomeFragment.context, NewLoginActivity::class.java)
                    }
            )
        }

        fm_tab_container?.setThrottledClickListener(disposables) {
            (baseActivity as MainActivity?)?.trackEvent(if(AppConfig.isPad) "home_pad" else "home_phone", "to_children_music", null)
            this@PadHomeFragment.startActivity(
                    Intent(this@PadHomeFragment.context, FMActivity2::class.java)
            )
        }

        // Before any picturePavilion banner arrives this opens an empty URL, and isPortrait
        // defaults to false.
        huiben_tab_container?.setThrottledClickListener(disposables) {
            (baseActivity as MainActivity?)?.trackEvent(if(AppConfig.isPad) "home_pad" else "home_phone", "to_picture_book", null)
            (baseActivity as MainActivity?)?.openWebActivityForResult(picturePavilionLesson?.pageURL.orEmpty(), isFullScreen = true, isPortrait = picturePavilionLesson?.let{!it.landscape}?:false)
        }

        // With no currentLesson the URL is empty and isPortrait defaults to true, unlike the
        // picture book tab.
        activity_icon?.setThrottledClickListener(disposables) {
            (baseActivity as MainActivity?)?.openWebActivityForResult(this@PadHomeFragment.currentLesson?.pageURL.orEmpty(), isFullScreen = true, isPortrait = this@PadHomeFragment.currentLesson?.let{!it.landscape}?:true)
        }

    }

    override fun initViews2() {

    }

    override fun getLayoutId() = R.layout.fragment_home

    /**
     * onVisible runs only when a phone number is set and this is not the first call; firstResume
     * is cleared after the first call either way.
     */
    override fun onNetStatusChanged() {
        super.onNetStatusChanged()
        if (AppConfig.phone.isNotEmpty()) {
            if(!firstResume) onVisible()
        }
        firstResume = false
    }

    override  fun onDestroyView() {
        super.onDestroyView()
    }

}

// Views of the layout, looked up by id (in place of the retired kotlinx synthetic accessors).
private val PadHomeFragment.contentContainer get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.contentContainer)
/**
 * Each property looks its view up again on every access; requireView throws when the fragment has
 * no view, so the null-safe calls above only cover ids absent from the layout.
 */
private val PadHomeFragment.new_home_bg_1 get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.new_home_bg_1)
private val PadHomeFragment.new_home_bg_2 get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.new_home_bg_2)
private val PadHomeFragment.new_home_bg_3 get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.new_home_bg_3)
private val PadHomeFragment.new_home_bg_sky get() = requireView().findViewById<android.widget.ImageView>(R.id.new_home_bg_sky)
private val PadHomeFragment.activity_icon get() = requireView().findViewById<android.widget.ImageView>(R.id.activity_icon)
private val PadHomeFragment.system_tab_container get() = requireView().findViewById<android.view.View>(R.id.system_tab_container)
private val PadHomeFragment.fm_tab_container get() = requireView().findViewById<android.view.View>(R.id.fm_tab_container)
private val PadHomeFragment.huiben_tab_container get() = requireView().findViewById<android.view.View>(R.id.huiben_tab_container)
