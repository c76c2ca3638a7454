/*
 * Drives the phone-number step for code login, registration, password recovery, phone binding and
 * type 13: it builds the agreement links, keeps the action button enabled only while the number
 * and checkbox pass, and on tap asks the server for an SMS code. The int "type" in arguments picks
 * both the screen text (applyLoginType) and which request chain sendVerifyCode runs; on success
 * the trimmed phone is stored on the host activity and "VerifyFragment" is shown. WeChat login
 * leaves through the SDK and comes back through dispatchIntent, and a WeChat account without a
 * phone is routed back here as type 3. Fields on the host activity (phone, country, extraData,
 * pageIndex, inputText) carry data between these steps, and subscriptions are handed to
 * disposables.
 */
package com.dratavia.abc.login

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import com.orhanobut.logger.Logger
import com.jakewharton.rxbinding2.widget.checkedChanges
import com.jakewharton.rxbinding2.widget.textChanges
import com.dratavia.abc.App
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseFragment
import com.dratavia.abc.Presenter
import com.dratavia.abc.R
import core.AgreementUrls
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.getErrorMessage
import com.dratavia.abc.extensions.handleFragmentApiError
import com.dratavia.abc.extensions.openWebActivityForResult
import com.dratavia.abc.extensions.setInvisible
import com.dratavia.abc.extensions.show
import com.dratavia.abc.extensions.showToast
import com.dratavia.abc.extensions.subscribeWithBag
import com.dratavia.abc.extensions.setTextTrimmed
import com.dratavia.abc.utils.NetworkUtil
import com.dratavia.abc.utils.SharedPrefs
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.stat.StatService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_login_verify.*
import java.util.Properties

class LoginVerifyFragment : BaseFragment<Presenter, LoginActivity>() {
    /**
     * A getter, not a stored value: it re-reads baseActivity on each use, so it is null whenever
     * baseActivity is, which is why every use goes through ?.
     */
    private val mActivity get() = baseActivity

    /**
     * Holds the result of wxAccessToken from the flatMap until the success handler, which passes
     * it on as extraData when the account has no phone; the type 3 checkPhone call later reads it
     * back from the activity.
     */
    private var token: Any? = null

