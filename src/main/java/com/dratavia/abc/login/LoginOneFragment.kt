/*
 * Drives a single login layout that is switched between password login, SMS-code login, a two-step
 * password reset and WeChat login, with the login button's text doubling as the mode flag.
 * initViews wires the listeners. The mode switchers (the use-message and forget-password handlers,
 * setupLoginLayout and setupResetPasswordLayout) rewrite hints, input types and visibility. The
 * login button handler then reads the button text and the use-message visibility to choose an API
 * call. Password and code logins go through subscribeLogin, WeChat login through onReceive and
 * loginWithWechat; on success both store the user, broadcast AppConfig.actionLogin() and finish
 * the activity.
 */
package com.dratavia.abc.login

import android.content.Intent
import android.graphics.Color
import android.support.v4.content.LocalBroadcastManager
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import com.orhanobut.logger.Logger
import com.jakewharton.rxbinding2.widget.RxTextView
import com.dratavia.R
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseFragment
import com.dratavia.abc.bean.LoginResult
import com.dratavia.abc.bean.LoginVerify
import com.dratavia.abc.ext.ToastUtils
import com.dratavia.abc.ext.ViewUtils
import com.dratavia.abc.utils.PrefsUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * Every handler casts activity to LoginActivity to switch fragments or record login state, so the
 * fragment must be hosted by a LoginActivity or those casts throw.
 */
class LoginOneFragment : BaseFragment() {

    /**
     * WeChat access-token response captured inside loginWithWechat and handed to the activity
     * through setWxToken when the account has no phone number.
     */
    private var pendingResult: Any? = null
    /**
     * verifyCode and phone are captured when the reset check is submitted (button text "下一步"). The
     * later "保存" step sends these saved values, not the current field contents, because by then
     * the phone field holds the new password.
     */
    private var verifyCode: String = ""
    private var phone: String = ""

