/*
 * Drives a phone-binding step of a WeChat login. Changes in the phone field enable a send-code
 * button. That button asks the API whether the number is registered, then requests a verification
 * code and starts a countdown. A second button needs a valid phone, a four-character code and the
 * activity's checked stream; it registers and binds the number with WeChat data cached by the
 * LoginScanFragment from getFragment(4). The registrationState set by the first chain decides how
 * the second chain handles a successful bind, and every subscription goes into the shared
 * disposables container.
 */
package com.dratavia.abc.login

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager

import com.c.a.f_2
import com.jakewharton.rxbinding2.widget.RxTextView
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseFragment
import com.dratavia.abc.bean.LoginResult
import com.dratavia.abc.bean.User
import com.dratavia.abc.ext.addTo
import com.dratavia.abc.ext.execute
import com.dratavia.abc.ext.handleResult
import com.dratavia.abc.ext.isMobileNo
import com.dratavia.abc.ext.toast
import com.dratavia.abc.ext.visible
import com.dratavia.abc.utils.PrefsUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_login_wechat.*

import java.util.concurrent.TimeUnit

class LoginWeChatFragment : BaseFragment() {
    
    private var verifyCode = ""
    private var pendingPhone = ""
    /**
     * Set by handleRegisterCheck to "phoneRegisted" or "phoneUnRegisted". handleRegisterAndBind
     * branches on it, and while it is still empty a successful bind goes no further than the map
     * step.
     */
    private var registrationState = ""

    override fun initData() {
    }

    override fun bindEvents() {
        // Enables the send button only when the phone text has exactly 11 characters.
        val phoneChanges = RxTextView.textChanges(login_wechat_phone)
                phoneChanges
                .map(PhoneLengthFilter)
                .subscribe(Consumer { enabled ->
                    login_wechat_send.isEnabled = enabled

                })
                .addTo(disposables)
        // Does nothing when the scan fragment has no cached WeChat data. Otherwise the check
        // request is built with io and main schedulers and handed to handleRegisterCheck, which
        // subscribes to it.
        login_wechat_send.setOnClickListener {
            //判断发送验证码按钮是否可点击
            if (!login_wechat_send.isEnabled) return@setOnClickListener
            //获取微信返回数据
            (activity as LoginActivity).getFragment(4).let { fragment ->
                val wx = (fragment as LoginScanFragment).getCachedPendingData()
                //微信返回数据判空
                wx?.let {
                    //校验手机号是否注册过
                    AppConfig.getApi()
                            .checkWxPhone(login_wechat_phone.text.toString().trim(),
                                    wx)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .apply {
                                handleRegisterCheck(this)
                            }
                }
            }
        }

        // combineLatest emits only after all three sources have emitted once. RxTextView emits the
        // current text on subscribe, so the button state follows as soon as the checked stream
        // yields a value.
        val phoneChanges1 = RxTextView.textChanges(login_wechat_phone)
        val verifyChanges = RxTextView.textChanges(login_wechat_verify)
        val checked = (activity as LoginActivity).checkedChanges()
        Observable.combineLatest(phoneChanges1, verifyChanges, checked, FormValidator)
                .subscribe(Consumer { available ->
                    login_wechat_btn.isEnabled = available
                })
                .addTo(disposables)

        // Binds only when cached WeChat data exists; the phone and the entered code are trimmed
        // before sending.
        login_wechat_btn.setOnClickListener {
                if (!login_wechat_btn.isEnabled) return@setOnClickListener
                (activity as LoginActivity).getFragment(4).let { fragment ->
                    (fragment as LoginScanFragment)
                            .getCachedPendingData()?.let { wechatdata ->
                            AppConfig.getApi()
                                    .registerAndBindWX(login_wechat_phone.text.toString().trim(),
                                            login_wechat_verify.text.toString().trim(),
                                            wechatdata)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .apply {
                                        handleRegisterAndBind(this)
                                    }
                        }
                    }
                }
        (activity as LoginActivity).setBackVisible(false)
    }

    /**
     * Maps the check result to a Boolean, recording registrationState for 202 and 200 and toasting
     * the server message for any other code. False results are filtered out, so a failed check
     * never requests a code. Passing results switch to io for sendVerifyCode and back to main for
     * execute, which subscribes using disposables.
     */
    fun handleRegisterCheck(observeOn: Observable<LoginResult>) {
        observeOn
                //1.0判断当前手机是否注册过
                .map {
                    when (it.code) {
                        //1.1注册过
                        202 -> {
                            registrationState = "phoneRegisted"
                            true
                        }
                        //1.2没有注册过
                        200 -> {
                            registrationState = "phoneUnRegisted"
                            true
                        }
                        else -> {
                            this@LoginWeChatFragment.toast(it.msg)
                            false
                        }
                    }
                }
                //2.0过滤掉未处理事件
                .filter(RegisterGate)
                .observeOn(Schedulers.io())
                //3.0获取验证码
                .flatMap {
                    AppConfig.getApi().sendVerifyCode(login_wechat_phone.text.toString().trim())

                }
                .observeOn(AndroidSchedulers.mainThread())
                //4.0渲染提交
                .apply {
                    execute(
                            context,
                            disposables,
                            { verify ->
                                this@LoginWeChatFragment.handleResult(verify.code, "已发送", null, {
                                    verifyCode = verify.vcode.toString()
                                    login_wechat_send.isEnabled = false
                                    startCountdown()
                                }, { code ->
                                    when (code) {
                                        401 ->
                                            login_wechat_not_register.visible()
                                        433 ->
                                            this@LoginWeChatFragment.toast("验证码发送太频繁，请稍后尝试")
                                        else -> this@LoginWeChatFragment.toast("错误")
                                    }
                                })
                            },
                            {
                            }
                    )
                }
    }
    
