/*
 * Fetches the gift list from the api, flattens every level's units into one ordered page list for
 * a ViewPager, and keeps the `level` and `unit` fields in step with the selected page. When a page
 * is selected, showUnitLessons rebuilds the chip strip for that unit: it sorts chips into
 * draggable, locked and matched groups, sizes the matching picture slot in the page, and uses
 * per-lesson SharedPrefs records to decide which slots already show their picture. If no lesson
 * has a record, none is locked and the unit isn't finished, a six-tick timer runs
 * playIntroAnimation, which slides a picture and a finger image toward a slot. The level arrows,
 * the popup and scrollToUnit all turn a level/unit pair into a flat page index by summing the unit
 * counts of earlier levels. finishGift saves a unit and shows a dialog built from a snapshot of
 * the current page.
 */
package com.dratavia.abc.gift

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.logger.Logger
import com.jakewharton.rxbinding2.view.clicks
import com.dratavia.abc.BaseActivity
import com.dratavia.abc.Presenter
import com.dratavia.abc.R
import com.dratavia.abc.AppConfig.api
import com.dratavia.abc.AppConfig.demiBoldFont as customTypeface
import com.dratavia.abc.AppConfig.isPad as isHorizontalLayout
import com.dratavia.abc.AppConfig.drataviaId as recordKeyPrefix
import com.dratavia.abc.bean.Gift
import com.dratavia.abc.bean.GiftUnit
import com.dratavia.abc.extensions.addTo
import com.dratavia.abc.extensions.density
import com.dratavia.abc.extensions.dimen
import com.dratavia.abc.extensions.gone
import com.dratavia.abc.extensions.processCode
import com.dratavia.abc.extensions.subscribeWithConsumerAutoDispose
import com.dratavia.abc.extensions.toast
import com.dratavia.abc.extensions.visible
import com.dratavia.abc.lessonpath.LessonPathPadActivity
import com.dratavia.abc.utils.NetworkUtil
import com.dratavia.abc.utils.ScaleUtils
import com.dratavia.abc.utils.SharedPrefs
import com.dratavia.abc.utils.SoundPlayer
import com.dratavia.abc.view.GiftChipView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * Screen that lays out each unit's lesson pictures as draggable chips. It has no presenter and
 * does its own api calls in onRegisterSuccess and finishGift.
 */
class GiftActivity : BaseActivity<Presenter>() {
    /**
     * Read from the "isFromPath" extra. When true, scrollToUnit works out the page from `level`
     * and `unit` instead of jumping to the last page.
     */
    private var isFromPath = false  //是否是从路径进入
    /**
     * Raw server list. It stays null until the fetch succeeds, so the arrow handlers and
     * onPageSelected check it before use.
     */
    private var gifts: List<Gift>? = null
    /**
     * Page view taken by child index from the pager. showUnitLessons and playIntroAnimation look
     * up the gift_01..gift_06 slots inside it, and finishGift snapshots it.
     */
    private var currentPagerView: View? = null
    private var chipX: Float = 0f
    private var chipY: Float = 0f
    private var chipImageUrl: String? = null
    /**
     * Handle for the intro countdown. It is kept outside `disposables` and disposed on each page
     * change and in onDestroy, so an intro queued for a page the user has left does not fire.
     */
    internal var unlockTimer: Disposable? = null
    /**
     * Set only when the path search in onRegisterSuccess finds a unit matching the requested level
     * and unit. If it stays false, the screen falls back to the last unit.
     */
    private var jumpingToUnit = false //从路径进入时是否找到了对应的unit

    /**
     * Fixes this screen to landscape as far as BaseActivity applies this flag.
     */
    override fun isPortrait(): Boolean {
        return false
    }

    override fun createPresenter(): Presenter? {
        return null
    }

    /**
     * Both start at 1, are overwritten from the intent and then from the fetched data or the
     * selected page. The current `level` and `unit` are part of every SharedPrefs lesson record
     * key.
     */
    internal var unit: Int = 1
    internal var level = 1
    /**
     * Copy of `gifts` filled by populateAdapter. Its per-level unit counts are summed to turn a
     * level position into a pager index.
     */
    private val giftList = ArrayList<Gift>()
    /**
     * Every unit of every level in server order. Its index is the pager position, so
     * unitList[position] gives the unit shown on that page.
     */
    private val unitList = ArrayList<GiftUnit>()
    /**
     * Collects chips already marked matched during one rebuild of showUnitLessons. They are
     * appended at the end of the strip, then the list is cleared.
     */
    private var lockedChips = ArrayList<GiftChipView>()  //已匹配
    /**
     * Collects the chips of locked lessons during one rebuild. They are appended after the open
     * chips and before the matched ones, then cleared.
     */
    private var finishedChips = ArrayList<GiftChipView>()  //已锁定
    /**
     * Chips added to the strip straight away. playIntroAnimation starts its picture at the first
     * of these.
     */
    private var unmatchedChips = ArrayList<GiftChipView>() //未完成
    private var firstLoad = true
    /**
     * Reset to true on every page selection. showUnitLessons clears it if any lesson is locked or
     * recorded, or if the unit is finished.
     */
    private var canPlayIntro = true
    /**
     * Chips that get a drag listener, meaning not locked and not matched. The list is cleared in
     * onPageSelected before the posted rebuild runs, so it then holds only the new page's chips.
     */
    private var matchedChips = ArrayList<GiftChipView>()   //可拖动
    /**
     * Exposes the draggable chips under another name for code in the same module.
     */
    internal val listGv get() = matchedChips

