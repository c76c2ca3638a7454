/*
 * Drives the shared home screen: it implements the HomeView callbacks that HomePresenter calls
 * with user, welcome-gift, stats and class-map results, and turns them into header updates,
 * dialogs and loading, error and no-network states. Subclasses supply the layout-specific parts
 * through the abstract members, such as loading and error states, config refresh and initViews2.
 * Loads start from initData, onVisible and onRefresh; onRefresh runs only after a 60-second timer
 * has set needLoadData since the last load. The welcome-gift and begin-guide dialogs share state:
 * the guide can take precedence over a gift, closing a gift can lead to the guide, and a guide
 * requested while paused waits in pendingBeginGuide until onResume posts it. A gift that starts
 * login is remembered, so onLoginSuccess can open its page afterwards.
 */
package com.dratavia.abc.nhome.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import com.orhanobut.logger.Logger
import com.dratavia.abc.App
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseFragment
import com.dratavia.abc.BaseActivity
import com.dratavia.abc.Presenter
import com.dratavia.abc.R
import com.dratavia.abc.bean.ActivityBanner
import com.dratavia.abc.bean.BaseLesson
import com.dratavia.abc.bean.NetResult
import com.dratavia.abc.bean.NewHomeConfig
import com.dratavia.abc.bean.PavilionLesson
import com.dratavia.abc.bean.StudyActivityUrl
import com.dratavia.abc.bean.SystemLesson
import com.dratavia.abc.bean.User
import com.dratavia.abc.bean.WelcomeGift
import com.dratavia.abc.dialog.BeginGuideDialog
import com.dratavia.abc.dialog.WelcomeGiftDialog
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.handleFragmentApiError
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.isGone
import com.dratavia.abc.extensions.isVerifyEnabled
import com.dratavia.abc.extensions.launchIntentForResult
import com.dratavia.abc.extensions.openWebActivity
import com.dratavia.abc.extensions.openWebActivityForResult
import com.dratavia.abc.extensions.setThrottledClickListener
import com.dratavia.abc.extensions.setVisibleOrGone
import com.dratavia.abc.extensions.show
import com.dratavia.abc.lessonpath.LessonPathPadActivity
import com.dratavia.abc.lessonschedule.LessonScheduleActivity
import com.dratavia.abc.nhome.HomeView
import com.dratavia.abc.nhome.MainActivity
import com.dratavia.abc.nhome.NetRetryActivity
import com.dratavia.abc.nhome.lesson.HomePresenter
import com.dratavia.abc.nhome.views.CourseGroupView
import com.dratavia.abc.nhome.views.RefreshListener
import com.dratavia.abc.nhome.views.SystemCourseView
import com.dratavia.abc.nhome.views.UserInfoView
import com.dratavia.abc.nlogin.NewLoginActivity
import com.dratavia.abc.selectlevel.SelectLevelActivity
import com.dratavia.abc.set.UserInfoActivity
import com.dratavia.abc.utils.SharedPrefs
import com.tencent.stat.StatService
import java.io.Serializable
import java.util.HashMap
import java.util.Properties
import java.util.concurrent.TimeUnit

abstract class BaseHomeFragment : BaseFragment<HomePresenter, BaseActivity<*>>(), HomeView, RefreshListener {
    /**
     * True only if the user had no token when initViews ran and no newActivity or welcomeGift
     * result has arrived since; the login gift type acts only while it is set, then clears it.
     */
    private var loginGiftPending = false
    protected var currentLesson: BaseLesson? = null
    private var beginGuideDialog: BeginGuideDialog? = null
    /**
     * Holds the begin-guide runnable between scheduling and running; onPause removes it from the
     * decor view, onResume posts it again, and the runnable nulls this field when it runs, so a
     * shown guide is not posted again.
     */
    private var pendingBeginGuide: Runnable? = null
    private var welcomeGiftDialog: WelcomeGiftDialog? = null
    /**
     * Set from the dialog's login request, so onLoginSuccess can open that gift's page.
     */
    private var welcomeGift: WelcomeGift? = null

