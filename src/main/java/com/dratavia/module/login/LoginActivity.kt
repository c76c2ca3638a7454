/*
 * Runs the login screen: on start it shows a session-expired prompt, a banner fragment, or begins
 * login, which prefers the one-key verification SDK page and falls back to adding LoginFragment
 * into R.id.loginRoot. For one-key login, the SDK page is customised by copying the phone number
 * and slogan from the SDK's own view tree into a binding held by LoginApplication. Login then
 * waits for the "jiguang" LiveDataBus value 2 before calling loginAuth. A successful SDK token is
 * exchanged through ApiProvider for a LoginResult, whose temp token becomes the real token only
 * after any device-binding step. The companion flags and LoginCallback are static, so callers set
 * them before the activity starts.
 */
package com.dratavia.module.login

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.view.get
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData

import cn.jiguang.verifysdk.api.AuthPageEventListener
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.LoginSettings

import com.dratavia.module.basic.BaseActivity
import com.dratavia.module.basic.application.BaseApplication
import com.dratavia.module.basic.dialog.BaseDialog
import com.dratavia.module.basic.extension.loadImage
import com.dratavia.module.basic.extension.loginGong
import com.dratavia.module.basic.extension.singleClick
import com.dratavia.module.basic.extension.show
import com.dratavia.module.basic.route.DrataviaRoute
import com.dratavia.module.login.bean.LoginControl
import com.dratavia.module.login.bean.LoginResult
import com.dratavia.module.login.databinding.LoginActivityLoginBinding
import com.dratavia.module.login.databinding.LoginAvtivityOnkeyBinding
import com.dratavia.module.login.fragment.LoginBannerFragment
import com.dratavia.module.login.fragment.LoginFragment
import com.tencent.bugly.crashreport.CrashReport

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

import host.FragmentHost
import core.AgreementUrls
import core.LiveDataBus
import core.LoginCallback
import resource.MajorResourceHolder
import core.TrackerEvent
import tracker.TrackerUtils

import settings.AppSettings

import util.AppLog
import util.ImageLoader
import utils.launchWithLoading
import utils.navigateTo
import utils.ActivityUtils

import loginapi.ApiProvider
import loginapp.LoginApplication

import pages.BaseLoginFragment

import request.ApiException
import request.errorMessage
import com.dratavia.abc.extensions.hideKeyboard
import util.AppLog.logDebug as logD
import dialog.showConfirmDialog

class LoginActivity : BaseActivity<LoginViewModel, LoginActivityLoginBinding>(), FragmentHost {
    private val viewModel by viewModels<LoginViewModel>()
    /**
     * Loading dialog created in startOneKeyLogin; both the auth page event listener and
     * handleLoginAuthResult dismiss it.
     */
    private var dialog: BaseDialog<*, *>? = null
    /**
     * Created once with the activity, so showLoginFragment can check whether it is already added,
     * and finish() can pick the exit animation from its presence.
     */
    private val loginFragment = LoginFragment()

    override fun onBindingReady() {
        ImageLoader.sendBroadcast(this, "com.dratavia.abc.fm.pause")
        // The first lambda posts -1 to the login state and closes the activity; the trailing
        // lambda starts the normal login flow.
        if (sessionInvalidFlag) {
            showConfirmDialog(
                "您的登录已失效，为保障您的帐号及隐私安全，请勿将帐号给予他人。现在去登录吗？",
                "确定", "请重新登录", "取消",
                {
                    MajorResourceHolder.getLoginState().value = -1
                    finish()
                }) {
                startLogin()
            }

        } else {
            // With the back-stack flag set, only the banner fragment is added here and login is
            // not started from this method.
            if (useBackStackFlag) {
                supportFragmentManager.beginTransaction().add(R.id.loginRoot, LoginBannerFragment())
                    .commitAllowingStateLoss()
            } else {
                startLogin()
            }
        }
        // onLoginSuccess posts this same event on the default tracker, so a successful login
        // closes the SDK auth page and this activity through this observer, not directly.
        TrackerUtils.observe(TrackerUtils.getDefault(), this) { event ->
            if (event != null && event.type == "login" && event.action == "success") {
                JVerificationInterface.dismissLoginAuthActivity()
                finish()
            }
        }

        // Login control updates refresh the one-key page views; a null value is ignored.
        LoginApplication.getLoginControlData().observe(this) {
            updateOneKeyView(control = it ?: return@observe)
        }
    }