    /**
     * Reads the level, unit and path flag from the intent, then fetches the list on the io
     * scheduler and handles the result on the main thread. The subscription is tied to this
     * activity through `disposables`.
     */
    override fun onRegisterSuccess() {
        level = intent.getIntExtra("level", 1)
        unit = intent.getIntExtra("unit", 1)
        isFromPath = intent.getBooleanExtra("isFromPath", false)

        api.fetchGiftList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWithConsumerAutoDispose(this, disposables, {
                    // On a re-login code it calls login(true, 0). On success it picks the
                    // empty-data layout or the normal layout.
                    processCode(it.code, reLoginAction = {
                        login(true, 0)
                    }, successAction = {

                        gifts = it.gift
                        //情况一：初始化是空数据进入GiftActivity
                        if (it.gift?.isEmpty() != false) {
                            // The test above is true both for an empty list and for a null one,
                            // because null != false. Every gift view is hidden, the no-data views
                            // are shown, and the title loses its arrows.
                            findViewById<GiftScrollView>(R.id.gift_scroll_content)?.gone()
                            findViewById<TextView>(R.id.gift_unit).gone()
                            findViewById<TextView>(R.id.gift_nodata_iv).visible()
                            findViewById<TextView>(R.id.gift_nodata_but).visible()
                            findViewById<ImageView>(R.id.gift_unit_left).gone()
                            findViewById<ImageView>(R.id.gift_unit_right).gone()
                            findViewById<View>(R.id.gift_loading).gone()
                            findViewById<LinearLayout>(R.id.gift_chip_ll).gone()
                            // Padding is given in raw pixels here, not scaled by density.
                            findViewById<TextView>(R.id.gift_title).setPadding(16, 0, 16, 0)
                            findViewById<ImageView>(R.id.gift_title_left).visibility = View.GONE
                            findViewById<ImageView>(R.id.gift_title_right).visibility = View.GONE
                            findViewById<ImageView>(R.id.gift_title_down).visibility = View.GONE
                            findViewById<TextView>(R.id.gift_comma).visibility = View.GONE
                            // Disables the title container so its click handler cannot open the
                            // level popup while there is no data.
                            findViewById<LinearLayout>(R.id.gift_title_ll2).isEnabled = false
                        }
                        //情况二：正常显示
                        else {
                            // populateAdapter must run before any scrollToUnit call, because
                            // scrollToUnit and onPageSelected index into unitList.
                            findViewById<GiftScrollView>(R.id.gift_scroll_content)?.visible()
                            findViewById<TextView>(R.id.gift_unit).visible()
                            populateAdapter()

                            // With no "unit" extra, the target is the last unit of the last level.
                            // Example: levels [1, 2] where level 2 has units [1, 2, 3] gives level
                            // 2, unit 3.
                            if (!intent.hasExtra("unit")) {    //不是從路徑點的情況下
                                level = it.gift!![it.gift!!.size - 1].level
                                unit = it.gift!![it.gift!!.size - 1].units[it.gift!![it.gift!!.size - 1].units.size - 1].unit
                                scrollToUnit(it.gift!![it.gift!!.size - 1].units[it.gift!![it.gift!!.size - 1].units.size - 1], level)
                            } else {                              //從路徑點的情況下
                                // Scans for the requested level and unit. Each match sets
                                // jumpingToUnit and calls scrollToUnit.
                                it.gift?.forEachIndexed { index, gift ->
                                    if (gift.level == level) {
                                        gift.units.forEach {
                                            if (it.unit == unit) {
                                                jumpingToUnit = true
                                                scrollToUnit(it, level)
                                            }
                                        }
                                    }
                                }
                                // No unit matched the requested pair, so the screen falls back to
                                // the last unit of the last level, as in the case with no extra.
                                if (!jumpingToUnit) {
                                    level = it.gift!![it.gift!!.size - 1].level
                                    unit = it.gift!![it.gift!!.size - 1].units[it.gift!![it.gift!!.size - 1].units.size - 1].unit
                                    scrollToUnit(it.gift!![it.gift!!.size - 1].units[it.gift!![it.gift!!.size - 1].units.size - 1], level)
                                }
                            }

                            // Hidden only in the success branch, so the loading view stays up
                            // until data arrives.
                            findViewById<TextView>(R.id.gift_nodata_iv).gone()
                            findViewById<TextView>(R.id.gift_nodata_but).gone()
                            findViewById<View>(R.id.gift_loading).gone()
                        }
                    })
                }, null)
    }