    override fun initViews() {
        // Appends after whatever text the layout already gives the view; the order of these calls
        // is the order shown, with "及" placed before the last link.
        loginverify_treaty.append(makeTreatyLink("《用户协议》", AgreementUrls.userAgreementUrl))
        loginverify_treaty.append(makeTreatyLink("《隐私协议》", AgreementUrls.privacyPolicyUrl))
        loginverify_treaty.append("及")
        loginverify_treaty.append(makeTreatyLink("《儿童隐私政策》", AgreementUrls.childPrivacyPolicyUrl))
        // Colour 0 hides the tap highlight, and the LinkMovementMethod set next is what lets the
        // ClickableSpans receive clicks at all.
        loginverify_treaty.highlightColor = 0
        loginverify_treaty.movementMethod = LinkMovementMethod.getInstance()
        loginverify_edit.requestFocus()

        // Prefills a number the activity already holds, such as the one stored when the user
        // switched to password login.
        if (mActivity?.phone?.isNotEmpty() == true) {
            loginverify_edit.setTextTrimmed(mActivity?.phone!!)
        }

        // the button is enabled only for a valid phone number with the treaty checkbox ticked
        Observable.combineLatest(loginverify_edit.textChanges(), loginverify_checkbox.checkedChanges(),
                BiFunction<CharSequence, Boolean, Boolean> { t1, t2 ->
                    if (loginverify_edit.text.isNotEmpty()) {
                        // The delete icon is shown or hidden here on each emission, so it follows
                        // the text even while the button state does not change.
                        loginverify_delete.show()
                    } else {
                        loginverify_delete.setInvisible()
                    }
                    // For +86 only the raw length counts: 11 characters enable the button and 10
                    // or 12 do not, with spaces included since t1 is not trimmed; any other code
                    // goes to isValidPhone on the trimmed text, and false when the activity is
                    // gone.
                    val phoneValid = if (loginverify_countrycode?.text?.toString() == "+86") {
                        t1.length == 11
                    } else {
                        mActivity?.isValidPhone(loginverify_edit.text.trim().toString()) ?: false
                    }
                    // combineLatest emits only after both sources have a value; RxBinding's
                    // textChanges and checkedChanges emit their current value on subscribe, so the
                    // button is set right away.
                    phoneValid && t2
                })
                .subscribe {
                    loginverify_btn.isEnabled = it
                }.addToDisposeBag(disposables)
        loginverify_country.setText(mActivity?.countryName)
        loginverify_countrycode.setText(mActivity?.countryCode)
        loginverify_btn.setOnClickListener {
            // none { it } is true when every entry is false and also when the list is empty, so
            // both cases show the network error; context!! throws if the fragment is detached.
            if (NetworkUtil.getActiveNetworkAvailability(context!!).none { it }) {
                context?.showToast(resources.getString(R.string.net_error))
            } else {
                if (loginverify_edit.text.isNotEmpty()) {
                    // Only an explicit false shows the toast; if mActivity is null the comparison
                    // is false and the request is still sent.
                    if (mActivity?.isValidPhone(loginverify_edit.text.toString().trim()) == false) {
                        context?.showToast("请检查手机号")
                    } else {
                        // Disabled so repeated taps don't send several codes. Each reply or
                        // failure enables it again.
                        loginverify_btn.isEnabled = false
                        // The country code loses its "+", so "+86" is sent as "86".
                        sendVerifyCode(loginverify_edit.text.toString().trim(), loginverify_countrycode.text.toString().replace("+", ""))
                    }
                } else {
                    context?.showToast("请检查手机号")
                }
            }
        }
        loginverify_delete.setOnClickListener {
            loginverify_edit.setText(null)
        }
        loginverify_countrycode.setOnClickListener {
            val appContext: Context = App.getInstance()
            val eventId = if (AppConfig.isPad) "login_pad" else "login_phone"
            // Builds a Properties with a single key equal to its value and reports it as a custom
            // event under eventId, which separates pad and phone devices; the same pattern recurs
            // in the other listeners and in sendVerifyCode.
            val properties = Properties()
            for (pair in arrayOf(Pair("login_phone_country", "login_phone_country"))) {
                properties.setProperty(pair.first, pair.second)
            }
            StatService.trackCustomKVEvent(appContext, eventId, properties)
            // The trailing lambda copies countryName and countryCode from the activity back into
            // the two views, so a choice stored on the activity by the picker shows up here.
            mActivity?.showFragment(CountryFragment::class.java.simpleName, 0) {
                loginverify_country.setText(mActivity?.countryName)
                loginverify_countrycode.setText(mActivity?.countryCode)
            }
        }
        loginverify_wechat.setOnClickListener {
            val appContext: Context = App.getInstance()
            val eventId = if (AppConfig.isPad) "login_pad" else "login_phone"
            val properties = Properties()
            for (pair in arrayOf(Pair("login_phone_wechat", "login_phone_wechat"))) {
                properties.setProperty(pair.first, pair.second)
            }
            StatService.trackCustomKVEvent(appContext, eventId, properties)
            if (NetworkUtil.getActiveNetworkAvailability(context!!).none { it }) {
                context?.showToast(resources.getString(R.string.net_error))
            } else {
                // With the app installed, the auth request is posted on the view 500 ms later, so
                // it runs on the main thread, and ?. skips it if the view is already gone; without
                // the app a "WechatFragment" is shown instead.
                if (AppConfig.wxApi?.isWXAppInstalled == true) {
                    context?.showToast("${getString(R.string.app_name)}启动微信中...")
                    loginverify_wechat?.postDelayed({
                        // asks WeChat to log in
                        val req = SendAuth.Req()
                        // snsapi_userinfo is the WeChat OAuth scope for user info; the reply comes
                        // back as the intent handled in dispatchIntent.
                        req.scope = "snsapi_userinfo"
                        AppConfig.wxApi?.sendReq(req)
                    }, 500)
                } else {
                    mActivity?.showFragment("WechatFragment", 0)
                }
            }
        }
        login_to_password_tv.setOnClickListener {
            // Saves the typed number first so the next screen can prefill it.
            mActivity?.phone = loginverify_edit.text.trim().toString()
            // Any type other than 5, including missing arguments, opens password login; for type 5
            // the saved "login_type" decides, "psw" giving password login and anything else this
            // fragment.
            mActivity?.showFragment(if (arguments?.getInt("type") != 5) "LoginPasswordFragment"
            else if (SharedPrefs.getString("login_type") == "psw") "LoginPasswordFragment" else "LoginVerifyFragment"
                    , 0)
        }
        // Runs last so the per-type texts and visibility override the defaults above; a missing
        // "type" key reads as 0.
        arguments?.apply {
            applyLoginType(getInt("type"))
        }
    }