    fun loginVip(view: View?) {
        // A missing login control counts as not in audit.
        view?.loginGong(LoginApplication.getLoginControl()?.isAudit == true)
    }

    /**
     * Promotes the temporary token to the real one and clears it, tags crash reports with the user
     * id, and reports success and the new-user flag to the callback. The success event is posted
     * last, and the observer in onBindingReady then dismisses the auth page and finishes.
     */
    private fun onLoginSuccess() {
        AppSettings.setToken(AppSettings.getTempToken())
        AppSettings.setTempToken("")

        CrashReport.setUserId(AppSettings.getUserId())
        AppLog.showToast("登录成功")
        loginCallback?.onResult(true, AppSettings.isNewUser())

        TrackerUtils.post(
            TrackerUtils.getDefault(),
            TrackerEvent("login", "success")
        )
    }

    fun startLogin() {
        if (canUseOneKeyLogin()) {
            startOneKeyLogin()

        } else {
            showLoginFragment()
        }
    }

    fun setBannerImage(view: ImageView?) {
        // The view is shown only for a non-empty banner URL; otherwise its visibility is left
        // unchanged.
        if (LoginApplication.getLoginControl()?.signPageBannerUrl?.isNotEmpty() == true) {
            view?.show()
            view?.loadImage(LoginApplication.getLoginControl()?.signPageBannerUrl!!)
        }


    }

    private fun updateOneKeyView(control: LoginControl) {
        // Does nothing until an auth page event has stored a one-key binding; the cmd 1 event
        // clears it again.
        LoginApplication.getOneKeyBinding()?.let {
            it.oneKeyVip.loginGong(control.isAudit)

            // A null banner URL leaves the ad view as it was.
            control.signPageBannerUrl?.let { url ->
                it.oneKeyAd.show()
                it.oneKeyAd.loadImage(url)
            }
        }

    }

    fun setAgreementText(view: TextView?) {
        // append adds to the existing text, so each call adds another three clickable titles.
        view?.append(agreementSpan("《用户协议》", AgreementUrls.userAgreementUrl))
        view?.append(agreementSpan("《隐私协议》", AgreementUrls.privacyPolicyUrl))
        view?.append(agreementSpan("《儿童隐私政策》", AgreementUrls.childPrivacyPolicyUrl))
        view?.highlightColor = Color.TRANSPARENT
        view?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 整段文字可点击，打开对应协议页面
     */
    private fun agreementSpan(text: String, url: String): SpannableString {
        val spannableString = SpannableString(text)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ActivityUtils.openUrl(this@LoginActivity, url, AppSettings.isLandscape(), false)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#A38FFF")
                ds.isUnderlineText = false
            }
        }, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    fun isLoginFragmentReady(): Boolean = loginFragment.checkAgreement()

    /**
     * Replaces the whole text, unlike setAgreementText, which appends; each pair is (visible
     * title, URL to open).
     */
    fun TextView.setClickableText(
        text: String,
        activity: FragmentActivity,
        textColor: Int,
        fullscreen: Boolean,
        vararg clickText: Pair<String, String>
    ) {
        val spannableString =
            SpannableString(text)
        // Each title is found by indexOf, so only its first occurrence becomes clickable.
        clickText.forEach {
            spannableString.setClickSpan(
                it.first,
                it.second,
                activity,
                textColor,
                fullscreen
            )
        }
        this.text = spannableString
        this.highlightColor = Color.TRANSPARENT
        this.movementMethod =
            LinkMovementMethod.getInstance()
    }

