/*
 * Drives a horizontally scrolling lesson path screen as the view half of a presenter pair:
 * LessonPathPresenter loads data and calls back into this activity, which fills three linked
 * RecyclerViews (units, lesson nodes, background) and opens dialogs or other screens. On
 * registration it reads the level and optional follow-up URL from its launch intent, themes the
 * views, hands layout metrics to the presenter and asks it to load. Scrolling the node list is
 * mirrored onto the background list and reported to the presenter, so both lists move together.
 * Changing level is done by relaunching this activity with new extras via restart and finishing
 * the old instance.
 */
package com.dratavia.abc.lessonpath

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseActivity
import com.dratavia.abc.R
import com.dratavia.abc.SuperDialog
import com.dratavia.abc.bean.Config
import com.dratavia.abc.bean.LessonLesson
import com.dratavia.abc.bean.NetResult
import com.dratavia.abc.bean.Node
import com.dratavia.abc.bean.UnitTestInfo
import com.dratavia.abc.dialog.SelectLevelDialog2
import com.dratavia.abc.dialog.UnitTestDialog
import com.dratavia.abc.extensions.*
import com.dratavia.abc.lessonschedule.LessonScheduleActivity
import com.dratavia.abc.nroom.RoomActivity
import com.dratavia.abc.selectlevel.SelectLevelActivity
import com.dratavia.abc.singleactivity.SimpleVideoActivity
import com.dratavia.main_course.CourseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import utils.checkThenRun
import android.widget.LinearLayout

class LessonPathPadActivity : BaseActivity<LessonPathPresenter>(), LessonPathView {
    /**
     * Both adapters are rebuilt each time the presenter delivers new data, so the later selection
     * updates in setUnit and showLessonPage act on the latest instance.
     */
    private var unitAdapter: UnitAdapter? = null
    private var itemAdapter: ItemAdapter? = null
    /**
     * Background image chosen by applyLevelTheme; stays 0 until that runs, which only happens on
     * pads, while phones use a fixed resource instead.
     */
    private var backImageResId = 0
    /**
     * Lazy lookups resolve on first access, so they only find views once the activity's layout has
     * been set.
     */
    private val recyclerviewUnit by lazy { findViewById<RecyclerView>(R.id.recyclerviewUnit) }
    private val recyclerViewItem by lazy { findViewById<RecyclerView>(R.id.recyclerViewItem) }
    private val recyclerViewBg by lazy { findViewById<RecyclerView>(R.id.recyclerViewBg) }
    private val ivBack by lazy { findViewById<ImageView>(R.id.ivBack) }
    private val ivAddTeacher by lazy { findViewById<ImageView>(R.id.ivAddTeacher) }
    private val tvLevel by lazy { findViewById<TextView>(R.id.tvLevel) }
    private val lessonPathLevel by lazy { findViewById<TextView>(R.id.lessonPathLevel) }
    private val ripple by lazy { findViewById<View>(R.id.ripple) }
    private val llLevel by lazy { findViewById<LinearLayout>(R.id.llLevel) }
    private val llLoc by lazy { findViewById<LinearLayout>(R.id.llLoc) }
    private val llBuy by lazy { findViewById<LinearLayout>(R.id.llBuy) }
    private val llTest by lazy { findViewById<LinearLayout>(R.id.llTest) }
    private val llReadlesson by lazy { findViewById<LinearLayout>(R.id.llReadlesson) }

    override fun createPresenter(): LessonPathPresenter {
        return LessonPathPresenter(this)
    }

    override fun onUnitTestResult(info: NetResult<UnitTestInfo>) {
        info.data?.let {
            UnitTestDialog().setCancelClickListener {
                getPresenter()?.updateUnitTest(it)
            }.setItemClickListener { url, unit ->
                getPresenter()?.updateUnitTest(unit)
                openWebActivityForResult(url = url, isPortrait = !it.landscape)
            }.bindData(it).setNotFloat().show(supportFragmentManager)
        }
    }