    /**
     * Holds the stats from showStats: network results replace its contents, while asset results
     * are merged over the existing entries.
     */
    protected val extraData: HashMap<String, Any?> = HashMap()
    /**
     * Written by the 60-second timer on an io thread and read and cleared by onRefresh on the
     * caller's thread, hence volatile.
     */
    @Volatile
    private var needLoadData = true
    val tapCount = 5
    val tapWindowMillis = 3 * 1000
    /**
     * Uptimes of the last tapCount taps, oldest at index 0; it is reset to zeros after the test
     * dialog opens.
     */
    var tapTimestamps = LongArray(tapCount)

    abstract fun setLoadingState(visible: Boolean)
    abstract fun setErrorState(visible: Boolean)

    abstract fun isContentLoaded(): Boolean
    abstract fun isDataReady(): Boolean

    abstract fun refreshConfig(showLoadingFirst: Boolean = true)
    abstract fun onPavilionLesson(lesson: PavilionLesson?, more: CourseGroupView? = null)
    abstract fun onActivityIcon(lesson: BaseLesson?, banner: View? = null)
    abstract fun onActivityBanner(banner: ActivityBanner?, imageUrl: String? = null, image: View? = null)


    override fun showError(error: Throwable) {
        HomeView.Defaults.showError(this, error)
    }

    override fun showHomeConfig(config: NewHomeConfig?, cache: Boolean) {
        HomeView.Defaults.showHomeConfig(this, config, cache)
    }

    override fun showErrorDialog(error: Throwable?, cache: Boolean) {
        HomeView.Defaults.showErrorDialog(this, error, cache)
    }

    override fun createPresenter(): HomePresenter {
        return createHomePresenter()
    }
    override fun showUser(result: User, loadFromAssets: Boolean) {
        // Passes the result code to handleFragmentApiError with blocks that store the user and
        // refresh the header and ranking entry, re-run onVisible, or ask MainActivity to log in
        // again; that helper picks which block runs.
        handleFragmentApiError(result.code, null, null, {
            AppConfig.user = result
            view?.findViewById<UserInfoView?>(R.id.user_info_container)?.updateUserInfo()
            updateRankingEntry()
        }, {}, {

            onVisible()
        }) {
            (baseActivity as MainActivity?)?.login(true, 0)
        }

    }

    override fun showWelcomeGift(gift: WelcomeGift?, loadFromAssets: Boolean) {
        if (gift != null) {
            // False for the two free-lesson keys, so the begin guide never takes precedence over
            // them; any other gift waits behind the guide until the guide has been shown once.
            val checkNewGiftType = gift.activityKey != "freeLesson" && gift.activityKey != "noRegFreeLesson"
            if (shouldShowBeginGuide(checkNewGiftType)) {
                showBeginGuide()
                return
            }
            when (gift.type) {
                "newActivity" -> {
                    loginGiftPending = false
                    val activityKey = gift.activityKey
                    val current = SystemClock.elapsedRealtime()
                    if (activityKey == "freeLesson" || activityKey == "noRegFreeLesson") {
                        showWelcomeGiftDialog(gift, false)
                    } else {
                        // A stored value of 0 means no recorded show time for this activity key,
                        // so the dialog opens at once.
                        if (0L == SharedPrefs.getLong(activityKey)) {
                            showWelcomeGiftDialog(gift, false)
                        } else {
                            // Compares elapsed time since the stored value with the gift's cycle:
                            // stored 10000, now 70000, cycle 60000 gives 60000 >= 60000, so it
                            // shows; a null cycle counts as 0.
                            val lastShow = current - SharedPrefs.getLong(activityKey)
                            if (lastShow >= gift.activityShowCycle ?: 0L) {
                                showWelcomeGiftDialog(gift, false)
                            }
                        }
                    }
                }

                "welcomeGift" -> {
                    loginGiftPending = false
                    // Without the firstInstall flag nothing opens; with it, a custom stat event is
                    // sent and then the dialog opens with firstInstall true.
                    val installed = SharedPrefs.getBoolean("firstInstall")
                    if (!installed) {
                        return
                    }
                    val properties = Properties()
                    properties.setProperty("gift_dialog_show", "gift_dialog_show")
                    StatService.trackCustomKVEvent(App.getInstance(), "first_gift", properties)
                    showWelcomeGiftDialog(gift)
                }

                "login" -> {
                    // Acts only while the login gift is pending, passing the gift's button names,
                    // show type and page URL to NewLoginActivity as extras; the flag is cleared
                    // afterwards, even if the activity is null.
                    if (loginGiftPending) {
                        val activity = baseActivity as MainActivity?
                        if (activity != null) {
                            val intent = fillIntentExtras(Intent(activity, NewLoginActivity::class.java),
                                    Pair("firstButtonName", gift.firstButtonName),
                                    Pair("secondButtonName", gift.secondButtonName),
                                    Pair("showType", gift.showType),
                                    Pair("pageShowURL", gift.pageShowURL)
                            )
                            // Runs when the login screen returns a result: when the gift has a
                            // non-empty activityURL, the study activity URL is fetched, and only a
                            // 200 code with a non-empty value opens the gift's activityURL. Fetch
                            // errors are dropped.
                            activity.launchIntentForResult(intent, null, null) {
                                val activityURL = gift.activityURL
                                if (activityURL != null && activityURL.isNotEmpty()) {
                                    val subscription = AppConfig.api.fetchStudyActivityUrl()
                                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                            .subscribe(io.reactivex.functions.Consumer<NetResult<StudyActivityUrl>> { result ->
                                                if (result.code == 200) {
                                                    if (result.data?.studyActivityUrl?.isNotEmpty() == true) {
                                                        (baseActivity as MainActivity?)?.openWebActivityForResult(gift.activityURL.orEmpty(), isPortrait = !gift.landscape)
                                                    }
                                                }
                                            }, io.reactivex.functions.Consumer<Throwable> { })
                                    subscription.addToDisposeBag(disposables)
                                }
                            }
                        }
                        loginGiftPending = false
                    }
                }
            }

        } else if (shouldShowBeginGuide()) {
            // A null gift still lets the begin guide show if it has not been shown yet.
            showBeginGuide()
        }
    }
    /**
     * True only when the caller's check holds and AppConfig says the guide has not been shown;
     * with the default check it depends on that flag alone.
     */
    private fun shouldShowBeginGuide(check: Boolean = true): Boolean {
        return check && AppConfig.shownBeginGuide.not()
    }