    /**
     * Shows a loading dialog, applies the SDK UI config, and builds LoginSettings whose listener
     * rewires the SDK page. loginAuth itself runs only when the "jiguang" bus value becomes 2,
     * through startLoginAuth.
     */
    fun startOneKeyLogin() {
        ImageLoader.onEvent(BaseApplication.getContext(), "sign_up_mobile_enter")

        // The block only waits, which keeps the dialog up while the SDK page opens.
        dialog = launchWithLoading("正在拉起登录", block = {
            delay(20000)
        })
        val uiConfig = JVerifyUIConfig.Builder()
            .setStatusBarTransparent(true)
            .setPrivacyState(true)
            .setPrivacyText("","")
            .build()
        JVerificationInterface.setCustomUIWithConfig(uiConfig)
        val loginSettings = LoginSettings().apply {
            autoFinish = true
            // Timeout is in milliseconds, so 15 * 1000 is 15 seconds.
            timeout = 15 * 1000
            setAuthPageEventListener(object : AuthPageEventListener() {
                override fun onEvent(cmd: Int, msg: String?) {
                    // Every auth page event closes the loading dialog, whatever its cmd value.
                    dialog?.dismiss()
                    when (cmd) {
                        1 -> {
                            // cmd 1 drops the stored binding, so updateOneKeyView and later events
                            // cannot reach views of a closed page.
                            LoginApplication.setOneKeyBinding(null)
                        }

                        2 -> {
                            LoginApplication.run {
                                // The root tag is a run-once marker: the empty string set below
                                // makes repeated cmd 2 events on the same binding skip this
                                // wiring.
                                if (getOneKeyBinding()?.root?.tag != null) {
                                    return@run
                                }
                                getOneKeyBinding()?.let {
                                    it.root.tag = ""
                                    // 在一键登录授权页的布局中找到号码、协议与登录按钮所在的容器
                                    ((it.root.parent as? ViewGroup)?.get(0) as? ViewGroup)?.run {
                                        (this[1] as? ViewGroup)?.run {
                                            (this[0] as? ViewGroup)?.run {
                                                (this[1] as? ViewGroup)?.run {
                                                    // Kept because the label whose text picks the
                                                    // agreement URL is child 1 of its child 2, outside
                                                    // the inner group walked next.
                                                    val relLayout = this
                                                    (this[1] as ViewGroup).run {
                                                        // Inside this group, child 0 holds the number text,
                                                        // child 1 the slogan text, and child 2 the SDK's own
                                                        // login button container.
                                                        it.oneKeyPhone.text = (this[0] as TextView).text
                                                        it.oneKeySlogan.text = (this[1] as TextView).text
                                                        // The SDK's login button is kept so the custom login
                                                        // button can click it through clickLoginBtn, which
                                                        // leaves the actual auth to the SDK.
                                                        val loginBtnParent = this[2]
                                                        it.oneKeyLogin.setOnClickListener { v ->
                                                            clickLoginBtn(it, loginBtnParent, v)
                                                        }

                                                        // Default agreement URL; it is replaced only when
                                                        // the label contains one of the two keywords checked
                                                        // below.
                                                        var authCheckUrl =
                                                            "https://e.189.cn/sdk/agreement/detail.do?hidetop=true"
                                                        val authCheckName = ((relLayout[2] as ViewGroup)[
                                                            1
                                                        ] as TextView).text.toString()
                                                        when {
                                                            authCheckName.contains("移动") -> {
                                                                authCheckUrl =
                                                                    "https://wap.cmpassport.com/resources/html/contract.html"
                                                            }

                                                            authCheckName.contains("联通") -> {
                                                                authCheckUrl =
                                                                    "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"
                                                            }
                                                        }
                                                        // For a label read as X, the text becomes
                                                        // "同意《X》《用户协议》《隐私政策》", and each of the three
                                                        // bracketed titles opens its own URL in the same
                                                        // window mode.
                                                        it.oneKeyPrivacy.setClickableText(
                                                            "同意《$authCheckName》《用户协议》《隐私政策》",
                                                            this@LoginActivity,
                                                            Color.parseColor("#A38FFF"),
                                                            false,
                                                            Pair(
                                                                "《$authCheckName》",
                                                                authCheckUrl
                                                            ),
                                                            Pair(
                                                                "《用户协议》",
                                                                AgreementUrls.userAgreementUrl
                                                            ),
                                                            Pair(
                                                                "《隐私政策》",
                                                                AgreementUrls.privacyPolicyUrl
                                                            )
                                                        )
                                                    }
                                                    // The checkbox's selected state is what
                                                    // clickLoginBtn reads to allow login.
                                                    it.oneKeyCheck.setOnClickListener { v ->
                                                        toggleCheck(it, v)
                                                    }
                                                    // Returning true consumes long presses on the
                                                    // agreement text.
                                                    it.oneKeyPrivacy.setOnLongClickListener {
                                                        true
                                                    }
                                                    it.oneKeyBack.setOnClickListener { v ->
                                                        backClick(this@LoginActivity, v)
                                                    }

                                                    // The fallback form is added before the auth page is
                                                    // dismissed.
                                                    it.oneKeyOther.singleClick { _ ->
                                                        ImageLoader.onEvent(
                                                            BaseApplication.getContext(),
                                                            "sign_up_mobileothersign_continue"
                                                        )
                                                        showLoginFragment()
                                                        JVerificationInterface.dismissLoginAuthActivity()
                                                    }


                                                    it.oneKeySkip.setOnClickListener { v ->
                                                        jumpClick(this@LoginActivity, v)
                                                    }
                                                    ImageLoader.load(
                                                        it.root.context,
                                                        it.oneKeyImage
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }

            })
        }
        (LiveDataBus.getInstance().get("jiguang") as? MutableLiveData<Int>)?.observe(this@LoginActivity) { state ->
            startLoginAuth(this, loginSettings, state)
        }
    }

    /**
     * 点击登录按钮
     */
    private fun clickLoginBtn(
        binding: LoginAvtivityOnkeyBinding,
        loginButtonLayout: View,
        v: View?
    ) {
        // Login goes through only when the agreement box is selected; otherwise the tip is shown
        // and toggleCheck hides it again.
        if (binding.oneKeyCheck.isSelected) {
            loginButtonLayout.performClick()
        } else {
            binding.oneKeyTip.visibility = View.VISIBLE
        }
    }

    /**
     * 同意协议
     */
    private fun toggleCheck(binding: LoginAvtivityOnkeyBinding, v: View) {
        // Selection state is the only record of agreement; unselecting does not bring the tip
        // back.
        v.isSelected = !v.isSelected
        if (v.isSelected) {
            binding.oneKeyTip.visibility = View.GONE
        }
    }

    /**
     * 关闭
     */
    private fun backClick(activity: LoginActivity, v: View) {
        JVerificationInterface.dismissLoginAuthActivity()
        // Finishes only when no BaseLoginFragment is present, so a user who already has the
        // fallback form stays on it.
        if (activity.supportFragmentManager.fragments.filterIsInstance<BaseLoginFragment>()
                .isEmpty()
        ) {
            activity.finish()
        }
    }


    /**
     * 跳过登录
     */
    private fun jumpClick(activity: LoginActivity, v: View) {
        JVerificationInterface.dismissLoginAuthActivity()
        // Closes the SDK page and goes to the main page without logging in.
        activity.goToMainPage()

    }

    private fun startLoginAuth(
        activity: LoginActivity,
        loginSettings: LoginSettings,
        integer: Int?
    ) {
        // Any bus value other than 2, including null, is ignored and loginAuth is not called.
        if (integer == 2)
            JVerificationInterface.loginAuth(activity, loginSettings) { code, content, operator, json ->
                handleLoginAuthResult(activity, code, content, operator, json)
            }
    }

    private fun handleLoginAuthResult(
        activity: LoginActivity,
        code: Int,
        content: String?,
        operator: String?,
        json: JSONObject?
    ) {
        logD("loginAuth code=$code operator=$operator json=$json")

        // Dismissed again in case no auth page event arrived before the result.
        dialog?.dismiss()

        when (code) {
            // Only this code exchanges the SDK content with the server, under a second loading
            // dialog.
            6000 -> {

                ImageLoader.onEvent(BaseApplication.getContext(), "sign_up_mobilesign_continue")

                activity.launchWithLoading("正在登录", block = {

                    try {

                        val loginResultBean = ApiProvider.api.oneKeyLogin(content)
                        // 200 hands the data to handleLoginResult; 499 only resets a logged-in
                        // state to 0 with no message; any other code throws into the catch below.
                        when (loginResultBean.code) {
                            200 -> {
                                activity.handleLoginResult(loginResultBean.data)
                            }
                            499 -> {
                                if (AppSettings.isLogin()) {
                                    AppSettings.setLogin(false)
                                    MajorResourceHolder.getLoginState().postValue(0)
                                }
                            }
                            else -> {
                                // A null server message falls back to a fixed text.
                                throw ApiException(loginResultBean.msg ?: "服务器异常")
                            }

                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        // On any failure, the message is toasted and the activity closes unless a
                        // BaseLoginFragment is already showing.
                        AppLog.showToast(e.errorMessage())

                        if (activity.supportFragmentManager.fragments.filterIsInstance<BaseLoginFragment>()
                                .isEmpty()
                        ) {
                            activity.finish()
                        }
                    }
                })

            }
            6002 -> {
                // Same rule as the back button: close only when no fallback form is present.
                if (activity.supportFragmentManager.fragments.filterIsInstance<BaseLoginFragment>()
                        .isEmpty()
                ) {
                    activity.finish()
                }
            }
            else -> {
                // Every other code falls back to the form in place of the one-key page.
                AppLog.showToast("一键登录拉起失败，请使用其他登录方式。")
                activity.showLoginFragment()
            }
        }
    }

    fun showLoginFragmentAgain() {
        loginFragment.showInputFragment(1)
    }

    private fun showLoginFragment() {

        // The form follows the app's orientation setting, while one-key login is never offered in
        // landscape.
        if (!AppSettings.isLandscape()) {
            requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        } else {
            requestedOrientation = SCREEN_ORIENTATION_LANDSCAPE
        }
        // The membership check keeps repeated calls from adding the same fragment twice.
        if (!supportFragmentManager.fragments.contains(loginFragment)) {

            supportFragmentManager.beginTransaction().let {
                if (useBackStackFlag) {
                    // The four-argument form also sets the pop animations, which take effect only
                    // when the transaction is added to the back stack below.
                    it.setCustomAnimations(
                        R.anim.push_in_bottom,
                        R.anim.push_out_bottom,
                        R.anim.push_in_bottom,
                        R.anim.push_out_bottom
                    )
                } else {
                    it.setCustomAnimations(R.anim.push_in_bottom, R.anim.push_out_bottom)
                }
                it.add(R.id.loginRoot, loginFragment)
            }.apply {
                if (useBackStackFlag) {
                    addToBackStack(null)
                }
            }.commitAllowingStateLoss()
        }
    }

    fun getLoginFragment() = loginFragment

    fun handleLoginResult(login: LoginResult?) {
        // A null result does nothing. The token is stored only as temporary until onLoginSuccess
        // promotes it, and the new-user flag is the inverse of exist.
        login?.apply {
            AppSettings.setDrataviaId(putaoid.toString())
            AppSettings.setTempToken(token)
            AppSettings.setNewUser(!exist)
            if (!showPopUp) {
                onLoginSuccess()
            } else {
                showBoundDeviceDialog()
            }
        }
    }

    private fun showBoundDeviceDialog() {
        // The cancel path clears the login flag and leaves for the main page; the confirm path
        // opens the device page with request 3001, which onActivityResult handles.
        showConfirmDialog(
            "绑定的设备过多!", title = null,
            negativeButtonText = "退出登录",
            positiveButtonText = "绑定管理",
            cancelClick = {
                AppSettings.setLogin(false)
                goToMainPage()
            }
        ) {
            startActivityForResult(
                Intent(
                    this,
                    DrataviaRoute.instance.getActivityClazz("app/device")
                ), 3001
            )
        }
    }

    fun goToMainPage() {
        navigateTo("app/main")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3001) {
            // RESULT_OK completes the login; any other result shows the dialog again, so the user
            // stays in this loop until OK or cancel.
            if (resultCode == Activity.RESULT_OK) {
                onLoginSuccess()
            } else {
                showBoundDeviceDialog()
            }
        }

    }

    override fun onBackPressed() {
        hideKeyboard()
        // handleBackPress must allow it, and canPopFragment returns true only when it did not pop
        // a second login form itself. For example, with two BaseLoginFragments it pops one and
        // stops there.
        if (loginFragment.handleBackPress() && canPopFragment()) {
            val simpleName = supportFragmentManager.fragments.map {
                it.javaClass.simpleName
            }
            // While the banner fragment is present, back never reaches the default handling.
            if (!simpleName.contains("LoginBannerFragment")) {
                super.onBackPressed()
            }
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): LoginActivityLoginBinding {
        return LoginActivityLoginBinding.inflate(
            inflater
        )
    }

    /**
     * Has a side effect: with more than one BaseLoginFragment it pops the back stack and returns
     * false. With one or none, or on any exception, it returns true.
     */
    private fun canPopFragment(): Boolean {
        return try {
            val fragmentsList = supportFragmentManager.fragments.filterIsInstance<BaseLoginFragment>()
            if (fragmentsList.size > 1) {
                supportFragmentManager.popBackStack()
                false
            } else
                true
        } catch (e: Throwable) {
            true
        }
    }

    override fun finish() {
        // overridePendingTransition is applied after super.finish so it replaces the default exit
        // animation.
        super.finish()
        // 只有显示 LoginFragment 才执行退出动画
        if (supportFragmentManager.fragments.contains(loginFragment)) {
            overridePendingTransition(R.anim.no_anim, R.anim.push_out_bottom)
        }
        // Leaving without a login reports false to the callback, together with the current
        // new-user flag.
        if (!AppSettings.isLogin()) {
            loginCallback?.onResult(false, AppSettings.isNewUser())
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The callback is static, so it is cleared here to stop it outliving this activity.
        loginCallback = null
    }

    fun canUseOneKeyLogin(): Boolean {
        // One-key login needs portrait mode, a successful SDK init and the SDK's environment
        // check, checked in that order.
        return !AppSettings.isLandscape() && JVerificationInterface.isInitSuccess() && JVerificationInterface.checkVerifyEnable(
            this
        )
    }

    /**
     * 设置点击范围
     * startIndex为关键词在str中起始位置
     */
    fun SpannableString.setClickSpan(
        ruleStr: String, url: String, activity: FragmentActivity,
        textColor: Int, fullscreen: Boolean
    ) {
        // ruleStr must occur in the text: indexOf gives -1 otherwise, and the span range would be
        // invalid.
        val startIndex = indexOf(ruleStr)
        setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The widget stays disabled for 500 ms after a click, so a quick second tap
                    // cannot open the page twice.
                    widget.isEnabled = false
                    ActivityUtils.openUrl(activity, url, AppSettings.isLandscape(), fullscreen)
                    MainScope().launch {
                        delay(500)
                        widget.isEnabled = true
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = textColor
                    ds.isUnderlineText = false //去掉下划线
                }
            }, startIndex, startIndex + ruleStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    companion object {
        /**
         * Static state shared by every instance; set it through these setters before starting the
         * activity.
         */
        private var loginCallback: LoginCallback? = null
        private var loginAuthFlag = false
        private var useBackStackFlag = false
        private var sessionInvalidFlag = false
        fun isLoginAuthFlag() = loginAuthFlag
        fun setLoginCallback(callback: LoginCallback?) {
            loginCallback = callback
        }

        fun setLoginAuthFlag(flag: Boolean) {
            loginAuthFlag = flag
        }

        fun setUseBackStackFlag(flag: Boolean) {
            useBackStackFlag = flag
        }

        fun setSessionInvalidFlag(flag: Boolean) {
            sessionInvalidFlag = flag
        }
    }
}