    private fun applyLevelTheme(level: Int){
        // Both arrays have four entries, index 0 is the fallback theme and indexes 1..3 match
        // levels 1..3 directly, e.g. level 2 uses the third colour of each array and the mipmaps
        // named with suffix 2.
        val mColorArr: Array<String> = arrayOf("#992DAFFF", "#99465AC3", "#99415F87", "#99FF9664")
        val mTextColorArr: Array<String> = arrayOf("#46C3FF", "#468CFA", "#415F87", "#E69664")
        when(level){
            in 1..3->{
                val backGround = recyclerviewUnit.background as? GradientDrawable
                backGround?.setColor(Color.parseColor(mColorArr[level]))
                // getIdentifier returns 0 when no resource of that name exists, so the drawable
                // names must exist for every level in 1..3.
                ivBack.setImageResource(resources.getIdentifier("iv_back_$level", "mipmap", packageName))
                tvLevel.setTextColor(Color.parseColor(mTextColorArr[level]))
                lessonPathLevel.setTextColor(Color.parseColor(mTextColorArr[level]))
                backImageResId = resources.getIdentifier("iv_lesson_path_back_$level", "mipmap", packageName)
            }
            else -> {
                val backGround = recyclerviewUnit.background as? GradientDrawable
                backGround?.setColor(Color.parseColor(mColorArr[0]))
                tvLevel.setTextColor(Color.parseColor(mTextColorArr[0]))
                lessonPathLevel.setTextColor(Color.parseColor(mTextColorArr[0]))
                ivBack.setImageDrawable(resources.getDrawable(R.mipmap.iv_back_0))
                backImageResId = R.mipmap.iv_lesson_path_back_0
            }
        }
        // The ripple view is visible only for level 1 and hidden for all other levels.
        if (level == 1){
            ripple?.show()
        } else {
            ripple?.hide()
        }
    }