    /**
     * Does nothing without a token. Any shown guide and any queued runnable are cleared first, so
     * repeated calls leave at most one guide pending, posted after 300 ms only while the fragment
     * is resumed.
     */
    private fun showBeginGuide() {
        if (!AppConfig.hasToken()) {
            return
        }
        Logger.d("showBeginGuide ")
        dismissBeginGuide()
        pendingBeginGuide?.let { requireActivity().window.decorView.removeCallbacks(it) }
        val guideRunnable = Runnable {
            pendingBeginGuide = null
            beginGuideDialog = BeginGuideDialog().setNotFloat() as BeginGuideDialog
            beginGuideDialog?.show(childFragmentManager)
        }
        pendingBeginGuide = guideRunnable
        // Asked for while paused, it waits for onResume, which posts it.
        if (isResumed) requireActivity().window.decorView.postDelayed(guideRunnable, 300)


    }

    private fun dismissBeginGuide() {
        beginGuideDialog?.dismiss()
        beginGuideDialog = null
    }
    /**
     * Dismisses any open gift dialog before building the new one, so welcomeGiftDialog keeps one
     * dialog. firstInstall defaults to true for the welcomeGift type, and newActivity gifts pass
     * false.
     */
    private fun showWelcomeGiftDialog(gift: WelcomeGift, firstInstall: Boolean = true) {
        welcomeGiftDialog?.dismiss()
        welcomeGiftDialog = WelcomeGiftDialog()
                .setOnToLogin { dialog, data ->
                    Logger.d("WelcomeGiftDialog dialog = $dialog")
                    welcomeGift = data
                    // On phones where isVerifyEnabled holds, login first goes through
                    // MainActivity.toOAuthLogin, whose callback opens NewLoginActivity; otherwise
                    // NewLoginActivity opens directly. Both paths open the gift page on a result,
                    // dismiss the dialog on result or cancel, and set autoRefresh false.
                    if (!AppConfig.isPad && requireContext().isVerifyEnabled()) {
                        (baseActivity as MainActivity?)?.toOAuthLogin(true, 1, { _, _ ->
                            autoRefresh = false
                            requireActivity().launchIntentForResult(Intent(requireActivity(), NewLoginActivity::class.java).also {
                                it.putExtra("resultOk", true)
                            }, null, null) {
                                handleGiftPage(gift)
                                dialog.dismissAllowingStateLoss()
                            }.cancel {
                                dialog.dismissAllowingStateLoss()
                            }
                        }, false)
                    } else {
                        requireActivity().launchIntentForResult(Intent(requireActivity(), NewLoginActivity::class.java).also {
                            it.putExtra("resultOk", true)
                        }, null, null) {
                            autoRefresh = false
                            handleGiftPage(gift)
                            dialog.dismissAllowingStateLoss()
                        }.cancel {
                            autoRefresh = false
                            dialog.dismissAllowingStateLoss()
                        }
                    }
                }
                .setOnImageClick {
                    handleGiftPage(gift)
                }
                .setOnCloseClick {

                    // Only a close reported as 1 can lead to the begin guide.
                    if (shouldShowBeginGuide(it == 1)) {
                        showBeginGuide()
                    }
                }
                .setFirstInstall(firstInstall)
                .setGift(gift)
                .setNotFloat() as WelcomeGiftDialog
        welcomeGiftDialog?.show(childFragmentManager)
    }