    /**
     * A 200 bind stores phone, entered code, token and putaoid in PrefsUtils and AppConfig for
     * both known registration states. An unregistered phone then shows fragment 5 and stops, while
     * a registered one passes the filter to fetch the user. Code 402 toasts a wrong-code message,
     * and any other code goes to f_2.b and stops.
     */
    fun handleRegisterAndBind(observeOn: Observable<LoginResult>) {
        observeOn
                //1.0注册并绑定微信
                .map {
                    when (it.code) {
                        //1.1成功
                        200 -> {
                            //1.1.0手机号未注册过
                            if (registrationState == "phoneUnRegisted") {
                                PrefsUtils.put("phone", login_wechat_phone.text.toString().trim())
                                PrefsUtils.put("vcode", login_wechat_verify.text.toString().trim())
                                PrefsUtils.put("token", it.token)
                                PrefsUtils.put("putaoid", it.putaoid.toString())
                                AppConfig.drataviaId = it.putaoid.toString()
                                AppConfig.token = it.token
                                (activity as LoginActivity).showFragment(5)
                                false
                            }
                            else if (registrationState == "phoneRegisted")
                            {
                                PrefsUtils.put("phone", login_wechat_phone.text.toString().trim())
                                PrefsUtils.put("vcode", login_wechat_verify.text.toString().trim())
                                PrefsUtils.put("token", it.token)
                                PrefsUtils.put("putaoid", it.putaoid.toString())
                                AppConfig.drataviaId = it.putaoid.toString()
                                AppConfig.token = it.token
                                true
                            }
                            else
                            {
                                false
                            }
                        }
                        //1.3验证码错误
                        402 -> {
                            this@LoginWeChatFragment.toast("验证码错误")
                            false
                        }
                        else -> {
                            f_2.b("reg_wx:error", "error")
                            false
                        }
                    }
                }
                //2.0过滤未处理事件
                .filter(RegisterGate)
                .observeOn(Schedulers.io())
                //3.0获取用户信息
                .flatMap(UserInfoFetcher)
                .observeOn(AndroidSchedulers.mainThread())
                //4.0渲染提交
                .apply {
                    execute(
                            context,
                            disposables,
                            { user ->
                                this@LoginWeChatFragment.handleResult(user.code, null, "登录失败，请重试", {
                                    AppConfig.setUser(user)
                                    PrefsUtils.put("userInfo", AppConfig.gson.toJson(user))

                                    context?.let { it1 ->
                                        LocalBroadcastManager.getInstance(it1).sendBroadcast(Intent(AppConfig.getLoginSuccessAction()))

                                    }
                                    activity?.finish()
                                }, null)

                            },
                            {

                            }
                    )
                }
    }

    /*只放行已处理的事件*/
    private object RegisterGate : Predicate<Boolean> {
        /**
         * Passes only true, so a map step that returned false ends the chain for that response
         * with no further request.
         */
        override fun test(it: Boolean): Boolean {
            return it
        }

    }
    /*获取用户信息*/
    private object UserInfoFetcher : Function<Boolean, Observable<User>> {
        /**
         * The Boolean is ignored; only values that passed RegisterGate arrive, so each such bind
         * triggers one getUserInfo request.
         */
        override fun apply(it: Boolean): Observable<User> {
            return AppConfig.getApi().getUserInfo()
        }

    }

    /*验证码发送倒计时*/
    private fun startCountdown() {
        // With N from getCountdownSeconds, the label shows N at once and interval then emits 0 to
        // N-1, one per second. For N = 60, tick 0 shows 59秒 and tick 58 shows 1秒. Tick 59
        // re-enables the button and restores "发送", so the button stays disabled for 60 seconds.
        login_wechat_send.text = "${AppConfig.getCountdownSeconds()}秒"
        Observable.interval(1L, TimeUnit.SECONDS)
                .take(AppConfig.getCountdownSeconds())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it != AppConfig.getCountdownSeconds() - 1L) {
                        login_wechat_send.text = "${AppConfig.getCountdownSeconds() - it - 1L}秒"
                    } else {
                        login_wechat_send.isEnabled = true
                        login_wechat_send.text = "发送"
                    }
                })
                .addTo(disposables)
    }

    /*手机号长度验证*/
    private object PhoneLengthFilter : Function<CharSequence, Boolean> {
        override fun apply(t: CharSequence): Boolean {
            // Checks length only, not digits; the login button uses the stricter isMobileNo
            // instead.
            return t.length == 11
        }

    }
    /*表单填写完整验证*/
    private object FormValidator : Function3<CharSequence, CharSequence, Boolean, Boolean> {
        override fun apply(t1: CharSequence, t2: CharSequence, t3: Boolean): Boolean {
            // t1 is the phone text, t2 the verification code, which must be exactly 4 characters,
            // and t3 the checked state from LoginActivity.
            return t1.toString().isMobileNo() && t2.length == 4 && t3
        }

    }
    
}
