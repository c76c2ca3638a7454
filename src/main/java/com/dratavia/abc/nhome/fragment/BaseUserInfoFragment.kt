/*
 * Shows the user's profile header and a settings page built from server data, and runs the WeChat
 * bind switch. A SettingPresenter from the overridable createSettingPresenter loads the user and
 * the setting info in initData and again in every onVisible. Results come back through showUser
 * and showSettingInfo, which fill the header and the score, course, promotion and content
 * sections. The shared AppConfig.user is written by showUser and by the bind and unbind results,
 * and read by updateUserInfo. The bind switch is reset on each toggle and set to its final state
 * only when a bind or unbind finishes, which can happen later through a broadcast handled in
 * dispatchIntent.
 */
package com.dratavia.abc.nhome.fragment

import android.content.Intent
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sollavel.wmzx.customcardview.library.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.view.clicks
import com.orhanobut.logger.Logger
import com.dratavia.abc.App
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseActivity
import com.dratavia.abc.BaseFragment
import com.dratavia.abc.Presenter
import com.dratavia.abc.R
import com.dratavia.abc.bean.CourseItem
import com.dratavia.abc.bean.Promotion
import com.dratavia.abc.bean.ScoreInfo
import com.dratavia.abc.bean.SettingInfo
import com.dratavia.abc.bean.User
import com.dratavia.abc.dialog.WxBindDialog
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.getDimensionFloat
import com.dratavia.abc.extensions.getDimensionPixelSize
import com.dratavia.abc.extensions.handleFragmentApiError
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.launchIntentForResult
import com.dratavia.abc.extensions.openWebActivityForResult
import com.dratavia.abc.extensions.setCheckedSilently
import com.dratavia.abc.extensions.setInvisible
import com.dratavia.abc.extensions.setVisibleOrGone
import com.dratavia.abc.extensions.show
import com.dratavia.abc.extensions.showConfirmDialog
import com.dratavia.abc.extensions.showToast
import com.dratavia.abc.extensions.subscribeWithBag
import com.dratavia.abc.gift.GiftActivity
import com.dratavia.abc.nhome.adapter.SettingAdapter
import com.dratavia.abc.nhome.dialog.UserDialog
import com.dratavia.abc.nlogin.NewLoginActivity
import com.dratavia.abc.nlogin.banner.LoginBannerActivity
import com.dratavia.abc.set.SetActivity
import com.dratavia.abc.set.SettingPresenter
import com.dratavia.abc.set.SettingView
import com.dratavia.abc.utils.SharedPrefs
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.stat.StatService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Properties
import java.util.concurrent.TimeUnit