    /**
     * toPage 2 opens pageURL full screen, portrait unless the gift is landscape; 4 switches
     * MainActivity to its lesson tab; any other value opens LessonPathPadActivity. A null gift
     * does nothing.
     */
    private fun handleGiftPage(gift: WelcomeGift?) {
        gift?.let {
            when (it.toPage) {
                2 -> context?.openWebActivity(it.pageURL.orEmpty(), isFullScreen = true, isPortrait = !it.landscape)
                4 -> (baseActivity as MainActivity?)?.openLessonTab()
                else -> startActivity(Intent(context, LessonPathPadActivity::class.java))
            }
        }
    }

    // Copies each pair into the intent as an extra of the matching type.
    private fun fillIntentExtras(intent: Intent, vararg params: Pair<String, Any?>): Intent {
        for (param in params) {
            val value = param.second
            when (value) {
                // A null value uses the Serializable overload, so the call resolves to a single
                // putExtra.
                null -> intent.putExtra(param.first, null as Serializable?)
                is Int -> intent.putExtra(param.first, value)
                is Long -> intent.putExtra(param.first, value)
                is CharSequence -> intent.putExtra(param.first, value)
                is String -> intent.putExtra(param.first, value)
                is Float -> intent.putExtra(param.first, value)
                is Double -> intent.putExtra(param.first, value)
                is Char -> intent.putExtra(param.first, value)
                is Short -> intent.putExtra(param.first, value)
                is Boolean -> intent.putExtra(param.first, value)
                is Serializable -> intent.putExtra(param.first, value)
                is Bundle -> intent.putExtra(param.first, value)
                is Parcelable -> intent.putExtra(param.first, value)
                is Array<*> -> when {
                    // Object arrays are taken only for CharSequence, String or Parcelable
                    // elements; any other element or value type throws.
                    value.isArrayOf<CharSequence>() -> intent.putExtra(param.first, value)
                    value.isArrayOf<String>() -> intent.putExtra(param.first, value)
                    value.isArrayOf<Parcelable>() -> intent.putExtra(param.first, value)
                    else -> throw Exception("Intent extra ${param.first} has wrong type ${value.javaClass.name}")
                }
                is IntArray -> intent.putExtra(param.first, value)
                is LongArray -> intent.putExtra(param.first, value)
                is FloatArray -> intent.putExtra(param.first, value)
                is DoubleArray -> intent.putExtra(param.first, value)
                is CharArray -> intent.putExtra(param.first, value)
                is ShortArray -> intent.putExtra(param.first, value)
                is BooleanArray -> intent.putExtra(param.first, value)
                else -> throw Exception("Intent extra ${param.first} has wrong type ${value.javaClass.name}")
            }
        }
        return intent
    }

    /**
     * Also clears the remembered gift, so a later onLoginSuccess opens nothing.
     */
    fun dismissWelcomeGift() {
        welcomeGiftDialog?.dismissAllowingStateLoss()
        welcomeGiftDialog = null
        welcomeGift = null
    }