    /**
     * Applies the custom typeface, then wires the back, no-data, arrow and popup controls and sets
     * up the pager with its page listener.
     */
    override fun initViews() {
        findViewById<TextView>(R.id.gift_title).typeface = customTypeface
        findViewById<TextView>(R.id.gift_unit).typeface = customTypeface
        findViewById<TextView>(R.id.gift_comma).typeface = customTypeface

        // Clicks are throttled to one per 500 ms. The Lottie animation plays, and finish is
        // delayed 300 ms so the animation is visible before the screen closes.
        findViewById<LottieAnimationView>(R.id.gift_back).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    findViewById<LottieAnimationView>(R.id.gift_back).playAnimation()
                    findViewById<LottieAnimationView>(R.id.gift_back).postDelayed({
                        finish()
                    }, 300)
                }
                .addTo(disposables)

        // NetworkUtil returns a set of flags; none { it } is true when every flag is false or
        // there are none. In that case a network error toast is shown, otherwise the lesson path
        // screen opens and this one closes.
        findViewById<TextView>(R.id.gift_nodata_but).setOnClickListener {
            if (NetworkUtil.getActiveNetworkAvailability(this).none { it }) {
                toast("网络异常，请重试")
            } else {
                startActivity(Intent(this, LessonPathPadActivity::class.java))
                finish()
            }
        }

        //切换到上一个level
        findViewById<ImageView>(R.id.gift_title_left).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The local copy keeps the old level for the comparison while this.level is
                    // reassigned in the loop. The previous level is then read at index - 1.
                    var level = level
                    var position = 0