    /**
     * Listeners read the login button text and view visibility at click time, so mode changes made
     * by other handlers take effect without registering anything again.
     */
    override fun initViews() {

        // The span below covers indices 0 to 5, the full length of this five-character label, so
        // the whole appended text is tappable.
        val text = SpannableString("快速注册>")
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(v: View) {

                // Prefills the registration fragment at index 1 with the typed phone before
                // showing it.
                val fragment = (activity as LoginActivity).getFragment(1) as RegisterOneFragment
                fragment.setPhone(requireView().findViewById<EditText>(R.id.login_et_phone).text.toString().trim())
                (activity as LoginActivity).showFragment(1)
            }

            // Draws the link in a fixed orange with an underline instead of the theme's link
            // colour.
            override fun updateDrawState(ds: TextPaint?) {
                super.updateDrawState(ds)
                ds?.color = Color.parseColor("#E2750F")
                ds?.isUnderlineText = true
            }
        }
        text.setSpan(clickableSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A zero highlight colour is fully transparent, so tapping the link leaves no selection
        // background.
        requireView().findViewById<TextView>(R.id.login_not_register).highlightColor = 0
        requireView().findViewById<TextView>(R.id.login_not_register).append(text)
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        requireView().findViewById<TextView>(R.id.login_not_register).movementMethod = LinkMovementMethod.getInstance()

        // Eye toggle for the phone field, which setupResetPasswordLayout shows when that field
        // holds the first copy of the new password.
        requireView().findViewById<CheckBox>(R.id.login_eye_change_phone).setOnCheckedChangeListener { _, isChecked ->
            requireView().findViewById<EditText>(R.id.login_et_phone).transformationMethod =
                    if (isChecked) {
                        HideReturnsTransformationMethod.getInstance()
                    } else {
                        PasswordTransformationMethod.getInstance()
                    }
            // Puts the cursor back at the end of the text after the transformation method is
            // swapped.
            requireView().findViewById<EditText>(R.id.login_et_phone).setSelection(requireView().findViewById<EditText>(R.id.login_et_phone).text.length)
        }
        requireView().findViewById<CheckBox>(R.id.login_eye_change).setOnCheckedChangeListener { _, isChecked ->
            requireView().findViewById<EditText>(R.id.login_et_password).transformationMethod =
                    if (isChecked) {
                        HideReturnsTransformationMethod.getInstance()
                    } else {
                        PasswordTransformationMethod.getInstance()
                    }
            requireView().findViewById<EditText>(R.id.login_et_password).setSelection(requireView().findViewById<EditText>(R.id.login_et_password).text.length)
        }

        // Switches to SMS-code login: the password field becomes a numeric code field, the
        // send-code button appears and the button reads "确定". The hidden login_use_message is what
        // the enable rule and the login handler test to recognise code mode.
        requireView().findViewById<TextView>(R.id.login_use_message).setOnClickListener {

            requireView().findViewById<TextView>(R.id.login_title).text = "示例应用"
            val drawableLeft = resources.getDrawable(com.dratavia.abc.R.drawable.login_icon)
            // setCompoundDrawables draws nothing useful without explicit bounds, hence setBounds
            // with the drawable's minimum size here and at every other icon swap.
            drawableLeft.setBounds(0, 0, drawableLeft.minimumWidth, drawableLeft.minimumHeight)
            requireView().findViewById<TextView>(R.id.login_title).setCompoundDrawables(drawableLeft, null, null, null)
            requireView().findViewById<EditText>(R.id.login_et_password).hint = "请输入验证码"
            requireView().findViewById<EditText>(R.id.login_et_password).inputType = InputType.TYPE_CLASS_NUMBER
            requireView().findViewById<EditText>(R.id.login_et_password).setText("")
            requireView().findViewById<EditText>(R.id.login_et_password).transformationMethod = HideReturnsTransformationMethod.getInstance()
            ViewUtils.gone(requireView().findViewById<TextView>(R.id.login_use_message))
            ViewUtils.gone(requireView().findViewById<TextView>(R.id.login_forget_password))
            ViewUtils.visible(requireView().findViewById<TextView>(R.id.login_use_password))
            ViewUtils.visible(requireView().findViewById<TextView>(R.id.login_verify_btn))
            requireView().findViewById<TextView>(R.id.login_btn).text = "确定"
            (activity as LoginActivity).setCodeLogin(true)
        }
        // Returns to password login from either code mode or the reset flow.
        requireView().findViewById<TextView>(R.id.login_use_password).setOnClickListener {

            setupLoginLayout()
        }
        // Starts the reset flow; the "下一步" button text is the marker both the send-code handler
        // and the login handler check.
        requireView().findViewById<TextView>(R.id.login_forget_password).setOnClickListener {
            requireView().findViewById<TextView>(R.id.login_title).text = "忘记密码"
            requireView().findViewById<EditText>(R.id.login_et_password).hint = "请输入验证码"
            requireView().findViewById<EditText>(R.id.login_et_password).inputType = InputType.TYPE_CLASS_NUMBER
            requireView().findViewById<EditText>(R.id.login_et_password).setText("")
            ViewUtils.gone(requireView().findViewById<TextView>(R.id.login_use_message))
            ViewUtils.gone(requireView().findViewById<TextView>(R.id.login_forget_password))
            ViewUtils.visible(requireView().findViewById<TextView>(R.id.login_use_password))
            ViewUtils.visible(requireView().findViewById<TextView>(R.id.login_verify_btn))
            requireView().findViewById<TextView>(R.id.login_btn).text = "下一步"
        }

        requireView().findViewById<TextView>(R.id.login_verify_btn).setOnClickListener {
            // This local phone shadows the field of the same name, which is written only at the
            // reset check step.
            val phone = requireView().findViewById<EditText>(R.id.login_et_phone).text.toString().trim()
            if (phone.isNotEmpty() && ViewUtils.isPhone(phone)) {
                // Button text "下一步" means the reset flow, so the reset code is requested;
                // otherwise the login code is.
                val observable = if (requireView().findViewById<TextView>(R.id.login_btn).text == "下一步") AppConfig.api().sendResetCode(phone)
                else AppConfig.api().sendLoginCode(phone)
                requestVerifyCode(observable)
            } else {
                ToastUtils.show(this, "请输入正确的手机号码")
            }
        }
        // Enables the login button from the latest phone text, code or password text and the
        // agreement flag. combineLatest emits nothing until each of the three sources has emitted
        // once, and the rule runs only when a source emits. Example in password mode: phone
        // "13800138000" (11 chars), password "abc123" (6 > 5) and agreement true give true.
        val observable1 = Observable.combineLatest(RxTextView.textChanges(requireView().findViewById<EditText>(R.id.login_et_phone)), RxTextView.textChanges(requireView().findViewById<EditText>(R.id.login_et_password)), (activity as LoginActivity).agreeChanges(), Function3<CharSequence, CharSequence, Boolean, Boolean> { t1, t2, t3 ->
            val rightPhone = t1.length == 11 || requireView().findViewById<TextView>(R.id.login_btn).text == "保存"
            // a verification code needs more than 3 characters, a password more than 5
            val t2Already = if (ViewUtils.isGone(requireView().findViewById<TextView>(R.id.login_use_message))) {
                t2.length > 3
            } else {
                t2.length > 5
            }
            rightPhone && t2Already && t3
        })
        ViewUtils.addTo(observable1.subscribe { t ->
            requireView().findViewById<TextView>(R.id.login_btn).isEnabled = t
        }, disposables())

        // Dispatches on the button text. "下一步" verifies the reset code. "确定" with
        // login_use_message hidden is code login. "保存" saves a new password. Anything else,
        // including "确定" in the password layout, is password login.
        requireView().findViewById<TextView>(R.id.login_btn).setOnClickListener {
            if (requireView().findViewById<TextView>(R.id.login_btn).text != "下一步") {
                if (ViewUtils.isGone(requireView().findViewById<TextView>(R.id.login_use_message)) && requireView().findViewById<TextView>(R.id.login_btn).text == "确定") {
                    val password = requireView().findViewById<EditText>(R.id.login_et_password).text.toString().trim()
                    val phone = requireView().findViewById<EditText>(R.id.login_et_phone).text.toString().trim()
                    val observable = AppConfig.api().login_phone(phone, password).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    // Tagged "verify" so subscribeLogin shows fragment 5, instead of fetching user
                    // info, for code 200 with exist false.
                    subscribeLogin(observable, "verify")
                    // Stores the phone and the submitted code under the keys "phone" and "vcode".
                    PrefsUtils.put("phone", requireView().findViewById<EditText>(R.id.login_et_phone).text.toString().trim())
                    PrefsUtils.put("vcode", password)
                    Log.e("stu_verify", "stu_verify")
                } else if (requireView().findViewById<TextView>(R.id.login_btn).text == "保存") {
                    // In the reset layout the phone field holds the first new-password entry and
                    // the password field its repeat, so these locals are the two copies; a
                    // mismatch stops here with a toast.
                    val phone = requireView().findViewById<EditText>(R.id.login_et_phone).text.toString().trim()
                    val password = requireView().findViewById<EditText>(R.id.login_et_password).text.toString().trim()
                    if (phone != password) {
                        ToastUtils.show(this, "两次密码不相同")
                        return@setOnClickListener
                    }
                    // Sends the phone and code saved by the "下一步" step, with the confirmed new
                    // password as the third argument; on success handleCode runs setupLoginLayout
                    // to go back to password login.
                    ViewUtils.addTo(AppConfig.api().resetPassword(this@LoginOneFragment.phone, verifyCode, phone).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ loginVerify ->
                        ViewUtils.handleCode(this, loginVerify.code, "保存成功", "保存失败，请重试", {
                            setupLoginLayout()
                        }, null)
                    }, {
                        ToastUtils.show(this, "保存失败，请重试")
                    }), disposables())
                } else {
                    // Reached for "确定" while login_use_message is visible, that is, the password
                    // layout.
                    val phone = requireView().findViewById<EditText>(R.id.login_et_phone).text.toString().trim()
                    val password = requireView().findViewById<EditText>(R.id.login_et_password).text.toString().trim()
                    val observable = AppConfig.api().login(phone, password).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    // Tagged "psw" so subscribeLogin also toasts the message for code 302.
                    subscribeLogin(observable, "psw")
                    Log.e("stu_psw", "stu_psw")
                }
            } else {
                // Saves code and phone before the request so the later "保存" step can send them
                // after the fields are repurposed.
                val verify = requireView().findViewById<EditText>(R.id.login_et_password).text.toString().trim()
                verifyCode = verify
                phone = requireView().findViewById<EditText>(R.id.login_et_phone).text.toString().trim()
                // On success switches to the reset layout; on failure shows the server msg, or a
                // fallback when msg is null.
                ViewUtils.addTo(AppConfig.api().reset_pw_check(phone, verify).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ loginVerify ->
                    ViewUtils.handleCode(this, loginVerify.code, null, loginVerify.msg ?: "验证失败，请重试", { setupResetPasswordLayout() }, null)
                }, {
                    it.printStackTrace()
                    ToastUtils.show(this, "验证失败")
                }), disposables())
            }
        }

        // Three paths. Scan login shows fragment 4 and fetches its token. An installed WeChat app
        // gets an authorization request, and the handler returns early. Otherwise it falls back to
        // the scan fragment. Only the first and last paths reach fetchWxToken.
        requireView().findViewById<TextView>(R.id.login_tv_wechat).setOnClickListener {

            val fragment = if (AppConfig.isScanLogin()) {
                (activity as LoginActivity).showFragment(4)
                (activity as LoginActivity).getFragment(4) as LoginScanFragment
            } else {
                if (AppConfig.wxSdk()?.isWXAppInstalled == true) {
                    ToastUtils.show(this, getString(com.dratavia.abc.R.string.app_name) + "启动微信中...")
                    // The authorization request goes out 500 ms later, posted through the button's
                    // view; a code arriving under AppConfig.actionWxCode() is handled by
                    // onReceive.
                    requireView().findViewById<TextView>(R.id.login_tv_wechat).postDelayed({

                        val req = SendAuth.Req()
                        req.scope = "snsapi_userinfo"
                        AppConfig.wxSdk()?.sendReq(req)
                    }, 500)
                    return@setOnClickListener
                } else {
                    (activity as LoginActivity).showFragment(4)
                    (activity as LoginActivity).getFragment(4) as LoginScanFragment
                }
            }
            fragment.fetchWxToken()
        }
        // Hides the WeChat button when the template sets wechat_on to 0; a null template leaves it
        // visible.
        AppConfig.template()?.let { template ->
            if (template.wechat_on == 0) {
                ViewUtils.gone(requireView().findViewById<TextView>(R.id.login_tv_wechat))
            }
        }
    }

    /**
     * In scan-login mode relabels the WeChat button and puts a scan icon above its text; otherwise
     * the layout's defaults stay.
     */
    override fun onPrepare() {
        if (AppConfig.isScanLogin()) {
            requireView().findViewById<TextView>(R.id.login_tv_wechat).text = "微信扫码登录"
            val drawableUp = resources.getDrawable(com.dratavia.abc.R.drawable.login_sao)
            drawableUp.setBounds(0, 0, drawableUp.minimumWidth, drawableUp.minimumHeight)
            requireView().findViewById<TextView>(R.id.login_tv_wechat).setCompoundDrawables(null, drawableUp, null, null)
        }
    }

    /**
     * Restores password login from any other mode and tells the activity through
     * setCodeLogin(false) and setPasswordLogin(true). The phone field is rebuilt only when its eye
     * toggle is visible, as setupResetPasswordLayout leaves it; otherwise the typed phone is kept.
     */
    private fun setupLoginLayout() {

        (activity as LoginActivity).setCodeLogin(false)
        (activity as LoginActivity).setPasswordLogin(true)
        requireView().findViewById<TextView>(R.id.login_title).text = "示例应用"
        val drawableLeft = resources.getDrawable(com.dratavia.abc.R.drawable.login_icon)
        drawableLeft.setBounds(0, 0, drawableLeft.minimumWidth, drawableLeft.minimumHeight)
        requireView().findViewById<TextView>(R.id.login_title).setCompoundDrawables(drawableLeft, null, null, null)
        requireView().findViewById<EditText>(R.id.login_et_password).hint = "请输入密码"
        requireView().findViewById<EditText>(R.id.login_et_password).setText("")
        ViewUtils.visible(requireView().findViewById<TextView>(R.id.login_use_message))
        ViewUtils.visible(requireView().findViewById<TextView>(R.id.login_forget_password))
        ViewUtils.gone(requireView().findViewById<TextView>(R.id.login_use_password))
        ViewUtils.gone(requireView().findViewById<TextView>(R.id.login_verify_btn))
        requireView().findViewById<EditText>(R.id.login_et_password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        requireView().findViewById<EditText>(R.id.login_et_password).transformationMethod = PasswordTransformationMethod.getInstance()
        // If the toggle was checked, unchecking it fires its listener, which applies the password
        // transformation again.
        requireView().findViewById<CheckBox>(R.id.login_eye_change).isChecked = false
        requireView().findViewById<TextView>(R.id.login_btn).text = "确定"
        // Invisible rather than gone, so the register link keeps its space in the layout.
        ViewUtils.invisible(requireView().findViewById<TextView>(R.id.login_not_register))
        if (!ViewUtils.isGone(requireView().findViewById<CheckBox>(R.id.login_eye_change_phone))) {
            ViewUtils.gone(requireView().findViewById<CheckBox>(R.id.login_eye_change_phone))
            requireView().findViewById<EditText>(R.id.login_et_phone).hint = "请输入手机号"
            requireView().findViewById<EditText>(R.id.login_et_phone).setText("")
            requireView().findViewById<EditText>(R.id.login_et_phone).inputType = InputType.TYPE_CLASS_NUMBER
            requireView().findViewById<EditText>(R.id.login_et_phone).transformationMethod = HideReturnsTransformationMethod.getInstance()
            val drawablePhone = resources.getDrawable(com.dratavia.abc.R.drawable.login_phone)
            drawablePhone.setBounds(0, 0, drawablePhone.minimumWidth, drawablePhone.minimumHeight)
            requireView().findViewById<EditText>(R.id.login_et_phone).setCompoundDrawables(drawablePhone, null, null, null)
        }
    }

    /**
     * Second reset step: the phone field becomes the first new-password entry with its own eye
     * toggle, the password field the repeat, and the button reads "保存", which the enable rule and
     * the login handler recognise.
     */
    private fun setupResetPasswordLayout() {

        // The send-code button is hidden because the code was already checked by reset_pw_check.
        ViewUtils.gone(requireView().findViewById<TextView>(R.id.login_verify_btn))
        requireView().findViewById<TextView>(R.id.login_btn).text = "保存"
        requireView().findViewById<TextView>(R.id.login_title).text = "设置新密码"
        requireView().findViewById<EditText>(R.id.login_et_password).hint = "请再次输入密码"
        requireView().findViewById<EditText>(R.id.login_et_password).setText("")
        requireView().findViewById<EditText>(R.id.login_et_password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        requireView().findViewById<EditText>(R.id.login_et_password).transformationMethod = PasswordTransformationMethod.getInstance()
        requireView().findViewById<CheckBox>(R.id.login_eye_change).isChecked = false

        ViewUtils.visible(requireView().findViewById<CheckBox>(R.id.login_eye_change_phone))
        requireView().findViewById<CheckBox>(R.id.login_eye_change_phone).isChecked = false
        requireView().findViewById<EditText>(R.id.login_et_phone).hint = resources.getString(com.dratavia.abc.R.string.password_hint)
        requireView().findViewById<EditText>(R.id.login_et_phone).setText("")
        requireView().findViewById<EditText>(R.id.login_et_phone).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        requireView().findViewById<EditText>(R.id.login_et_phone).transformationMethod = PasswordTransformationMethod.getInstance()
        val drawablePhone = resources.getDrawable(com.dratavia.abc.R.drawable.login_password)
        drawablePhone.setBounds(0, 0, drawablePhone.minimumWidth, drawablePhone.minimumHeight)
        requireView().findViewById<EditText>(R.id.login_et_phone).setCompoundDrawables(drawablePhone, null, null, null)
    }

    /**
     * On a success code, disables the send button and starts the countdown. Failure codes 403 and
     * 433 get their own messages and any other code a generic one. The error callback is empty, so
     * this method adds no message for a failed request.
     */
    private fun requestVerifyCode(observable: Observable<LoginVerify>) {
        val observable1 = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        ViewUtils.execute(observable1, context, disposables(), { verify ->

            Logger.json(AppConfig.gson().toJson(verify))
            ViewUtils.handleCode(this, verify.code, "已发送", null, {
                requireView().findViewById<TextView>(R.id.login_verify_btn).isEnabled = false
                startCountdown()
            }, { code ->
                ToastUtils.show(this, when (code) {
                    403 -> "未设置密码，请用验证码登录"
                    433 -> "验证码发送太频繁，请稍后尝试"
                    else -> "未知错误"
                })
            })
        }, {

        })
    }

    /**
     * Shows N seconds at once, then ticks once a second: interval counts from 0 and take(N) stops
     * it after N - 1, so the label reads N - it - 1. With N = 60 it shows 60秒, then 59秒 at it = 0,
     * down to 1秒 at it = 58; at it = 59 the button is enabled again and reads "发送".
     */
    private fun startCountdown() {
        requireView().findViewById<TextView>(R.id.login_verify_btn).text = AppConfig.countdownSeconds().toString() + "秒"
        val d = Observable.interval(1, TimeUnit.SECONDS)
                .take(AppConfig.countdownSeconds())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it != AppConfig.countdownSeconds() - 1) {
                        requireView().findViewById<TextView>(R.id.login_verify_btn).text = (AppConfig.countdownSeconds() - it!! - 1).toString() + "秒"
                    } else {
                        requireView().findViewById<TextView>(R.id.login_verify_btn).isEnabled = true
                        requireView().findViewById<TextView>(R.id.login_verify_btn).text = "发送"
                    }
                }
        ViewUtils.addTo(d, disposables())
    }

    /**
     * Acts only on the WeChat code intent; other intents are ignored.
     */
    override fun onReceive(intent: Intent?) {
        if (intent != null && intent.action == AppConfig.actionWxCode()) {
            val wxCode = intent.getStringExtra("wx_code")
            loginWithWechat(wxCode)
        }
    }

    /**
     * Exchanges the WeChat code for an access token, then logs in to the app's API with it, both
     * on io. The filter passes only code 200 with a phone number, after saving token and putaoid.
     * Code 200 without a phone records login type 1 and the token result in the activity; any
     * other code toasts msg. Both of those end the chain with no emission. Passing results fetch
     * user info and, one second later, complete the login.
     */
    private fun loginWithWechat(code: String) {
        val observable = AppConfig.wxApi().wxAccessToken(code).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    pendingResult = it
                    Logger.json(AppConfig.gson().toJson(it))
                    // Clears the stored token and putaoid before the WeChat login request, so the
                    // old values stay cleared even if this login then fails.
                    AppConfig.token = null
                    AppConfig.setPutaoid(null)
                    AppConfig.api().loginWechat(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .filter { result ->
                    Logger.json(AppConfig.gson().toJson(result))
                    var nextNow = false
                    when (result.code) {
                        200 -> {
                            if (result.hasPhoneNum) {
                                PrefsUtils.put("token", result.token)
                                PrefsUtils.put("putaoid", result.putaoid.toString())
                                AppConfig.token = result.token
                                AppConfig.setPutaoid(result.putaoid.toString())
                                nextNow = true
                            } else {
                                (activity as LoginActivity).setLoginType(1)
                                (activity as LoginActivity).setWxToken(pendingResult)
                            }
                        }
                        else -> ToastUtils.show(this, result.msg)
                    }
                    nextNow
                }
                .observeOn(Schedulers.io())
                .flatMap { AppConfig.api().userInfo() }
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
        // On a success code, handleCode stores the user, broadcasts AppConfig.actionLogin()
        // locally and finishes the activity; errors toast the exception message or a fallback.
        ViewUtils.addTo(observable.subscribe({ user ->
            Logger.json(AppConfig.gson().toJson(user))
            ViewUtils.handleCode(this, user.code, null, "登录失败，请重试", {
                ToastUtils.show(this, "微信已登录")
                AppConfig.setUser(user)
                context?.let {
                    LocalBroadcastManager.getInstance(it)
                            .sendBroadcast(Intent(AppConfig.actionLogin()))
                }
                activity?.finish()
            }, null)

        }, {
            it.printStackTrace()
            ToastUtils.show(this, it.message ?: "登录失败，请重试")
        }), disposables())
    }

    /**
     * Turns a login response into a pass/stop flag. It is true only for code 200 with exist false
     * and type not "verify", or, when exist is true, the value of ViewUtils.handleCode, whose
     * success lambda saves the token. With exist false and type "verify", fragment 5 is shown
     * instead. Code 302 toasts only for "psw", 402 always toasts, and other codes stop silently.
     */
    fun subscribeLogin(observeOn: Observable<LoginResult>, type: String) {
        val observable = observeOn.map {
            Logger.json(AppConfig.gson().toJson(it))
            when (it.code) {
                200 -> {
                    if (!it.exist) {
                        PrefsUtils.put("token", it.token)
                        PrefsUtils.put("putaoid", it.putaoid.toString())
                        AppConfig.token = it.token
                        AppConfig.setPutaoid(it.putaoid.toString())
                        (activity as LoginActivity).setLoginType(0)
                        if (type == "verify") {
                            (activity as LoginActivity).showFragment(5)
                        } else {
                            return@map true
                        }
                    } else {
                        return@map ViewUtils.handleCode(this, it.code, null, "用户名或密码错误", {
                            PrefsUtils.put("token", it.token)
                            PrefsUtils.put("putaoid", it.putaoid.toString())
                            AppConfig.token = it.token
                            AppConfig.setPutaoid(it.putaoid.toString())
                        }, null)
                    }
                }
                302 -> {
                    if (type == "psw") {
                        ToastUtils.show(this, it.msg)
                    }
                }
                402 -> ToastUtils.show(this, it.msg)
            }
            false
        }
                .filter { it }
                .observeOn(Schedulers.io())
                .flatMap { AppConfig.api().userInfo() }
                .observeOn(AndroidSchedulers.mainThread())
        // Passing responses fetch user info, which is stored, saved as JSON under "userInfo" and
        // broadcast before the activity finishes; the empty error callback adds no message here.
        ViewUtils.execute(observable, context, disposables(), { user ->
            ViewUtils.handleCode(this, user.code, null, "登录失败，请重试", {
                AppConfig.setUser(user)
                PrefsUtils.put("userInfo", AppConfig.gson().toJson(user))
                context?.let {
                    LocalBroadcastManager.getInstance(it).sendBroadcast(Intent(AppConfig.actionLogin()))
                }
                activity?.finish()
            }, null)

        }, {
        })
    }
}