    /**
     * Opens the remembered gift's page before closing the dialog; the order matters because
     * dismissWelcomeGift clears welcomeGift.
     */
    fun onLoginSuccess() {
        Logger.d("onLoginSuccess welcomeGift = $welcomeGift")
        handleGiftPage(welcomeGift)
        dismissWelcomeGift()
    }


    open fun createHomePresenter(): HomePresenter = HomePresenter(this)

    override fun initViews(){
        // Captured before the views are wired: the login gift type acts only when the user had no
        // token at this point.
        loginGiftPending = !AppConfig.hasToken()

        view?.findViewById<View?>(R.id.user_info_container)?.setThrottledClickListener(disposables) {
            (baseActivity as MainActivity?)?.trackEvent(if (AppConfig.isPad) "home_pad" else "home_phone", "home_head", null)
            // With a token, pads open UserInfoActivity and phones switch to tab 2; without one,
            // both branches show MainActivity's pending dialog.
            if (AppConfig.hasToken()) {
                if (AppConfig.isPad) {
                    startActivity(Intent(context, UserInfoActivity::class.java))
                } else {
                    (baseActivity as MainActivity?)?.selectTab(2)
                }
            } else if (SharedPrefs.getString("homeText") == resources.getString(R.string.register_have_gift)) {
                (baseActivity as MainActivity?)?.showPendingDialog()
            } else {
                (baseActivity as MainActivity?)?.showPendingDialog()
            }
        }
        view?.findViewById<View?>(R.id.home_nonet_bac)?.setOnClickListener {
            // Retry opens only when the loading group is gone, so taps during a load are ignored;
            // on the retry screen's result, showNetError shows loading again and reloads through
            // onVisible.
            if (view?.findViewById<Group?>(R.id.group_net_loading)?.isGone() == true) {
                requireActivity().launchIntentForResult(Intent(requireActivity(), NetRetryActivity::class.java), null, null) {
                    showNetError()
                }
            }
        }

        initViews2()
        // Opens the test dialog after tapCount taps within tapWindowMillis
        requireView().findViewById<View>(R.id.home_test_open).setOnClickListener {

            // Shifts the history left and appends now. With 5 taps and a 3000 ms window, taps at
            // 1000, 1500, 2000, 2500 and 3200 leave 1000 at index 0, and 1000 >= 3200 - 3000 opens
            // the dialog; a first tap at 100 would not.
            System.arraycopy(tapTimestamps, 1, tapTimestamps, 0, tapTimestamps.size - 1);
            tapTimestamps[tapTimestamps.size - 1] = SystemClock.uptimeMillis();
            if (tapTimestamps[0] >= SystemClock.uptimeMillis() - tapWindowMillis)
            {
                tapTimestamps = LongArray(tapCount)
                (baseActivity as MainActivity?)?.showTestDialog()
            }
        }
        view?.findViewById<ImageView?>(R.id.ranking_list)?.let {
            // Ranking taps are throttled to one per second; the page opens full screen with the
            // user's encourage list URL, portrait unless listLandscape is true.
            com.jakewharton.rxbinding2.view.RxView.clicks(it).map(com.jakewharton.rxbinding2.internal.AnyToUnit)
                    ?.throttleFirst(1L, TimeUnit.SECONDS)
                    ?.subscribe(io.reactivex.functions.Consumer<Unit> {
                        val activity = baseActivity as MainActivity?
                        if (activity != null) {
                            val user = AppConfig.user
                            val encourageListUrl = user?.encourageInfo?.encourageListUrl
                            val landscape = AppConfig.user?.encourageInfo?.listLandscape ?: false
                            activity.openWebActivityForResult(encourageListUrl.orEmpty(), isFullScreen = true, isPortrait = !landscape)
                        }
                    })
                    ?.addToDisposeBag(disposables)
        }

        // Marks data as stale every 60 s, so the next onRefresh reloads; the first tick comes 60 s
        // after initViews.
        val autoRefreshSubscription = io.reactivex.Observable.interval(60L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(io.reactivex.functions.Consumer<Long> {
                    needLoadData = true
                })
        autoRefreshSubscription.addToDisposeBag(disposables)
    }

    override fun onRefresh() {
        Logger.d("onLoadData")
        // Reloads at most once per timer tick: a refresh at 0 s loads and clears the flag, one at
        // 30 s is skipped, and the next one after the 60 s tick loads again. isDataReady must also
        // hold.
        if (needLoadData && isDataReady()) {
            (presenter as HomePresenter?)?.cancelRequests()
            showLoadingState()
            reloadUserInfo()
            refreshConfig(false)
            needLoadData = false
        }
    }

    private fun reloadUserInfo() {
        // With a token, the presenter loads the user and the result comes back through showUser;
        // without one, the header and ranking entry are refreshed from the current AppConfig state
        // at once.
        if (AppConfig.hasToken()) {
            (presenter as HomePresenter?)?.loadUser()
        } else {
            (view?.findViewById<View>(R.id.user_info_container) as UserInfoView).updateUserInfo()
            updateRankingEntry()
        }
    }

    /** BaseActivity hands on the login and logout broadcasts here: the header shows who is signed in. */
    override fun onVisibilityChanged(visible: Boolean) {
        reloadUserInfo()
    }

    /**
     * Also called from showUser and showNetError. It cancels the presenter's pending requests,
     * then reloads the user, the welcome gift and the config, passing false to refreshConfig.
     */
    override fun onVisible() {

        (presenter as HomePresenter?)?.cancelRequests()
        reloadUserInfo()
        refreshHomeData()
        refreshConfig(false)
    }

    /**
     * The first load uses refreshConfig's default of true, while later reloads pass false.
     */
    override fun initData() {

        reloadUserInfo()
        refreshHomeData()
        refreshConfig()
    }

    private fun refreshHomeData() {
        // The gift type defaults to 2; a set firstInstall flag or an entry of to_home gives 1, and
        // the entry is cleared so it counts once.
        var giftType = 2
        val installed = SharedPrefs.getBoolean("firstInstall")
        if (installed || "to_home" == AppConfig.entry) {
            giftType = 1
            AppConfig.entry = null
        }
        (presenter as HomePresenter?)?.loadWelcomeGift(giftType, AppConfig.channel, AppConfig.existFlag)
    }

    override fun dispatchIntent(intent: Intent) {
        // Only the network-change action is handled; other intents are ignored.
        when (intent.action) {
            "com.dratavia.abc.net.changed" -> onNetStatusChanged()
        }
    }

    override fun showStats(map: Map<String, Any?>, loadFromAssets: Boolean, timeCost: Int) {
        // Expired when timeCost is non-zero and equals the map's size, e.g. timeCost 3 with three
        // entries; an asset load or an expired result runs the network check on the layout.
        val timeCostExpired = timeCost != 0 && timeCost == map.size
        if (isContentLoaded()) {
            hideLoadingState()
        }
        if (loadFromAssets || timeCostExpired) {
            showNoNetLayoutIfNoAccount()
        }

        if (!loadFromAssets) {
            extraData.clear()
        }

        extraData.putAll(map)
    }

    override fun showClassMap(types: Map<String, Class<*>>, loadFromAssets: Boolean, timeCost: Int) {
        // An empty map changes nothing. Only network results run the no-network check and ask the
        // presenter for the lesson lists of these types.
        if (types.isNotEmpty()) {
            if (isContentLoaded()) {
                hideLoadingState()
            }
            if (!loadFromAssets) {
                showNetErrorIfNoAccount()
                (presenter as HomePresenter?)?.loadLessonLists(types)
            }
        }
    }

    /**
     * Shows the subclass loading state, the background and the loading group; hideLoadingState
     * reverses each step.
     */
    open fun showLoadingState() {
        setLoadingState(true)
        view?.findViewById<View?>(R.id.home_nonet_bac)?.show()
        view?.findViewById<androidx.constraintlayout.widget.Group?>(R.id.group_net_loading)?.show()
    }

    open fun hideLoadingState() {
        setLoadingState(false)
        view?.findViewById<View?>(R.id.home_nonet_bac)?.hide()
        view?.findViewById<androidx.constraintlayout.widget.Group?>(R.id.group_net_loading)?.hide()
    }

    fun showNoNetLayoutIfNoAccount() {

        // Runs only while a network is up (networkType is not "none"), and then hides both the background and the
        // loading group.
        if (AppConfig.networkType != "none") {
            view?.findViewById<View?>(R.id.home_nonet_bac)?.hide()
            view?.findViewById<androidx.constraintlayout.widget.Group?>(R.id.group_net_loading)?.hide()
        }
    }

    fun showNetErrorIfNoAccount() {
        // Shows the error group and background, and hides the loading group, only while no network is up.
        if (AppConfig.networkType == "none") {
            view?.findViewById<androidx.constraintlayout.widget.Group?>(R.id.group_net_error)?.show()
            view?.findViewById<View?>(R.id.home_nonet_bac)?.show()
            view?.findViewById<androidx.constraintlayout.widget.Group?>(R.id.group_net_loading)?.hide()
        }
    }

    private fun showNetError() {
        view?.findViewById<androidx.constraintlayout.widget.Group?>(R.id.group_net_error)?.hide()
        view?.findViewById<View?>(R.id.home_nonet_bac)?.show()
        view?.findViewById<androidx.constraintlayout.widget.Group?>(R.id.group_net_loading)?.show()

        onVisible()
    }

    open fun onNetStatusChanged() {
        // netOk is true when networkType is none; then the background and error group show, the
        // loading group hides, and setErrorState receives false.
        val netOk = AppConfig.networkType == "none"
        view?.findViewById<View?>(R.id.home_nonet_bac)?.setVisibleOrGone(netOk)
        view?.findViewById<androidx.constraintlayout.widget.Group?>(R.id.group_net_error)?.setVisibleOrGone(netOk)
        view?.findViewById<androidx.constraintlayout.widget.Group?>(R.id.group_net_loading)?.hide()

        setErrorState(netOk.not())
    }

    /**
     * Opens level selection for the given level, marked as coming from home and heading to the
     * path.
     */
    protected fun openLevelSelect(level: Int) {
        Intent(context, SelectLevelActivity::class.java).apply {
            putExtra("level", level)
            putExtra("toPath", true)
            putExtra("from", "home")
            startActivity(this)
        }

    }

    override fun onPause() {
        // Cancels pending requests and unposts a queued guide but keeps pendingBeginGuide, so
        // onResume posts it again; a guide already on screen is dismissed.
        super.onPause()
        (presenter as HomePresenter?)?.cancelRequests()
        pendingBeginGuide?.let { activity?.window?.decorView?.removeCallbacks(it) }
        dismissBeginGuide()
    }

    override fun onResume() {
        super.onResume()
        // Reposts a guide queued while paused with the same 300 ms delay used in showBeginGuide.
        pendingBeginGuide?.let { activity?.window?.decorView?.postDelayed(it, 300) }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDetach() {
        super.onDetach()
    }

    abstract fun initViews2()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    protected fun onSystemLesson(view: SystemCourseView, data: SystemLesson) {
        // State 0 routes by toPage: 0 opens the lesson path at the lesson's level, 1 the schedule
        // with its cid or an empty string, 2 the web page, 3 level selection; other toPage values
        // and states do nothing. State 1 logs an event and opens level selection.
        view.bindLesson(data) { state, bean ->
            when (state) {
                0 -> when (bean.toPage) {
                    0 -> {
                        (baseActivity as MainActivity?)?.trackEvent("home_phone", "to_course_path", null)
                        Intent(context, LessonPathPadActivity::class.java).apply {
                            putExtra("level", bean.level)
                            startActivity(this)
                        }
                    }

                    1 -> {
                        LessonScheduleActivity.start(requireActivity(), bean.cid ?: "", true, "", bean.level)
                    }
                    2 -> (baseActivity as MainActivity?)?.openWebActivityForResult(bean.pageUrl.orEmpty(), isFullScreen = true, isPortrait = !bean.landscape)
                    3 -> openLevelSelect(bean.level)
                }
                1 -> {
                    (baseActivity as MainActivity?)?.trackEvent(if (AppConfig.isPad) "home_pad" else "home_phone", "to_course_level", null)
                    openLevelSelect(bean.level)
                }
            }
        }
    }

    private fun updateRankingEntry() {
        // The ranking button shows only when the user has an encourage list URL; otherwise it is
        // hidden.
        AppConfig.user?.encourageInfo?.encourageListUrl?.let {
            view?.findViewById<ImageView?>(R.id.ranking_list)?.show()
        } ?: view?.findViewById<ImageView?>(R.id.ranking_list)?.hide()
    }
}