open class BaseUserInfoFragment<T : BaseActivity<*>> : BaseFragment<Presenter, T>(),
    CompoundButton.OnCheckedChangeListener, SettingView {

    /**
     * The switch that fired the last check change, kept so that bindWeChat can set its final state
     * after the WeChat reply broadcast arrives.
     */
    private var bindWxSwitch: CompoundButton? = null
    /**
     * The single list used on phones. It is reused across refreshes so initContentLists adds the
     * same view again, and onDestroyView clears it so it does not outlive the view.
     */
    private var contentRecycler: RecyclerView? = null

    override fun getLayoutId(): Int = R.layout.fragment_user_info

    override fun createPresenter(): Presenter {
        return createSettingPresenter()
    }


    /**
     * Subclasses can supply their own presenter here. createPresenter returns whatever this gives,
     * and the rest of the class casts presenter back to SettingPresenter.
     */
    open fun createSettingPresenter(): SettingPresenter {
        return SettingPresenter(this)
    }

    override fun initData() {
        (presenter as SettingPresenter?)?.loadUserInfo()

        (presenter as SettingPresenter?)?.loadSettingInfo()
    }

    override fun initViews() {
        set_name_tv.setVisibleOrGone(true)
        set_age_tv.setVisibleOrGone(true)

        // The profile dialog opens by itself once per account, and only while the user has no
        // eng_name. The flag key is prefixed with the drataviaId and set to false right after
        // showing.
        if (AppConfig.user?.eng_name.isNullOrEmpty() && SharedPrefs.getBoolean("${AppConfig.drataviaId}showUserDialog", true)) {
            showUserDialog()
            SharedPrefs.put("${AppConfig.drataviaId}showUserDialog", false)
        }


        // throttleFirst drops taps within one second of the last accepted one, so a double tap
        // opens only one dialog.
        set_head_iv.clicks()
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                showUserDialog()
            }.addToDisposeBag(disposables)
    }



    /**
     * The switch never keeps the user's new value directly. It is first put back silently to its
     * previous state, without calling this listener again, and only a successful bind or unbind
     * changes it. Turning it on starts WeChat authorization when the app is installed and
     * otherwise opens the login screen. Turning it off asks for confirmation first.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        // Stored so that bindWeChat, which finishes only after the reply broadcast, knows which
        // switch to update.
        bindWxSwitch = compoundButton
        Logger.d("$bindWxSwitch,isCheck = $isChecked")
        compoundButton?.setCheckedSilently(!isChecked,this)
        if (isChecked) {
            // The comparison with true treats a null wxApi the same as WeChat not being installed,
            // so the user goes to the login screen.
            if (AppConfig.wxApi?.isWXAppInstalled == true) {
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                // Echoed back as the "type" extra of the wechat return broadcast
                req.state = "dratavia_set"
                AppConfig.wxApi?.sendReq(req)
            } else {
                // The trailing lambda is the result callback. It marks the switch bound, shows the
                // success dialog and logs a tracking event.
                requireActivity().launchIntentForResult(Intent(requireActivity(), NewLoginActivity::class.java).apply {
                    putExtra("action", 5)
                    putExtra("resultOk", true)
                }, null, null) {
                    compoundButton?.setCheckedSilently(true,this)
                    showBindSuccessDialog()

                    StatService.trackCustomKVEvent(App.getInstance(), "mine", Properties().apply {
                        setProperty("bind_wechat", "bind_wechat")
                    })
                }
            }
        } else {
            baseActivity?.let {
                it.showConfirmDialog(title = "", msg = getString(R.string.set_unbindwx_message), confirmText = "确定", cancelText = "取消") { which, _ ->
                    Logger.d(which.toString())
                    // Only which == 1 starts the unbind; any other choice leaves the switch on,
                    // where it was reset.
                    if (which == 1) {
                        unbindWeChat(compoundButton)
                    }
                }
            }
        }
    }

    private fun showUserDialog() {
        // When the dialog reports a change, the header is redrawn from AppConfig.user.
        UserDialog().setChangedCallback {
            updateUserInfo()
        }.show(requireFragmentManager(), "user_dialog")
    }

    fun showBindSuccessDialog() {
        WxBindDialog(context!!).showDialog(null)
    }

    /**
     * On success the shared user's hasWX becomes 0 and the switch goes off. On an API error code
     * or a failed request the switch goes back on, matching the account that is still bound.
     */
    private fun unbindWeChat(compoundButton: CompoundButton?) {
        AppConfig.api.unbindWx().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWithBag(context, disposables, { result ->
            Logger.json(AppConfig.gson.toJson(result))
            handleFragmentApiError(result.code, "", "", {
                AppConfig.user?.hasWX = 0
                compoundButton?.setCheckedSilently(false,this)
            }, other = {
                compoundButton?.setCheckedSilently(true,this)
            })
        }, {
            compoundButton?.setCheckedSilently(true,this)
            requireContext().showToast("")
        })
    }

    /**
     * Reloads both the user and the setting info each time the fragment becomes visible. It also
     * serves as the relogin retry in showUser and as the handler for the change.user broadcast.
     */
    override fun onVisible() {
        super.onVisible()
        (presenter as SettingPresenter?)?.loadUserInfo()
        (presenter as SettingPresenter?)?.loadSettingInfo()
    }

    /**
     * Draws the header from AppConfig.user. With no user, the empty load leaves the placeholder
     * head and the name and age are hidden. With a user but no eng_name, the name row is hidden as
     * well.
     */
    private fun updateUserInfo() {
        if (AppConfig.user == null) {
            Glide.with(set_head_iv.context)
                .load("")
                .apply(RequestOptions().placeholder(R.drawable.user_head).circleCrop())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(set_head_iv)
            set_name_tv.setInvisible()
            set_age_tv.setInvisible()
            updateMedalHead(true)
        } else {
            Glide.with(set_head_iv.context)
                .load(AppConfig.user?.photo)
                .apply(RequestOptions().placeholder(R.drawable.user_head).circleCrop())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(set_head_iv)
            set_name_tv.text = AppConfig.user?.eng_name ?: "Name"
            set_age_tv.text = "${AppConfig.user?.age}岁"
            // Gender "1" enables the age text and picks the female icon. Any other value, null
            // included, picks the male icon.
            set_age_tv.isEnabled = AppConfig.user?.gender == "1"
            Glide.with(genderIcon.context)
                .applyDefaultRequestOptions(RequestOptions())
                .load(if (AppConfig.user?.gender == "1") R.drawable.set_female else R.drawable.set_male)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(genderIcon)

            if (AppConfig.user?.eng_name.isNullOrEmpty()) {
                set_name_tv.setInvisible()
                set_age_tv.setInvisible()
                genderIcon.setInvisible()
                nameLine.setInvisible()
            } else {
                set_name_tv.show()
                set_age_tv.show()
                genderIcon.show()
                nameLine.show()
            }

            // The medal is hidden when the ability medal id is null or 0; any other id shows its
            // drawable.
            updateMedalHead(
                AppConfig.user?.encourageInfo?.abilityMedalId == null ||
                    AppConfig.user?.encourageInfo?.abilityMedalId == 0
            )
        }
    }

    override fun showSettingInfo(info: SettingInfo?) {
        // A null info leaves every section as it was.
        info?.apply {
            initScoreView(remainingLessons, integrals, encourage)
            initCourseView(courseItems)
            initPromotion(promotion)
            initContent(settingItems)
        }
    }

    override fun showUser(result: User) {
        // On success the fresh user replaces AppConfig.user before the header is redrawn. On
        // relogin, onVisible reloads everything.
        handleFragmentApiError(result.code, null, null, {
            AppConfig.user = result
            updateUserInfo()
        }, relogin = {
            onVisible()
        })
    }

    private fun initScoreView(
        remainingLesson: ScoreInfo?,
        integrals: ScoreInfo?,
        encourage: ScoreInfo?
    ) {
        // The LinkedHashMap keeps the order remaining, integrals, encourage, and null entries are
        // skipped. For example, if only integrals is present the map holds one entry, and if none
        // are present the container is hidden.
        val scores = LinkedHashMap<String, ScoreInfo>().apply {
            Logger.d("initScoreView")
            remainingLesson?.let { put("remaining", it) }
            integrals?.let { put("integrals", it) }
            encourage?.let { put("encourage", it) }
        }
        if (scores.size == 0) {
            scoreContainer?.hide()
        } else {
            scoreContainer?.show()
        }
        // Clicks with a blank url do nothing. A true sign opens the page with isPortrait false.
        scoreContainer?.bindScores(scores, disposables,
            { url, sign ->
                if (url.isNotBlank()) {
                    baseActivity?.openWebActivityForResult(
                        url.orEmpty(),
                        isPortrait = !sign
                    )
                }
            })
    }

    private fun initCourseView(courseItems: List<CourseItem>?) {
        if (courseItems.isNullOrEmpty()) {
            courseCard.hide()
        } else {
            courseCard.show()
            // Items of type "gift" open GiftActivity whatever their url. Other items open their
            // url only when it is not blank.
            courseContainer.bindItems(courseItems, disposables, { url, sign, type ->
                when (type) {
                    "gift" -> {
                        baseActivity?.startActivity(Intent(context, GiftActivity::class.java))
                    }
                    else -> if (url.isNotBlank()) {
                        baseActivity?.openWebActivityForResult(
                            url.orEmpty(),
                            isPortrait = !sign
                        )
                    }
                }
            })
        }
    }

    private fun initPromotion(promotion: Promotion?) {
        promotion?.let {
            promotionContainer?.show()
            promotionContainer.bind(it, disposables) { url, sign ->
                if (url.isNotBlank()) {
                    baseActivity?.openWebActivityForResult(url.orEmpty(), isPortrait = !sign)
                }
            }
        } ?: promotionContainer?.hide()
    }

    private fun initContent(settingItems: List<List<CourseItem>>?) {
        if (settingItems.isNullOrEmpty()) {
            contentContainer.hide()
        } else {
            initContentLists(settingItems)
        }
    }

    /**
     * Builds a SettingAdapter over a copy of the list. Page 0 opens the url. Any other page opens
     * SetActivity, and its result callback starts LoginBannerActivity and finishes the host
     * activity. dynamic becomes showLastDivider, and the pad layout passes false.
     */
    private fun initRecyclerView(recyclerView: RecyclerView, lists: List<CourseItem>, dynamic: Boolean = true) {
        SettingAdapter(
            requireContext(),
            lists.toMutableList(),
            disposables,
            { url, sign, page ->
                Logger.d("$url,toPage = $page")
                if (page == 0) {
                    if (url.isNotBlank()) {
                        baseActivity?.openWebActivityForResult(url.orEmpty(), isPortrait = !sign)
                    }
                } else {
                    requireActivity().launchIntentForResult(
                        Intent(
                            requireActivity(),
                            SetActivity::class.java
                        ), null, null
                    ) {
                        startActivity(Intent(requireContext(), LoginBannerActivity::class.java))
                        baseActivity?.finish()
                    }
                }
            },
            this,
            showLastDivider = dynamic
        ).also {
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            recyclerView.adapter = it
            // With nested scrolling off, the list does not scroll on its own inside a scrolling
            // parent.
            recyclerView.isNestedScrollingEnabled = false
        }
    }

    private fun initContentLists(settingItems: List<List<CourseItem>>) {
        contentContainer.show()
        // The container is cleared first so that repeated loads, one per onVisible, do not stack
        // duplicate lists.
        contentContainer.removeAllViews()
        // On a pad each inner list gets its own card with its own RecyclerView, and every card
        // except the first gets a top margin. On a phone all inner lists are joined in order into
        // one list, so [[a,b],[c]] becomes [a,b,c].
        if (AppConfig.isPad) {
            settingItems.forEachIndexed { index, list ->
                list?.let {
                    RecyclerView(requireContext()).also { recyclerView ->
                        LayoutInflater.from(requireContext())
                            .inflate(R.layout.layout_cardview, contentContainer, false)
                            .also { cardView ->
                                (cardView as CardView).addView(recyclerView)
                                // This cast needs the card to have given the RecyclerView
                                // FrameLayout params when it was added.
                                recyclerView.layoutParams = (recyclerView.layoutParams as FrameLayout.LayoutParams).apply {
                                    width = FrameLayout.LayoutParams.MATCH_PARENT
                                    height = FrameLayout.LayoutParams.WRAP_CONTENT
                                }
                                contentContainer.addView(cardView)
                                cardView.radius = requireContext().getDimensionFloat(R.dimen.pt_24)
                                cardView.cardElevation = requireContext().getDimensionFloat(R.dimen.pt_5)

                                cardView.layoutParams = (cardView.layoutParams as LinearLayout.LayoutParams).apply {
                                    width = LinearLayout.LayoutParams.MATCH_PARENT
                                    height = LinearLayout.LayoutParams.WRAP_CONTENT
                                    if (index != 0) {
                                        topMargin = requireContext().getDimensionPixelSize(R.dimen.pt_20)
                                    }
                                }
                            }
                        initRecyclerView(recyclerView, list, false)
                    }
                }
            }
        } else {
            // Reuses the existing phone list if there is one. removeAllViews above has already
            // detached it, so it can be added again.
            contentRecycler = contentRecycler ?: RecyclerView(requireContext())
            contentContainer.addView(contentRecycler)
            // The cast works because the view got LinearLayout params when it was added to the
            // LinearLayout container.
            contentRecycler?.layoutParams = (contentRecycler?.layoutParams as LinearLayout.LayoutParams).apply {
                width = LinearLayout.LayoutParams.MATCH_PARENT
                height = LinearLayout.LayoutParams.WRAP_CONTENT
            }
            val lists = ArrayList<CourseItem>().apply {
                settingItems.forEach {
                    it?.forEach {
                        add(it)
                    }
                }
            }
            initRecyclerView(contentRecycler!!, lists)
        }
    }

    /**
     * A true display hides the medal. A false display looks up the drawable named after the id, so
     * id 3 gives head_3.
     */
    private fun updateMedalHead(display: Boolean) {
        if (display) {
            medalHeadIv.setInvisible()
        } else {
            medalHeadIv.show()
            medalHeadIv.setImageResource(
                resources.getIdentifier(
                    "head_${AppConfig.user?.encourageInfo?.abilityMedalId}",
                    "drawable",
                    context?.packageName
                )
            )
        }
    }

    override fun dispatchIntent(intent: Intent) {
        // "change.user" reloads everything, while "login" only redraws the header. The WeChat
        // reply is handled only when a token exists and its type matches the state set in
        // onCheckedChanged, so replies meant for other screens are ignored.
        when (intent.action) {
            "com.dratavia.abc.change.user" -> {
                onVisible()
            }
            "com.dratavia.abc.login" -> {
                updateUserInfo()
            }
            "com.dratavia.abc.wechat.return" -> {
                if (AppConfig.hasToken()) {
                    if (intent.getStringExtra("type") == "dratavia_set") {
                        // With refreshToken false only the header is redrawn and nothing is
                        // reloaded.
                        dispatchLogin(refreshToken = false)
                        val wxCode: String = intent.getStringExtra("wx_code")
                        bindWeChat(wxCode)
                    }
                }
            }

        }
    }

    /** The WeChat reply came back while logged in: the header shows the current user again. */
    private fun dispatchLogin(refreshToken: Boolean) {
        updateUserInfo()
        // Here the presenter reloads the user only when refreshToken is true; the one caller in
        // this class passes false.
        if (refreshToken) (presenter as SettingPresenter?)?.loadUserInfo()
    }

    /**
     * The code is exchanged for an access token and the bind request runs off the main thread,
     * then the result is handled on the main thread. Success sets hasWX to 1, sends the local
     * update.home broadcast, turns the switch on and shows the success dialog. An API error or a
     * failed request leaves the switch off.
     */
    private fun bindWeChat(wxCode: String) {
        AppConfig.wxApiHelper.wxAccessToken(wxCode)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { AppConfig.api.bindWx(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                Logger.json(AppConfig.gson.toJson(result))
                Logger.d("bindWX weChatView = $bindWxSwitch")
                handleFragmentApiError(result.code, "", result.msg,
                    {
                        AppConfig.user?.hasWX = 1
                        LocalBroadcastManager.getInstance(context!!).sendBroadcast(Intent("com.dratavia.abc.update.home"))
                        bindWxSwitch?.setCheckedSilently(true,this)
                        showBindSuccessDialog()
                    },
                    other = {
                        bindWxSwitch?.setCheckedSilently(false,this)
                    })
            }, {
                it.printStackTrace()
                bindWxSwitch?.setCheckedSilently(false,this)
                requireContext().showToast("")
            }).addToDisposeBag(disposables)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The list belonged to the destroyed view, so the next initContentLists builds a new one.
        contentRecycler = null
    }
}