                    if (gifts != null) {
                        gifts?.forEachIndexed { index, _ ->
                            if (level == gifts?.get(index)?.level) {
                                this.level = gifts?.get(index - 1)!!.level
                                unit = gifts?.get(index - 1)!!.units[0].unit
                            }
                        }

                        // The page index is the total unit count of all levels numbered below the
                        // new level. Example: levels 1, 2, 3 with 3, 4 and 2 units, moving to
                        // level 3 gives 3 + 4 = 7, the first unit of level 3.
                        gifts?.forEachIndexed { index, _ ->
                            if (gifts?.get(index)!!.level < this.level) {
                                position += giftList[index].units.size
                            }
                        }

                        // Changing the page starts the page listener, which reads level and unit
                        // back from unitList and rebuilds the chips.
                        findViewById<GiftViewPager>(R.id.gift_viewpager).currentItem = position
                    }
                }
                .addTo(disposables)

        //切换到下一个level
        findViewById<ImageView>(R.id.gift_title_right).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The local copy matters here: this.level becomes the next level, so comparing
                    // against this.level would match again at index + 1 and keep advancing to the
                    // last level.
                    var level = level
                    var position = 0

                    if (gifts != null) {
                        gifts?.forEachIndexed { index, _ ->
                            if (level == gifts?.get(index)?.level) {
                                this.level = gifts?.get(index + 1)!!.level
                                unit = gifts?.get(index + 1)!!.units[0].unit
                            }
                        }

                        // Same page count as the left arrow, from the new this.level.
                        gifts?.forEachIndexed { index, _ ->
                            if (gifts?.get(index)!!.level < this.level) {
                                position += giftList[index].units.size
                            }
                        }

                        findViewById<GiftViewPager>(R.id.gift_viewpager).currentItem = position
                    }
                }
                .addTo(disposables)

        // The popup gets the raw list and showUnitLesson as its callback, and opens positioned on
        // the current level and unit.
        findViewById<LinearLayout>(R.id.gift_title_ll2).setOnClickListener { v ->
            GiftPopWindow(this, gifts, ::showUnitLesson).showAtLevel(findViewById<LinearLayout>(R.id.gift_title_ll2), level, unit)
        }

        // Sets the gap between pages to 10 dp in pixels.
        findViewById<GiftViewPager>(R.id.gift_viewpager).pageMargin = (10 * density()).toInt()
        // A starting value only. onPageSelected and scrollToUnit raise it to unitList.size - 1 so
        // every unit page stays instantiated.
        findViewById<GiftViewPager>(R.id.gift_viewpager).offscreenPageLimit = 3
        findViewById<GiftViewPager>(R.id.gift_viewpager).adapter = GiftAdapter()
        findViewById<GiftViewPager>(R.id.gift_viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps level and unit in step with the page, then rebuilds the chips once the page
            // has been laid out.
            override fun onPageSelected(position: Int) {
                // Picks the pager child by index. The slot lookups in showUnitLessons and
                // playIntroAnimation search this view.
                currentPagerView = findViewById<GiftViewPager>(R.id.gift_viewpager).getChildAt(position)
                if (gifts != null) {
                    // unitList is indexed by pager position, so this works only after
                    // populateAdapter has filled it.
                    level = unitList.get(position).level
                    unit = unitList.get(position).unit
                    // Deferred with post because showUnitLessons reads the slots' parent width and
                    // height, which are 0 before layout. A pending intro timer from the old page
                    // is disposed first.
                    currentPagerView?.post {
                        canPlayIntro = true
                        unlockTimer?.dispose()
                        unitList.get(position).let { it1 -> showUnitLessons(it1, level) }
                    }
                }
                // With a single unit this gives 0, and ViewPager treats limits below 1 as 1.
                findViewById<GiftViewPager>(R.id.gift_viewpager).offscreenPageLimit = unitList.size - 1
                // Runs before the posted rebuild, so the rebuilt list holds only this page's
                // draggable chips.
                matchedChips.clear()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

    }

    /**
     * 滑动到某一个Unit /  gift_viewpager
     */
    private fun scrollToUnit(giftUnit: GiftUnit, level: Int) {
        // The path case. If the target is the first unit of the first level, the pager is already
        // on page 0 and no page change event comes, so the chips are built directly after layout,
        // whatever the unit count.
        if (isFromPath) {  //是否是路径点击跳转过来的
            if (this.level == gifts?.get(0)!!.level && unit == gifts?.get(0)!!.units[0].unit) {
                if (unitList.size > 1) {
                    currentPagerView = findViewById<GiftViewPager>(R.id.gift_viewpager).getChildAt(0)
                    currentPagerView?.post {
                        showUnitLessons(giftUnit, this.level)
                    }
                } else {
                    currentPagerView = findViewById<GiftViewPager>(R.id.gift_viewpager).getChildAt(0)
                    currentPagerView?.post {
                        showUnitLessons(giftUnit, this.level)
                    }
                }
            }
            //位置计算
            else {
                // Assumes level numbers and unit numbers are 1-based and run in list order.
                // Example: level 2, unit 3 with level 1 holding 4 units gives k = 4 + (3 - 1) = 6,
                // the third unit of level 2.
                var k = 0
                giftList.forEachIndexed { index, gift ->
                    if (level - 1 > index) {
                        k += giftList[index].units.size
                    }
                    if (level - 1 == index) {
                        k += unit - 1
                    }
                }

                // The limit is raised before the jump so the target page and its neighbours stay
                // attached.
                findViewById<GiftViewPager>(R.id.gift_viewpager).offscreenPageLimit = unitList.size - 1
                findViewById<GiftViewPager>(R.id.gift_viewpager).currentItem = k
            }
        }
        else if (unitList.size > 1) {
            // Not from the path and more than one unit: an animated jump to the last page, and the
            // page listener builds the chips. giftUnit is not used in this branch.
            findViewById<GiftViewPager>(R.id.gift_viewpager).offscreenPageLimit = unitList.size - 1
            findViewById<GiftViewPager>(R.id.gift_viewpager)?.setCurrentItem(unitList.size - 1, true)
        }
        else {
            // A single unit produces no page change event, so the page's chips are built directly
            // once it has been laid out.
            currentPagerView = findViewById<GiftViewPager>(R.id.gift_viewpager).getChildAt(0)
            currentPagerView?.post {
                showUnitLessons(giftUnit, this.level)
            }
        }
    }

    /**
     * 显示unit的宝图 /  gift_chip_ll
     */
    private fun showUnitLessons(giftUnit: GiftUnit, level: Int) {
        // Decides whether the intro may play. Any locked lesson, any lesson with a nonzero record,
        // or a finished unit clears the flag.
        for (i in 0 until giftUnit.lessons.size) {
            if (giftUnit.lessons[i].locked) {
                canPlayIntro = false
            }
            // The record key is the prefix followed by the level, unit and lesson numbers as one
            // string. Example: level 2, unit 3, lesson 1 gives the prefix followed by "231". A
            // missing key reads as 0.
            if (SharedPrefs.getInt(recordKeyPrefix + this.level.toString() + unit.toString() + giftUnit.lessons[i].lesson.toString(), 0) != 0
                    && !giftUnit.lessons[i].locked) {
                canPlayIntro = false
            }
        }

        if (giftUnit.finish) {
            canPlayIntro = false
        }


        if (canPlayIntro) {
            // interval with take(6) emits ticks 0 to 5, one per second, so the intro starts at
            // tick 5, about six seconds after page selection, unless unlockTimer is disposed
            // first.
            unlockTimer = Observable.interval(1, TimeUnit.SECONDS)
                    .take(6L)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (it != null && it == 5L) {
                            playIntroAnimation(giftUnit)
                        }
                    }
        }

        //左右切换
        if (this.level == gifts?.get(0)!!.level && gifts?.size!! > 1) {
            // On the first of several levels only the right arrow shows, on the last of several
            // only the left arrow, with a single level neither, and both in between.
            findViewById<ImageView>(R.id.gift_title_left).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.gift_title_right).visibility = View.VISIBLE
        }
        else if (this.level == gifts?.get(gifts!!.size - 1)!!.level && gifts?.size!! > 1) {
            findViewById<ImageView>(R.id.gift_title_left).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.gift_title_right).visibility = View.INVISIBLE
        }
        else if (gifts?.size!! == 1) {
            findViewById<ImageView>(R.id.gift_title_left).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.gift_title_right).visibility = View.INVISIBLE
        }
        else {
            findViewById<ImageView>(R.id.gift_title_left).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.gift_title_right).visibility = View.VISIBLE
        }

        // The title uses the `level` parameter, while the record keys use this.level. Callers pass
        // the same value.
        findViewById<TextView>(R.id.gift_title).text = "Level $level"
        findViewById<TextView>(R.id.gift_unit).text = "Unit ${giftUnit.unit}"
        // Clears the strip and the open-chip list before rebuilding, so chips from the previous
        // page do not remain.
        findViewById<LinearLayout>(R.id.gift_chip_ll).removeAllViews()
        unmatchedChips.clear()
        // Counts lessons in an unfinished unit that already have a record. It is copied into
        // matchCount after the loop.
        var unitProgress = 0
        // One mutable box shared by every drag listener made in this rebuild, so they all see the
        // same count.
        val matchCount = Ref.IntRef()
        for (i in 0 until giftUnit.lessons.size) {
            val oneChip = GiftChipView(this)
            // Locked lessons show the default gift image. Others load their picture with the same
            // image as placeholder and a crossfade.
            if (giftUnit.lessons[i].locked) {
                oneChip.setLock(true)
                val imgId = R.drawable.gift_gift
                oneChip.setImageResource(imgId)
            } else {
                Glide.with(oneChip.context)
                        .load(giftUnit.lessons[i].imageUrl)
                        .apply(RequestOptions().placeholder(R.drawable.gift_gift))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(oneChip)
            }
            // Zero-size params carrying only margins: 10 dp on the left and right in the pad
            // layout, or on the top and bottom otherwise.
            val params = LinearLayout.LayoutParams(0, 0)
            if (isHorizontalLayout) {
                params.setMargins((10 * density()).toInt(), 0, (10 * density()).toInt(), 0)
            }
            else {
                params.setMargins(0, (10 * density()).toInt(), 0, (10 * density()).toInt())
            }
            oneChip.layoutParams = params
            //如果某个宝图，是已做过，并且不是锁的状态，
            if (SharedPrefs.getInt(recordKeyPrefix + this.level.toString() + unit.toString() + giftUnit.lessons[i].lesson.toString(), 0) != 0
                    && !giftUnit.lessons[i].locked) {
                // A lesson with a record that is not locked counts as matched, so its chip is
                // marked and grayed.
                oneChip.setMatch(true)
                oneChip.setPicGray(oneChip)
            }

            chipX = oneChip.x
            chipY = oneChip.y
            chipImageUrl = giftUnit.lessons[i].imageUrl
            // Strip order ends up as open chips first, then locked chips, then matched chips. Only
            // open chips are added here.
            if (oneChip.isMatched()) {
                lockedChips.add(oneChip)
            }
            else if (giftUnit.lessons[i].locked) {
                finishedChips.add(oneChip)
            }
            else {
                findViewById<LinearLayout>(R.id.gift_chip_ll).addView(oneChip)
                unmatchedChips.add(oneChip)
            }

            val lessonNumber = giftUnit.lessons[i].lesson
            var giftWidth = 0
            var giftHeight = 0
            var giftLittle: ImageView? = null
            var smallImgUrl = giftUnit.lessons[i].imageUrl
            // Builds a drawable name from "gift_0" plus the image id, e.g. id 4 gives "gift_04".
            // It is used as the slot placeholder and is 0 if no such drawable exists.
            val id = resources.getIdentifier("gift_0" + giftUnit.lessons[i].imageId, "drawable", this.packageName)
            // Image ids 1 to 6 each pick their slot in the current page, size it from the slot's
            // parent RelativeLayout with the matching ScaleUtils helpers, and show it. Any other
            // id leaves giftLittle null and the size 0.
            when (giftUnit.lessons[i].imageId) {
                1 -> {
                    giftLittle = currentPagerView?.findViewById<ImageView>(R.id.gift_01)
                    val layoutParams = giftLittle?.layoutParams
                    giftWidth = ScaleUtils.scaleToThird((giftLittle?.parent as RelativeLayout).width)
                    giftHeight = ScaleUtils.scaleToSevenTwelfths((giftLittle?.parent as RelativeLayout).height)
                    layoutParams?.width = giftWidth
                    layoutParams?.height = giftHeight
                    giftLittle?.layoutParams = layoutParams
                    giftLittle!!.visibility = View.VISIBLE
                }
                2 -> {
                    giftLittle = currentPagerView?.findViewById<ImageView>(R.id.gift_02)
                    // Slot 2 also gets a left margin from ScaleUtils applied to the negated parent
                    // width.
                    val layoutParams = giftLittle?.layoutParams as RelativeLayout.LayoutParams
                    giftWidth = ScaleUtils.scaleToFiveTwelfths((giftLittle?.parent as RelativeLayout).width)
                    giftHeight = ScaleUtils.scaleToHalf((giftLittle?.parent as RelativeLayout).height)
                    layoutParams.setMargins(ScaleUtils.scaleToTwentyFourth(-(giftLittle?.parent as RelativeLayout).width), 0, 0, 0)
                    layoutParams.width = giftWidth
                    layoutParams.height = giftHeight
                    giftLittle?.layoutParams = layoutParams
                    giftLittle!!.visibility = View.VISIBLE
                }
                3 -> {
                    giftLittle = currentPagerView?.findViewById<ImageView>(R.id.gift_03)
                    val layoutParams = giftLittle?.layoutParams
                    giftWidth = ScaleUtils.scaleToThirdB((giftLittle?.parent as RelativeLayout).width)
                    giftHeight = ScaleUtils.scaleToSevenTwelfthsB((giftLittle?.parent as RelativeLayout).height)
                    layoutParams?.width = giftWidth
                    layoutParams?.height = giftHeight
                    giftLittle?.layoutParams = layoutParams
                    giftLittle!!.visibility = View.VISIBLE
                }
                4 -> {
                    giftLittle = currentPagerView?.findViewById<ImageView>(R.id.gift_04)
                    val layoutParams = giftLittle?.layoutParams
                    giftWidth = ScaleUtils.scaleToThreeEighths((giftLittle?.parent as RelativeLayout).width)
                    giftHeight = ScaleUtils.scaleToHalfB((giftLittle?.parent as RelativeLayout).height)
                    layoutParams?.width = giftWidth
                    layoutParams?.height = giftHeight
                    giftLittle?.layoutParams = layoutParams
                    giftLittle!!.visibility = View.VISIBLE
                }
                5 -> {
                    giftLittle = currentPagerView?.findViewById<ImageView>(R.id.gift_05)
                    val layoutParams = giftLittle?.layoutParams
                    giftWidth = ScaleUtils.scaleToThirdC((giftLittle?.parent as RelativeLayout).width)
                    giftHeight = ScaleUtils.scaleToSevenTwelfthsC((giftLittle?.parent as RelativeLayout).height)
                    layoutParams?.width = giftWidth
                    layoutParams?.height = giftHeight
                    giftLittle?.layoutParams = layoutParams
                    giftLittle!!.visibility = View.VISIBLE
                }
                6 -> {
                    giftLittle = currentPagerView?.findViewById<ImageView>(R.id.gift_06)
                    val layoutParams = giftLittle?.layoutParams
                    giftWidth = ScaleUtils.scaleToThreeEighthsB((giftLittle?.parent as RelativeLayout).width)
                    giftHeight = ScaleUtils.scaleToHalfC((giftLittle?.parent as RelativeLayout).height)
                    layoutParams?.width = giftWidth
                    layoutParams?.height = giftHeight
                    giftLittle?.layoutParams = layoutParams
                    giftLittle!!.visibility = View.VISIBLE
                }
            }

            // In a finished unit every slot shows its lesson picture and every chip is matched and
            // grayed, so none gets a drag listener.
            if (giftUnit.finish) {
                giftLittle?.let {
                    Glide.with(it.context)
                            .load(smallImgUrl)
                            .apply(RequestOptions().placeholder(id))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(it)
                }
                oneChip.setMatch(true)
                oneChip.setPicGray(oneChip)
            }
            else {
                // A recorded, unlocked lesson shows its picture in the slot and adds one to the
                // unit's progress.
                if (SharedPrefs.getInt(recordKeyPrefix + this.level.toString() + unit.toString() + giftUnit.lessons[i].lesson.toString(), 0) != 0
                        && !giftUnit.lessons[i].locked) {
                    Glide.with(giftLittle!!.context)
                            .load(giftUnit.lessons[i].imageUrl)
                            .apply(RequestOptions().placeholder(id))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(giftLittle)
                    unitProgress++
                }
                // Only chips that are neither locked nor matched become draggable. The chip id is
                // set to the lesson's image id.
                if (!oneChip.isLocked() && !oneChip.isMatched()) {
                    oneChip.id = giftUnit.lessons[i].imageId
                    matchedChips.add(oneChip)
                    // The listener gets the slot size, a fresh ImageView, the chip, the slot, the
                    // picture url, the lesson number, this activity, the unit and the shared
                    // matchCount, each boxed in a Ref.
                    oneChip.setOnTouchListener(GiftChipDragListener(giftUnit.lessons[i], Ref.IntRef().apply { element = giftWidth }, Ref.IntRef().apply { element = giftHeight },
                            Ref.ObjectRef<ImageView>().apply { element = ImageView(this@GiftActivity) }, oneChip, Ref.FloatRef(), Ref.FloatRef(), Ref.FloatRef(), Ref.FloatRef(), Ref.FloatRef(),
                            Ref.ObjectRef<ImageView?>().apply { element = giftLittle }, Ref.FloatRef(), Ref.ObjectRef<String>().apply { element = smallImgUrl }, Ref.IntRef().apply { element = lessonNumber }, this, giftUnit, matchCount))
                }
            }
        }

        // Set after the loop, but the listeners made inside it hold the same box, so they see this
        // starting count.
        matchCount.element = unitProgress
        //把锁定的gift加到末尾
        finishedChips.forEach {
            // Locked chips go after the open ones. The list is cleared so the next rebuild starts
            // empty.
            findViewById<LinearLayout>(R.id.gift_chip_ll).addView(it)
        }
        finishedChips.clear()

        //把已匹配的gift加到末尾
        lockedChips.forEach {
            // Matched chips go last and the list is cleared for the next rebuild.
            findViewById<LinearLayout>(R.id.gift_chip_ll).addView(it)
        }
        lockedChips.clear()

    }

    /**
     * 把所有level和unit放入列表，并交给gift_viewpager的adapter
     */
    private fun populateAdapter() {
        // Flattens levels in list order and units in level order, so the page for level position i
        // and unit position j is the sum of earlier levels' unit counts plus j.
        if (gifts != null) {
            gifts?.forEach { gift ->
                giftList.add(gift)
                gift.units.forEach { unit ->
                    unitList.add(unit)
                }
            }
            // The pager's adapter must already be a GiftAdapter, which initViews sets.
            val adpater = findViewById<GiftViewPager>(R.id.gift_viewpager).adapter as GiftAdapter
            adpater.setData(this, unitList)
        }
    }


    /**
     * levelIndex 第几个level / itemIndex 当前level的第几个unit
     * 点击level的unit
     */
    private fun showUnitLesson(levelIndex: Int, itemIndex: Int) {
        // Popup callback with zero-based positions. Example: levelIndex 1, itemIndex 2, where the
        // first level has 5 units, gives page 5 + 2 = 7.
        Log.e("stu_level", "${levelIndex}")
        Log.e("stu_unit", "${itemIndex}")
        // level and unit are set from the list here, and the page listener sets them again from
        // unitList after the page changes.
        level = gifts!![levelIndex].level
        unit = gifts!![levelIndex].units[itemIndex].unit
        var k = 0
        giftList.forEachIndexed { index, gift ->
            if (levelIndex > index) {
                k += giftList[index].units.size
            }
            if (levelIndex == index) {
                k += itemIndex
            }
        }
        Log.e("stu_itemIndex", "${k}")
        // Changing the page starts the page listener, which rebuilds the chips for the new unit.
        findViewById<GiftViewPager>(R.id.gift_viewpager).setCurrentItem(k)
    }

    /**
     * Saves the finished level and unit. On success with code 200 it plays the gift sound,
     * snapshots the current page through its drawing cache, and shows that bitmap in a
     * GiftFinishDialog whose callback does nothing.
     */
    fun finishGift(level: Int, unit: Int) {
        api.saveGift(level, unit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWithConsumerAutoDispose(this, disposables, {
                    Logger.d(it.toString())
                    processCode(it.code, reLoginAction = {
                        login(true, 0)
                    }, successAction = {
                        if (it.code == 200) {
                            val what = SoundPlayer.giftSoundId
                            SoundPlayer.play(what!!, 0)
                            currentPagerView?.isDrawingCacheEnabled = true
                            currentPagerView?.buildDrawingCache()
                            val bitmap = currentPagerView!!.drawingCache
                            val dialog = GiftFinishDialog(this, bitmap)
                            dialog.showWithCallback {

                            }
                        }
                    })
                }, null)
    }

    /**
     * Turns off pager sliding and the popup and arrow controls while the intro runs. Only the
     * first lesson is animated.
     */
    fun playIntroAnimation(giftUnit: GiftUnit) {
        findViewById<GiftViewPager>(R.id.gift_viewpager).setSlide(false)

        findViewById<LinearLayout>(R.id.gift_title_ll2).isEnabled = false
        findViewById<ImageView>(R.id.gift_title_right)?.isEnabled = false
        findViewById<ImageView>(R.id.gift_title_left)?.isEnabled = false

        for (i in 0 until giftUnit.lessons.size) {
            if (i == 0) {
                val giftChipUrl = giftUnit.lessons[i].imageUrl
                val giftChipImgId = giftUnit.lessons[i].imageId
                //手指移动的图片
                val iv = ImageView(this)
                var bg: ImageView? = null
                //宝图的宽度与高度
                var toX = 0
                var toY = 0
                // Same slot choice and ScaleUtils sizing as showUnitLessons, giving the size of
                // the moving picture. Ids outside 1 to 6 leave bg null.
                when (giftChipImgId) {
                    1 -> {
                        bg = currentPagerView?.findViewById(R.id.gift_01)
                        toX = ScaleUtils.scaleToThird(((bg?.parent) as RelativeLayout).width)
                        toY = ScaleUtils.scaleToSevenTwelfths(((bg?.parent) as RelativeLayout).height)
                    }
                    2 -> {
                        bg = currentPagerView?.findViewById(R.id.gift_02)
                        toX = ScaleUtils.scaleToFiveTwelfths(((bg?.parent) as RelativeLayout).width)
                        toY = ScaleUtils.scaleToHalf(((bg?.parent) as RelativeLayout).height)
                    }
                    3 -> {
                        bg = currentPagerView?.findViewById(R.id.gift_03)
                        toX = ScaleUtils.scaleToThirdB((bg?.parent as RelativeLayout).width)
                        toY = ScaleUtils.scaleToSevenTwelfthsB((bg?.parent as RelativeLayout).height)
                    }
                    4 -> {
                        bg = currentPagerView?.findViewById(R.id.gift_04)
                        toX = ScaleUtils.scaleToThreeEighths((bg?.parent as RelativeLayout).width)
                        toY = ScaleUtils.scaleToHalfB((bg?.parent as RelativeLayout).height)
                    }
                    5 -> {
                        bg = currentPagerView?.findViewById(R.id.gift_05)
                        toX = ScaleUtils.scaleToThirdC((bg?.parent as RelativeLayout).width)
                        toY = ScaleUtils.scaleToSevenTwelfthsC((bg?.parent as RelativeLayout).height)
                    }
                    6 -> {
                        bg = currentPagerView?.findViewById(R.id.gift_06)
                        toX = ScaleUtils.scaleToThreeEighthsB((bg?.parent as RelativeLayout).width)
                        toY = ScaleUtils.scaleToHalfC((bg?.parent as RelativeLayout).height)
                    }
                }
                // This is the slot's own params object, so the picture takes on the slot's size.
                val layoutBg = bg?.layoutParams
                layoutBg?.width = toX
                layoutBg?.height = toY
                iv.layoutParams = layoutBg
                //宝图的起点，以及移动到gift_image中对应位置的距离
                var moveToX: Float
                var moveToY: Float
                if (isHorizontalLayout) {
                    // In the pad layout the picture is centred on the first open chip, in
                    // strip-parent coordinates. Example: chip x 20, strip x 100, chip width 80,
                    // toX 200 gives 20 + 100 + 40 - 100 = 60. The move distance is the slot's
                    // position inside gift_image minus that start.
                    iv.x = unmatchedChips[0].x + findViewById<LinearLayout>(R.id.gift_chip_ll).x + unmatchedChips[0].width / 2 - toX / 2
                    iv.y = unmatchedChips[0].y + findViewById<LinearLayout>(R.id.gift_chip_ll).y + unmatchedChips[0].height / 2 - toY / 2
                    moveToX = bg!!.x + findViewById<GiftFrameLayout>(R.id.gift_image).x - iv.x
                    moveToY = findViewById<GiftFrameLayout>(R.id.gift_image).y + bg.y - iv.y
                }
                else {
                    // Otherwise the picture starts at the scroll view's origin, and the horizontal
                    // distance gets an extra pt_40 offset.
                    iv.x = findViewById<GiftScrollView>(R.id.gift_scroll_content).x
                    iv.y = findViewById<GiftScrollView>(R.id.gift_scroll_content).y
                    moveToX = bg!!.x + findViewById<GiftFrameLayout>(R.id.gift_image).x - iv.x + dimen(R.dimen.pt_40)
                    moveToY = findViewById<GiftFrameLayout>(R.id.gift_image).y + bg.y - iv.y
                }

                // Cleared once the first chip's position has been read. The next rebuild refills
                // it.
                unmatchedChips.clear()
                if (giftChipUrl != null) {
                    Glide.with(iv.context)
                            .applyDefaultRequestOptions(RequestOptions())
                            .load(giftChipUrl)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(iv)
                }
                // The picture stays hidden while it is added and is shown after the finger is
                // placed.
                iv.visibility = View.INVISIBLE
                findViewById<ConstraintLayout>(R.id.constraintlayout).addView(iv)

                //手指图片
                val finger = ImageView(this)
                finger.setImageResource(R.drawable.game_finger)
                // The finger starts at the centre of the picture.
                finger.x = iv.x + toX / 2
                finger.y = iv.y + toY / 2
                findViewById<ConstraintLayout>(R.id.constraintlayout).addView(finger)
                iv.visibility = View.VISIBLE

                // Both animations use the same deltas and 3 s duration, so the picture and the
                // finger move together. fillAfter holds them at the end point until the listeners
                // act.
                val animation = TranslateAnimation(0.0f, moveToX, 0.0f, moveToY)
                animation.duration = 3000
                animation.fillAfter = true
                iv.startAnimation(animation)
                animation.setAnimationListener(GiftAnimationResetListener(Ref.ObjectRef<ImageView>().apply { element = iv }, this))

                val animationFinger = TranslateAnimation(0f, moveToX, 0f, moveToY)

                animationFinger.duration = 3000
                animationFinger.fillAfter = true

                finger.startAnimation(animationFinger)
                animationFinger.setAnimationListener(GiftAnimationResetListenerCopy(Ref.ObjectRef<ImageView>().apply { element = finger }, this))

            }

        }


    }

    /**
     * unlockTimer is not in `disposables`, so it is disposed here before the base teardown.
     */
    override fun onDestroy() {
        unlockTimer?.dispose()
        super.onDestroy()
    }

    /**
     * Every page inflates the same gift_merge layout. The adapter only supplies the page count,
     * and showUnitLessons fills the content.
     */
    class GiftAdapter : PagerAdapter() {
        private var units: MutableList<GiftUnit> = ArrayList()
        private var currentView: View? = null
        private var primaryView: View? = null
        private var context: Context? = null

        /**
         * Copies the given units into its own list, so later changes to the caller's list do not
         * change the page count until setData runs again.
         */
        fun setData(context1: Context, l: List<GiftUnit>) {
            this.units.clear()
            for (i in l) this.units.add(i)
            notifyDataSetChanged()
            context = context1
        }

        override fun getCount(): Int {
            return this.units.size
        }

        /**
         * Pages are keyed by their own view, so removing that view is all the cleanup needed.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            primaryView = `object` as View
        }

        /**
         * Inflated with no root and added to the container. The view itself is returned as the
         * page key that isViewFromObject matches.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(container.context).inflate(R.layout.gift_merge, null)
            container.addView(view)
            return view
        }
    }
}