    /**
     * One ClickableSpan covers the whole text; SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended next
     * to it from joining the link. The span is drawn purple without underline, and a click opens
     * the url in the web activity, portrait unless on a pad, or shows the network error when
     * offline.
     */
    private fun makeTreatyLink(text: String, url: String): SpannableString {
        with(SpannableString(text)) {
            setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint?) {
                    super.updateDrawState(ds)
                    ds?.color = resources.getColor(R.color.purple)
                    ds?.isUnderlineText = false
                }

                override fun onClick(widget: View?) {
                    if (NetworkUtil.getActiveNetworkAvailability(widget!!.context).none { it }) {
                        context?.showToast(resources.getString(R.string.net_error))
                    } else {
                        mActivity?.openWebActivityForResult(url, isFullScreen = false, isPortrait = !AppConfig.isPad)
                    }
                }
            }, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }
    }

    /**
     * Returning null means this fragment works without a presenter and calls AppConfig.api
     * directly.
     */
    override fun createPresenter(): Presenter? {
        return null
    }

    override fun initData() {
    }

    /**
     * Only the WeChat return action is handled; a missing "wx_code" extra becomes an empty code.
     */
    override fun dispatchIntent(intent: Intent) {
        if (intent.action == "com.dratavia.abc.wechat.return") {
            loginWithWxCode(intent.getStringExtra("wx_code") ?: "")
        }
    }

    private fun loginWithWxCode(code: String) {
        // Kept on the activity because the type 3 checkPhone call later sends it as inputText.
        mActivity?.inputText = code
        // wxAccessToken and then loginWx both run on the io scheduler, loginWx getting the token
        // and the same code; only the final result is moved to the main thread.
        AppConfig.wxApiHelper.wxAccessToken(code)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    token = it
                    AppConfig.api.loginWx(it, code)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.code == 200) {
                        val appContext: Context = App.getInstance()
                        val eventId = if (AppConfig.isPad) "login_pad" else "login_phone"
                        val properties = Properties()
                        for (pair in arrayOf(Pair("login_wechat_btn", "login_wechat_btn"))) {
                            properties.setProperty(pair.first, pair.second)
                        }
                        StatService.trackCustomKVEvent(appContext, eventId, properties)
                        // With a phone on the account, the token and id are stored globally and a
                        // login broadcast is sent; without one, pageIndex 1 and the token go onto
                        // the activity and showFragment is called with 3, the type that
                        // sendVerifyCode and applyLoginType treat as phone binding.
                        if (it.data.hasPhoneNum) {
                            AppConfig.token = it.data.token
                            AppConfig.drataviaId = it.data.putaoid.toString()
                            context?.showToast("微信已登录")
                            mActivity?.sendLoginBroadcast()
                        } else {
                            mActivity?.pageIndex = 1
                            mActivity?.extraData = token
                            mActivity?.showFragment("LoginVerifyFragment", 3)
                        }
                    } else {
                        // A non-200 reply shows the server message; a thrown error shows
                        // getErrorMessage instead.
                        context?.showToast(it.msg)
                    }
                }) { context?.showToast(it.getErrorMessage()) }
                .addToDisposeBag(disposables)
    }

    /**
     * Chooses the request chain by the "type" argument; every branch logs an event first. Types
     * not listed, or missing arguments, send nothing and leave the button disabled from the click,
     * since only the reply handlers enable it again.
     */
    private fun sendVerifyCode(phone: String, countryCode: String) {
        when (arguments?.getInt("type")) {
            0, 2 -> { // 2 is 注册 from the settings: its code is sent and checked as for code login
                val appContext: Context = App.getInstance()
                val eventId = if (AppConfig.isPad) "login_pad" else "login_phone"
                val properties = Properties()
                for (pair in arrayOf(Pair("login_phone_code", "login_phone_code"))) {
                    properties.setProperty(pair.first, pair.second)
                }
                StatService.trackCustomKVEvent(appContext, eventId, properties)
                AppConfig.api.requestMessageCode(phone, countryCode)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            loginverify_btn.isEnabled = true
                            Logger.d(AppConfig.gson.toJson(it))
                            // Non-200 shows msg; 200 passes through handleFragmentApiError with
                            // the success text and a callback that stores the phone and opens
                            // VerifyFragment with 0, so type 2 continues exactly as type 0.
                            if (it.code != 200) context?.showToast(it.msg) else handleFragmentApiError(it.code, "验证码已发送", null, {
                                mActivity?.phone = loginverify_edit.text.toString().trim()
                                mActivity?.showFragment("VerifyFragment", 0)
                            })
                        }, {
                            it.printStackTrace()
                            loginverify_btn?.isEnabled = true
                            context?.showToast(it.getErrorMessage())
                        })
                        .addToDisposeBag(disposables)
            }
            // Password recovery: same request, but VerifyFragment gets 9, and a failure with a
            // null or empty msg shows no toast.
            9 -> {
                val appContext: Context = App.getInstance()
                val eventId = if (AppConfig.isPad) "login_pad" else "login_phone"
                val properties = Properties()
                for (pair in arrayOf(Pair("find_phone_code", "find_phone_code"))) {
                    properties.setProperty(pair.first, pair.second)
                }
                StatService.trackCustomKVEvent(appContext, eventId, properties)
                AppConfig.api.requestMessageCode(phone, countryCode)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribeWithBag(context, disposables, {
                            loginverify_btn.isEnabled = true
                            Logger.d(AppConfig.gson.toJson(it))
                            if (it.code == 200) {
                                context?.showToast("验证码已发送")
                                mActivity?.phone = loginverify_edit.text.toString().trim()
                                mActivity?.showFragment("VerifyFragment", 9)
                            } else if (it.msg != null && it.msg != "") {
                                context?.showToast(it.msg!!)
                            }
                        }, { loginverify_btn?.isEnabled = true })
            }
            // Phone binding takes two requests: checkPhone with extraData, the phone, country
            // code, pageIndex (0 if unset) and inputText, then requestMessageCode only if the
            // check passed.
            3 -> {
                val appContext: Context = App.getInstance()
                val eventId = if (AppConfig.isPad) "login_pad" else "login_phone"
                val properties = Properties()
                for (pair in arrayOf(Pair("login_wechat_bind_code", "login_wechat_bind_code"))) {
                    properties.setProperty(pair.first, pair.second)
                }
                StatService.trackCustomKVEvent(appContext, eventId, properties)
                val signalCheckCode = AppConfig.api.checkPhone(mActivity?.extraData, phone, countryCode, mActivity?.pageIndex
                        ?: 0, mActivity?.inputText.toString())
                // map turns the check reply into a flag; a failure shows msg and enables the
                // button here, while a pass saves the channel and stores the phone in SharedPrefs.
                val dateExpired = signalCheckCode.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
                    Logger.d(AppConfig.gson.toJson(it))
                    if (it.code != 200) {
                        context?.showToast(it.msg)
                        loginverify_btn?.isEnabled = true
                        false
                    } else {
                        mActivity?.saveChannel()
                        SharedPrefs.put("phone", mActivity?.phone.toString())
                        true
                    }
                }.filter {
                    it
                }
                        .observeOn(Schedulers.io()).flatMap {
                            AppConfig.api.requestMessageCode(phone, countryCode)
                        }
                        .observeOn(AndroidSchedulers.mainThread())

                // Only the reply of the second request reaches this handler; errors from either
                // request land in the error lambda, which enables the button.
                dateExpired.subscribeWithBag(context, disposables, {
                    Logger.d(AppConfig.gson.toJson(it))
                    loginverify_btn.isEnabled = true
                    if (it.code == 200) {
                        context?.showToast("验证码已发送")
                        mActivity?.phone = loginverify_edit.text.toString().trim()
                        mActivity?.showFragment("VerifyFragment", 3)
                    } else {
                        context?.showToast(it.msg)
                    }
                }, {
                    loginverify_btn?.isEnabled = true
                })
            }
            // Unlike the other branches, the event id here is the fixed "first_gift" instead of
            // the pad or phone id.
            13 -> {//首单发放现金验证码
                val appContext: Context = App.getInstance()
                val properties = Properties()
                for (pair in arrayOf(Pair("activity_send_code", "activity_send_code"))) {
                    properties.setProperty(pair.first, pair.second)
                }
                StatService.trackCustomKVEvent(appContext, "first_gift", properties)
                AppConfig.api.requestMessageCode(phone, countryCode)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribeWithBag(context, disposables, {
                            loginverify_btn.isEnabled = true
                            if (it.code == 200) {
                                context?.showToast("验证码已发送")
                                mActivity?.phone = loginverify_edit.text.toString().trim()
                                mActivity?.showFragment("VerifyFragment", 13)
                            } else {
                                context?.showToast(it.msg)
                            }
                        }, { loginverify_btn?.isEnabled = true })
            }
            // Registration follows the same steps as type 13, passing 5 on to VerifyFragment.
            5 -> {//注册
                val appContext: Context = App.getInstance()
                val eventId = if (AppConfig.isPad) "login_pad" else "login_phone"
                val properties = Properties()
                for (pair in arrayOf(Pair("register_phone_code", "register_phone_code"))) {
                    properties.setProperty(pair.first, pair.second)
                }
                StatService.trackCustomKVEvent(appContext, eventId, properties)
                AppConfig.api.requestMessageCode(phone, countryCode)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribeWithBag(context, disposables, {
                            loginverify_btn.isEnabled = true
                            if (it.code == 200) {
                                context?.showToast("验证码已发送")
                                mActivity?.phone = loginverify_edit.text.toString().trim()
                                mActivity?.showFragment("VerifyFragment", 5)
                            } else {
                                context?.showToast(it.msg)
                            }
                        }, { loginverify_btn?.isEnabled = true })
            }
        }
    }

    /**
     * Refills the field from the activity whenever the visibility hint changes; ?. is used because
     * this can run before or after the view exists, when the synthetic views are null.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mActivity?.phone?.let {
            loginverify_edit?.setText(it)
            loginverify_edit?.setTextTrimmed(it)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Sets title, description, button label, hint and which optional views show for the given
     * type; unlisted types such as 2 keep the layout's defaults, and type 0 leaves both titles
     * unchanged. loginverify_inputnum is changed only on phones, never on pads.
     */
    fun applyLoginType(type: Int) {
        when (type) {
            0 -> {
                login_to_password_tv.text = "密码登录"
                loginverify_wechat.show()
                loginverify_btn.text = "获取验证码"
                loginverify_edit.hint = SpannedString(SpannableString("未注册手机将自动创建帐号"))
                loginverify_treaty_ll.show()
                if (!AppConfig.isPad)loginverify_inputnum.show()
            }
            9 -> {//找回密码
                login_title.text = "找回密码"
                loginverify_wechat.setInvisible()
                loginverify_btn.text = "确定"
                loginverify_edit.hint = SpannedString(SpannableString("请输入手机号"))
                // Hides the agreement row, so recovery is the only type shown here without the
                // agreement links.
                loginverify_treaty_ll.setInvisible()
                if (!AppConfig.isPad) loginverify_inputnum.setInvisible()
            }
            13 -> {
                login_title.text = "还差一步"
                login_title_des.text = "绑定手机，记录宝宝成长轨迹！"
                loginverify_wechat.setInvisible()
                loginverify_btn.text = "获取验证码"
                loginverify_edit.hint = SpannedString(SpannableString("请输入手机号"))
                loginverify_treaty_ll.show()
                if (!AppConfig.isPad)loginverify_inputnum.show()
            }
            5 -> {
                login_title.text = "快速注册"
                login_title_des.text = "绑定手机，记录宝宝成长轨迹！"
                login_to_password_tv.text = "已有帐号"
                loginverify_wechat.show()
                loginverify_btn.text = "获取验证码"
                loginverify_edit.hint = SpannedString(SpannableString("请输入手机号"))
                loginverify_treaty_ll.show()
                if (!AppConfig.isPad)loginverify_inputnum.setInvisible()
            }
            3 -> {//绑定手机
                login_title.text = "首次登录绑定手机"
                login_title_des.text = "绑定手机，记录宝宝成长轨迹！"
                loginverify_wechat.setInvisible()
                loginverify_btn.text = "获取验证码"
                loginverify_edit.hint = SpannedString(SpannableString("请输入手机号"))
                loginverify_treaty_ll.show()
                if (!AppConfig.isPad)loginverify_inputnum.setInvisible()
            }

        }
    }
}