// Views of the layout, looked up by id (in place of the retired kotlinx synthetic accessors).
private val BaseUserInfoFragment<*>.set_head_iv get() = requireView().findViewById<android.widget.ImageView>(R.id.set_head_iv)
/**
 * Each read runs a fresh findViewById. requireView throws when there is no view, so these
 * properties can be read only while the fragment has one.
 */
private val BaseUserInfoFragment<*>.set_name_tv get() = requireView().findViewById<android.widget.TextView>(R.id.set_name_tv)
private val BaseUserInfoFragment<*>.set_age_tv get() = requireView().findViewById<android.widget.TextView>(R.id.set_age_tv)
private val BaseUserInfoFragment<*>.genderIcon get() = requireView().findViewById<android.widget.ImageView>(R.id.genderIcon)
private val BaseUserInfoFragment<*>.nameLine get() = requireView().findViewById<android.view.View>(R.id.nameLine)
private val BaseUserInfoFragment<*>.scoreContainer get() = requireView().findViewById<com.dratavia.abc.nhome.views.SettingScoreView>(R.id.scoreContainer)
private val BaseUserInfoFragment<*>.courseCard get() = requireView().findViewById<android.view.View>(R.id.courseCard)
private val BaseUserInfoFragment<*>.courseContainer get() = requireView().findViewById<com.dratavia.abc.nhome.views.SettingCourseItem>(R.id.courseContainer)
private val BaseUserInfoFragment<*>.promotionContainer get() = requireView().findViewById<com.dratavia.abc.nhome.views.SettingPromotion>(R.id.promotionContainer)
private val BaseUserInfoFragment<*>.contentContainer get() = requireView().findViewById<android.widget.LinearLayout>(R.id.contentContainer)
private val BaseUserInfoFragment<*>.medalHeadIv get() = requireView().findViewById<android.widget.ImageView>(R.id.medalHeadIv)