    override fun initViews() {
        ivBack.setOnClickListener {
            // Each tracked event is filed under a pad or phone category depending on the device
            // type.
            getPresenter()?.trackEvent(if (AppConfig.isPad) "path_pad" else "path_phone", "path_back", null)
            finish()
        }
        llLevel.setThrottledClickListener(disposables) {
            getPresenter()?.trackEvent(if (AppConfig.isPad) "path_pad" else "path_phone", "path_level", null)
            val ctx:Context = this
            var intent = Intent(ctx, SelectLevelActivity::class.java).putExtra("level", getPresenter()?.level)
            launchIntentForResult(intent, null, null) {
                // Falls back to level 1 if the selection screen returns no level extra.
                val returnLevel = it.getIntExtra("level", 1)
                if (returnLevel != getPresenter()?.level) {
                    getPresenter()?.level = returnLevel
                }
                // The screen is relaunched after every return from level selection, even when the
                // level is unchanged, so the path is rebuilt for the presenter's current level.
                restart(getPresenter()?.level ?: 1, "", true)
            }
        }
        llLoc.setThrottledClickListener(disposables) {
            getPresenter()?.restoreLocation()
        }
        llBuy.setThrottledClickListener(disposables) {
            getPresenter()?.trackEvent(if (AppConfig.isPad) "path_pad" else "path_phone", "path_buy", null)
            // Without a token the four action buttons only switch tabs (loc 0 to 3 in button
            // order); with a token each shows its own banner through the presenter.
            if (!AppConfig.hasToken()) {
                getPresenter()?.selectTab(loc = 0)
            } else {
                getPresenter()?.showBuyBanner()
            }
        }
        llTest.setThrottledClickListener(disposables) {
            getPresenter()?.trackEvent(if (AppConfig.isPad) "path_pad" else "path_phone", "path_test", null)
            if (!AppConfig.hasToken()) {
                getPresenter()?.selectTab(loc = 1)
            } else {
                getPresenter()?.showLevelExamBanner()
            }
        }
        llReadlesson.setThrottledClickListener(disposables) {
            if (!AppConfig.hasToken()) {
                getPresenter()?.selectTab(loc = 2)
            } else {
                getPresenter()?.showReadLessonBanner()
            }
        }
        ivAddTeacher.setThrottledClickListener(disposables) {
            if (!AppConfig.hasToken()) {
                getPresenter()?.selectTab(loc = 3)
            } else {
                getPresenter()?.showAddTeacherBanner()
            }
        }

        recyclerViewItem?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Feeding the same deltas to the background list keeps it aligned with the node
                // list, and the presenter receives them too so it can follow the scroll position.
                recyclerViewBg?.scrollBy(dx, dy)
                getPresenter()?.onScroll(dx, dy)
            }


        })
    }

    override fun onRegisterSuccess() {
        // These extras are the ones written by restart; a fresh launch without them gets level 1,
        // no follow-up URL and landscape true.
        var level = intent.getIntExtra("level", 1)
        var nextUrl = intent.getStringExtra("nextUrl")
        var landscape = intent.getBooleanExtra("landscape", true)
        if (!TextUtils.isEmpty(nextUrl)) {
            // A non-empty nextUrl is opened in a web screen right away, in portrait when the
            // landscape extra is false.
            openWebActivityForResult(url = nextUrl!!, isPortrait = !landscape)
        }
        var screenW = resources.displayMetrics.widthPixels
        var height = resources.getDimension(R.dimen.pt_200)
        var padding = resources.getDimension(R.dimen.pt_100)
        var itemWidth = resources.getDimension(R.dimen.pt_226)

        if (AppConfig.isPad){
            // Theming must run before the background adapter is built below, because it sets
            // backImageResId.
            applyLevelTheme(level)
        }

        getPresenter()?.setLayoutMetrics(level, screenW, height, padding, itemWidth)
        getPresenter()?.loadData()

        recyclerViewBg?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recyclerViewBg?.adapter =
            BackgroundAdapter(
                this,
                if (AppConfig.isPad) backImageResId else R.mipmap.iv_lessonpath_phone_back
            )

        val defaultItemAnimator = DefaultItemAnimator()
        // A zero change duration stops the cross-fade that notifyDataSetChanged would otherwise
        // play on every node when the selection changes.
        defaultItemAnimator.changeDuration = 0
        recyclerViewItem?.itemAnimator = defaultItemAnimator

        recyclerViewItem?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recyclerviewUnit?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    }

    override fun showTitle(level: String) {
        tvLevel.text = level
    }

    override fun showNodes(nodes: Array<Node>?) {
        // Only the decoration at index 0 is removed, so each call replaces the previous path
        // decoration rather than stacking a new one on top.
        if (recyclerViewItem.itemDecorationCount != 0) {
            recyclerViewItem.removeItemDecorationAt(0)
        }
        recyclerViewItem?.addItemDecoration(
            if (AppConfig.isPad)
                PathItemDecoration(this, nodes, getPresenter()?.level ?: 1)
            else
                PhonePathItemDecoration(this, nodes)
        )
    }

    override fun loadConfigs(configs: List<Config>, nodes: Array<Node>, selectedCid: String?, level: Int) {
        // The node adapter is rebuilt with the configs, nodes, selected cid and level, and node
        // clicks are passed straight to the presenter.
        itemAdapter = ItemAdapter(this, configs, nodes, selectedCid, level)
        itemAdapter?.setListener(object : ItemAdapter.OnNodeClickListener {
            override fun onNodeClick(node: Node) {
                getPresenter()?.onNodeClick(node)
            }
        })
        recyclerViewItem?.adapter = itemAdapter
    }

    override fun showLessonPage(level: Int, unit: Int, cid: String?) {
        // Only the selected cid is updated; the full rebind redraws the highlight without an
        // animation because of the zero change duration set earlier.
        itemAdapter?.setSelectedCid(cid)
        itemAdapter?.notifyDataSetChanged()
    }

    override fun showUnitScore(unitCount: Int, mini: Int, unit: Int) {
        unitAdapter = UnitAdapter(this, unitCount, mini, unit)
        unitAdapter?.setListener(object : UnitAdapter.OnUnitClickListener {
            // The click index is 0-based, while selectUnit receives it plus one, e.g. tapping the
            // first unit tracks and scrolls to index 0 but selects unit 1.
            override fun onUnitClick(index: Int) {
                getPresenter()?.trackUnitSelected(index)
                getPresenter()?.scrollToUnitIndex(index)
                getPresenter()?.selectUnit(index + 1)
            }
        })
        recyclerviewUnit.adapter = unitAdapter
    }

    override fun setUnit(index: Int) {
        Logger.i("setUnitAdapter index = $index")
        unitAdapter?.setSelectedPosition(index)
        unitAdapter?.notifyDataSetChanged()
    }

    override fun showUnitStatus(unit: Int, dx: Int) {
        (recyclerViewItem?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(unit, 0)
        recyclerViewBg?.scrollBy(dx, 0)
    }

    override fun selectUnit(index: Int) {
        (recyclerviewUnit.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
    }

    /**
     * Fetches the lesson for cid behind a loading dialog and picks the player by courseware type.
     */
    override fun showMessage(cid: String, url: String?) {
        checkThenRun {
            showLoadingDialog(observable = AppConfig.api.fetchLesson(cid), complete = { data, err ->
                if (err == null) {
                    val lessonLesson = data as LessonLesson
                    // Only the "cocos" courseware type opens CourseActivity, which also gets the
                    // course URL and the test index; every other type opens RoomActivity with the
                    // lesson JSON alone.
                    if (lessonLesson.lesson?.coursewareType == "cocos") {
                        val intent = Intent(this, CourseActivity::class.java)
                        intent.putExtra("course", lessonLesson.lesson?.let { lesson ->
                            AppConfig.gson.toJson(
                                lesson
                            )
                        })
                        intent.putExtra("course_url", url)
                        intent.putExtra("testIndex", AppConfig.testIndex)
                        startActivity(intent)
                    } else {
                        val intent = Intent(this, RoomActivity::class.java)
                        intent.putExtra("course", lessonLesson.lesson?.let { lesson ->  AppConfig.gson.toJson(lesson) })
                        startActivity(intent)
                    }
                } else {
                    // Any error from the fetch shows a retry toast and opens nothing.
                    showToast("加载失败，请重试")
                }
            })
        }
    }

    override fun showMyDialog(
        msg: String,
        confirmTitle: String,
        cancel: String?,
        positive: String?,
        negFunc: (() -> Unit)?,
        posFunc: (() -> Unit)?
    ) {
        showNormalDialog(msg, confirmTitle, cancel, positive, negFunc, posFunc)
    }

    override fun hideLoading() {
        // Fetches the default level list and, on code 200, shows a level choice dialog; the
        // subscription is added to disposables so it is disposed together with the activity's
        // other subscriptions.
        AppConfig.api.fetchDefaultLevel()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code ==200){
                    // Picking a different level relaunches the screen for it, while picking the
                    // current level only refreshes the presenter's data.
                    SelectLevelDialog2().setNotFloat().withData(it.data!!).show(supportFragmentManager, finish = { level ->
                        val returnLevel = level
                        if (returnLevel != getPresenter()?.level) {
                            restart(returnLevel, "", true)
                        } else {
                            getPresenter()?.refresh()
                        }
                    })
                } else {
                    showToast("网络请求失败，请稍后重试")
                }
            },{
                // Network failures and non-200 codes show different toasts and open no dialog.
                showToast("网络错误，请检查网络")
            }).addToDisposeBag(disposables)
    }

    override fun showConfirmDialog(
        nodeCidBuyMsg: String,
        inviteInfo: String?,
        buyUrl: String?,
        byLandscape: Boolean,
        inviteUrl: String?,
        inviteLandscape: Boolean
    ) {
        SuperDialog.Builder(this)
            .setLayoutId(R.layout.dialog_buy_course)
            .setInitView { superDialog, builder ->

                if (nodeCidBuyMsg != null) {
                    superDialog.requireView().findViewById<TextView>(R.id.dialog_buy_title)!!.text = nodeCidBuyMsg
                } else {
                    superDialog.requireView().findViewById<TextView>(R.id.dialog_buy_title)!!.setInvisible()
                }

                superDialog.requireView().findViewById<TextView>(R.id.tv_invite_info)!!.text = inviteInfo

                // Each button dismisses the dialog first; the buy and invite buttons then open
                // their URL, with a null URL passed on as an empty string.
                superDialog.requireView().findViewById<ImageView>(R.id.dialog_buy_close)!!.setOnClickListener {
                        builder?.dismiss()
                    }

                superDialog.requireView().findViewById<TextView>(R.id.dialog_buy_btn)!!.setOnClickListener {
                    builder?.dismiss()
                    openWebActivityForResult(url = buyUrl ?: "", isPortrait = !byLandscape)
                }

                superDialog.requireView().findViewById<TextView>(R.id.dialog_invite_btn)!!.setOnClickListener {
                    builder?.dismiss()
                    openWebActivityForResult(url = inviteUrl ?: "", isPortrait = !inviteLandscape)

                }
            }.show()
    }


    override fun showUnitInfo(
        levelTestUrl: String?,
        readLessonUrl: String?,
        unitTestInfo: String?,
        courseInfo: String?
    ) {
        // The buy button shows only when courseInfo is neither null nor empty.
        llBuy.visibility = if (TextUtils.isEmpty(courseInfo)) View.GONE else View.VISIBLE
        if (levelTestUrl == null) {
            llTest.hide()
            // With the test button hidden, the buy button gets a fixed left margin; the cast needs
            // llBuy's parent to be a RelativeLayout.
            llBuy.layoutParams = (llBuy.layoutParams as RelativeLayout.LayoutParams).apply {
                leftMargin = resources.getDimension(R.dimen.pt_40).toInt()
            }
        }

        if (readLessonUrl == null) {
            llReadlesson.hide()
        } else {
            llReadlesson.show()
        }

        // A non-null unit test info shows the add-teacher button and moves the locate button
        // beside it.
        updateLocLayout(unitTestInfo != null)
    }

    private fun updateLocLayout(test: Boolean) {
        // Rules are added to the existing params object, which stays null and unchanged if the
        // parent is not a RelativeLayout.
        val params = llLoc.layoutParams as? RelativeLayout.LayoutParams
        if (test) {
            ivAddTeacher.show()
            // With the add-teacher button visible, the locate button sits at the start side of it;
            // otherwise it is pinned to the parent's end edge, and in both cases to the bottom.
            params?.addRule(RelativeLayout.START_OF, ivAddTeacher.id)
            params?.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        } else {
            ivAddTeacher.hide()
            params?.addRule(RelativeLayout.ALIGN_PARENT_END)
            params?.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }
        params?.bottomMargin = this.getDimensionPixelSize(R.dimen.pt_15)
        params?.marginEnd = this.getDimensionPixelSize(R.dimen.pt_20)
        if (AppConfig.isPad)
            // The updated params are assigned back, which triggers a new layout, only on pads.
            llLoc.layoutParams = params
    }


    override fun onResume() {
        super.onResume()
        // Resume and pause send matching local broadcasts so a background audio player in the app
        // can start and pause with this screen.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.dratavia.abc.bacmusic.start"))
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.dratavia.abc.bacmusic.pause"))
    }
    
    override fun onRestart() {
        super.onRestart()
        // onRestart runs only when returning from another screen that covered this one, not on
        // first launch, so the presenter refreshes after lesson, web or video screens close.
        getPresenter()?.onResume()
    }

    override fun setLoading(url: String?, landscape: Boolean) {
        // A null URL is opened as an empty string; landscape false means the web screen opens in
        // portrait.
        openWebActivityForResult(url = url ?: "", isPortrait = !landscape)
    }

    override fun openLessonSchedule(cid: String, isRow: Boolean, nodeType: String) {
        // The schedule screen gets the presenter's level, or 1 when the presenter or its level is
        // missing.
        val level = getPresenter()?.level ?: 1
        LessonScheduleActivity.Companion.start(this, cid, isRow, nodeType, level)
    }

    override fun restart(level: Int, nextUrl: String, landscape: Boolean) {
        val i = Intent(this, LessonPathPadActivity::class.java)
        i.putExtra("level", level)
        i.putExtra("nextUrl", nextUrl);
        i.putExtra("landscape", landscape)
        startActivity(i)
        // Passing 0 for both animations makes the swap to the new instance show no transition.
        overridePendingTransition(0, 0);
        // finish is posted to the main thread queue so it runs after startActivity and the
        // transition override have been handled in this call.
        recyclerViewBg?.post({
            finish()
        })
    }

    override fun showLessonDialog(
        code: Int,
        msg: String?,
        funcNeg: (() -> Unit)?,
        funcPos: ((Int) -> Unit)?
    ) {
        // Error codes are routed through the shared API error handler; a relogin outcome goes to
        // finishPage, which starts the login flow.
        handleApiError(code, null, msg, success = funcNeg, other = funcPos, relogin = {
            finishPage()
        })
    }

    override fun playVideo(videoURL: String) {
        val intent = Intent(this, SimpleVideoActivity::class.java)
        intent.putExtra("url", videoURL)
        startActivity(intent)
    }

    override fun finishPage() {
        // Starts login rather than finishing the activity, despite the method name.
        login(true, 0)
    }

    override fun openLink(link: String?) {
        // The link is passed to the phone dialer, with null turned into an empty string.
        dialPhone(link ?: "")
    }

    override fun playAudio(audio: String?) {
        // The audio value is only shown as a toast here; nothing is played.
        showToast(audio ?: "")
    }

    override fun showError(error: String?) {
        // A null error message is replaced by a fixed fallback text in the toast.
        this.showToast(error ?: "发生异常")
    }

    /**
     * Always returns false for this screen.
     */
    fun useDefaultBackgroundMusic(): Boolean {
        return false
    }
}
