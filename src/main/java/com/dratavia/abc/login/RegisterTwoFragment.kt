/*
 * Runs the second step of a phone sign-up and login flow inside LoginActivity. It takes a phone
 * number from initState, runs a countdown before the SMS code can be resent, and enables the
 * confirm button only while the code and password fields pass their length checks. On confirm it
 * runs one of three request chains, chosen by isLogin and hasPassword: register with a password,
 * log in by phone code, or plain registration. Each chain saves the returned token and id to
 * AppConfig and PrefsUtils and fetches the user. Where LoginScanFragment (fragment 4) holds cached
 * pending data, that data is sent to scanLogin. On success the chain broadcasts the login action,
 * moves LoginActivity to history index 3 and sets the title on RegisterSuccessFragment.
 */
package com.dratavia.abc.login

import android.content.DialogInterface
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

import com.jakewharton.rxbinding2.widget.RxTextView
import com.dratavia.R
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseFragment
import com.dratavia.abc.bean.LoginResult
import com.dratavia.abc.bean.RegisterResult
import com.dratavia.abc.bean.User
import com.dratavia.abc.common.DialogHelper
import com.dratavia.abc.common.ToastUtils
import com.dratavia.abc.common.ViewUtils
import com.dratavia.abc.utils.PrefsUtils

import java.util.UUID
import java.util.concurrent.TimeUnit

class RegisterTwoFragment : BaseFragment(){
    /**
     * Picks the confirm path: true sends the user through login or bind chains, false through
     * plain registration.
     */
    private var isLogin = false
    /**
     * Splits the isLogin path between register-with-password and code-only login, and decides in
     * setUserVisibleHint whether the password row is shown.
     */
    private var hasPassword = false
    private var source = ""
    /**
     * Empty until initState runs, so the resend button reports a bad number and the description
     * shows no number before then.
     */
    private var phone = ""

    /**
     * The vcode is stored as source. startCountdown dereferences view!!, so this may only be
     * called once the view exists.
     */
    fun initState(phone: String, vcode: String, isLogin: Boolean = false, hasPassword: Boolean = false) {
        this.isLogin = isLogin
        this.hasPassword = hasPassword
        source = vcode
        this.phone = phone

        // Starts the countdown at once, so the resend button stays disabled for the first full
        // period after the state is set.
        startCountdown()
    }

    override fun initData() {}

    override fun setListeners() {

        // Checked shows the password as plain text; unchecked masks it again.
        view!!.findViewById<CheckBox>(R.id.login_eye_change).setOnCheckedChangeListener { _, isChecked ->
            view!!.findViewById<EditText>(R.id.login_et_password).transformationMethod =
                    if (isChecked) HideReturnsTransformationMethod.getInstance()
                    else PasswordTransformationMethod.getInstance() // 隐藏密码
            // Puts the cursor back at the end of the text after the display mode changes, so
            // typing continues to append.
            view!!.findViewById<EditText>(R.id.login_et_password).setSelection(view!!.findViewById<EditText>(R.id.login_et_password).text.length)
        }

        view!!.findViewById<TextView>(R.id.login_verify_btn).setOnClickListener {
            // Checks both that a number was set and that ViewUtils.isPhone accepts it before any
            // request is made.
            if (phone.isNotEmpty() && ViewUtils.isPhone(phone)) {

                ViewUtils.request(AppConfig.getApi().register_verify(phone)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()), context, disposables, {
                    // The success lambda restarts the countdown; the last lambda receives the
                    // failing code, and 401 gets its own "already registered" toast.
                    ViewUtils.handleCode(this, it.code, "已发送", null, { startCountdown() }, {
                        if (it == 401) {
                            ToastUtils.toast(this, "该手机号已经注册")
                        } else ToastUtils.toast(this, "请求失败$it")
                    })
                }, { }
                )

            } else {
                ToastUtils.toast(this, "手机号码错误，请返回重试")
            }
        }

        // Emits true only for exactly four characters, so "1234" passes and "123" or "12345" do
        // not.
        val codeValid = RxTextView.textChanges(view!!.findViewById<EditText>(R.id.login_et_verify))
                .map(Function<CharSequence, Boolean> { it.length == 4 })

        // Six characters or more count as a valid password; in bind mode without a password the
        // hidden field holds a nine-character filler that passes this check.
        val passwordValid = RxTextView.textChanges(view!!.findViewById<EditText>(R.id.login_et_password))
                .map(Function<CharSequence, Boolean> { it.length >= 6 })

        // combineLatest emits only after both streams have emitted, and RxTextView emits the
        // current text on subscribe. The button therefore starts in the state the current fields
        // give, then follows every edit, e.g. code "1234" with password "abc123" enables it.
        Observable.combineLatest(codeValid, passwordValid, BiFunction<Boolean, Boolean, Boolean> { t1, t2 -> t1 && t2 })
                .subscribe(Consumer<Boolean> {
                    view!!.findViewById<TextView>(R.id.register_confirm).isEnabled = it
                })
        view!!.findViewById<TextView>(R.id.register_confirm).setOnClickListener {
            // The code is trimmed, so spaces around it are not sent.
            val vcode = view!!.findViewById<EditText>(R.id.login_et_verify).text.toString().trim()
            // The when yields the Disposable of whichever chain runs, which is then added to
            // disposables at the end of the listener.
            val observable = when (isLogin) {
                true -> {
                    if (hasPassword) {
                        val password = view!!.findViewById<EditText>(R.id.login_et_password).text.toString().trim()
                        // The chain is: register, save the token and id on code 200, continue only
                        // if LoginScanFragment has cached pending data, then scanLogin, then
                        // getUser, and finish on the main thread.
                        ViewUtils.addTo(AppConfig.getApi().register(phone, vcode, password)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .filter(Predicate<RegisterResult> {
                                    // Only a 200 result saves the token and id and lets the chain
                                    // go on; any other code shows a toast and stops the chain.
                                    if (it.code == 200) {
                                        AppConfig.token = it.token
                                        AppConfig.drataviaId = it.putaoid.toString()
                                        // Saves an empty string when AppConfig holds no token.
                                        PrefsUtils.save("token", AppConfig.getToken() ?: "")
                                        PrefsUtils.save("putaoid", AppConfig.drataviaId ?: "")
                                        true
                                    } else {
                                        ToastUtils.toast(this, "请求失败${it.code}，请重试")
                                        false
                                    }
                                })
                                .observeOn(Schedulers.io())
                                .filter(Predicate<RegisterResult> { ((activity as LoginActivity).getFragment(4) as LoginScanFragment).getCachedPendingData() != null })
                                .flatMap(Function<RegisterResult, Observable<LoginResult>?> {
                                    ((activity as LoginActivity).getFragment(4) as LoginScanFragment).getCachedPendingData()?.let {
                                        AppConfig.getApi().scanLogin(it)
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .filter(Predicate<LoginResult> {
                                    // A failed scanLogin stops the chain here, before the user is
                                    // fetched.
                                    if (it.code == 200) {
                                        true
                                    } else {
                                        ToastUtils.toast(this, "请求失败${it.code}，请重试")
                                        false
                                    }
                                })
                                .observeOn(Schedulers.io())
                                .flatMap(Function<LoginResult, Observable<User>> { AppConfig.getApi().getUser() })
                                .subscribe(Consumer<User> {
                                    // Only a user result with code 200 is stored and ends the
                                    // flow; any other code just shows a toast.
                                    if (it.code == 200) {
                                        AppConfig.setCurrentUser(it)
                                        activity?.apply {
                                            // Sends the login action broadcast before
                                            // LoginActivity moves to the success page, using the
                                            // activity only if it is still attached.
                                            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(AppConfig.getLoginBroadcastAction()))
                                        }
                                        (activity as LoginActivity).moveToHistory(3, true)
                                        ((activity as LoginActivity).getFragment(3) as RegisterSuccessFragment).showTitle("恭喜您，绑定成功")
                                    } else {
                                        ToastUtils.toast(this, "请求失败${it.code}，请重试")
                                    }
                                }, Consumer<Throwable> {
                                    ToastUtils.toast(this, "请求失败，请重试")
                                    it.printStackTrace()
                                }), disposables)

                        // This branch adds its chain to disposables itself and leaves the listener
                        // here, before the ViewUtils.addTo call at the end of the listener.
                        return@setOnClickListener
                    } else {
                        // Code-only login: on 200 the token is saved, the user is fetched, and the
                        // chain checks the user's hasWX before it calls scanLogin.
                        AppConfig.getApi().login_phone(phone, vcode)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .filter(Predicate<LoginResult> {
                                    when (it.code) {
                                        200 -> {
                                            AppConfig.token = it.token
                                            AppConfig.drataviaId = it.putaoid.toString()
                                            PrefsUtils.save("token", AppConfig.getToken() ?: "")
                                            PrefsUtils.save("putaoid", AppConfig.drataviaId ?: "")
                                            true
                                        }
                                        // Code 402 gets a specific toast; every other non-200 code
                                        // shows the generic toast with the code.
                                        402 -> {
                                            ToastUtils.toast(this, "验证码错误")
                                            false
                                        }
                                        else -> {
                                            ToastUtils.toast(this, "请求错误 ${it.code}")
                                            false
                                        }
                                    }
                                })
                                .flatMap(Function<LoginResult, Observable<User>> { AppConfig.getApi().getUser().subscribeOn(Schedulers.io()) })
                                .observeOn(AndroidSchedulers.mainThread())
                                .filter(Predicate<User> { it.code == 200 })
                                .filter(Predicate<User> {
                                    //需要判断是否已经绑定了微信
                                    if (it.hasWX == 1) {
                                        // A user with hasWX equal to 1 gets a dialog whose submit
                                        // does nothing, and the chain stops before scanLogin.
                                        activity?.apply {
                                            DialogHelper.showDialog(this, "提示", "当前手机号已经绑定了其他微信,请更换手机号", submitClick = { _: DialogInterface, _: Int -> })
                                        }
                                        false
                                    } else {
                                        // Only a user that passed both checks is stored as the
                                        // current user.
                                        AppConfig.setCurrentUser(it)
                                        true
                                    }
                                })
                                .flatMap(Function<User, Observable<LoginResult>?> {
                                    ((activity as LoginActivity).getFragment(4) as LoginScanFragment).getCachedPendingData()?.let {
                                        // Sends the cached pending data to scanLogin on the io
                                        // scheduler.
                                        AppConfig.getApi().scanLogin(it).subscribeOn(Schedulers.io())
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Consumer<LoginResult> {
                                    if (it.code == 200) {
                                    // Marks the stored user as bound locally once scanLogin
                                    // returns 200.
                                    AppConfig.getCurrentUser()?.hasWX = 1
                                    activity?.apply {
                                        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(AppConfig.getLoginBroadcastAction()))
                                    }
                                    (activity as LoginActivity).moveToHistory(3, true)
                                    ((activity as LoginActivity).getFragment(3) as RegisterSuccessFragment).showTitle("恭喜您，绑定成功")
                                    } else {
                                        ToastUtils.toast(this, "绑定失败 ${it.code}")
                                    }
                                }, Consumer<Throwable> {
                                    // Any error in the chain, whether from login, getUser or
                                    // scanLogin, ends here with the bind failure toast.
                                    ToastUtils.toast(this, "绑定失败，请重试")
                                })
                    }
                }

                else -> AppConfig.getApi().register(phone, vcode, view!!.findViewById<EditText>(R.id.login_et_password).text.toString().trim())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter(Predicate<RegisterResult> {
                            // Plain registration: a 200 result saves the token and id, and the
                            // login type then decides whether this filter ends the flow or passes
                            // it on to the scan binding below.
                            when (it.code) {
                                200 -> {
                                    AppConfig.token = it.token
                                    AppConfig.drataviaId = it.putaoid.toString()
                                    PrefsUtils.save("token", AppConfig.getToken() ?: "")
                                    PrefsUtils.save("putaoid", AppConfig.drataviaId ?: "")
                                    // With login type 0 the user is fetched by a separate request
                                    // that finishes the flow with the "registered" title.
                                    // Returning false stops this chain so the scan binding below
                                    // never runs for that type.
                                    if ((activity as LoginActivity).getLoginType() == 0) {
                                        ViewUtils.request(AppConfig.getApi().getUser()
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread()), context, disposables, {
                                            AppConfig.setCurrentUser(it)
                                            activity?.apply {
                                                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(AppConfig.getLoginBroadcastAction()))
                                            }
                                            (activity as LoginActivity).moveToHistory(3, true)
                                            ((activity as LoginActivity).getFragment(3) as RegisterSuccessFragment).showTitle("恭喜您，注册成功")

                                        }, null)
                                        false
                                    } else {
                                        true
                                    }
                                }
                                // An already registered number gets a dialog whose submit leaves
                                // this step through onBackPressed.
                                401 -> {
                                    activity?.apply {
                                        DialogHelper.showDialog(this, "登录提醒", "手机号已注册，是否直接登录？", submitClick = { _: DialogInterface, _: Int ->
                                            (activity as LoginActivity).onBackPressed()
                                        })
                                    }
                                    false
                                }
                                // A wrong code (402) and any other code only show a toast and stop
                                // the chain.
                                402 -> {
                                    ToastUtils.toast(this, "验证码错误")
                                    false
                                }
                                else -> {
                                    ToastUtils.toast(this, "错误${it.code}")
                                    false
                                }
                            }
                        })
                        .observeOn(Schedulers.io())
                        .flatMap(Function<RegisterResult, Observable<User>> { AppConfig.getApi().getUser() })
                        .filter(Predicate<User> { it.code == 200 && ((activity as LoginActivity).getFragment(4) as LoginScanFragment).getCachedPendingData() != null })
                        .map(Function<User, Any> {
                            // Only a user fetched with code 200 reaches here while pending data is
                            // cached, so the user is stored and that data returned.
                            if (it.code == 200) AppConfig.setCurrentUser(it)
                            ((activity as LoginActivity).getFragment(4) as LoginScanFragment).getCachedPendingData()
                        })
                        .filter(Predicate<Any> { true })
                        .flatMap(Function<Any, Observable<LoginResult>> { AppConfig.getApi().scanLogin(it) })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<LoginResult> {
                            if (it.code == 200) {
                                // As in the code-login chain, a 200 scanLogin result marks the
                                // current user as bound before the success page is shown.
                                AppConfig.getCurrentUser()?.hasWX = 1
                                activity?.apply {
                                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(AppConfig.getLoginBroadcastAction()))
                                }
                                (activity as LoginActivity).moveToHistory(3, true)
                                ((activity as LoginActivity).getFragment(3) as RegisterSuccessFragment).showTitle("恭喜您，绑定成功")
                            } else {
                                ToastUtils.toast(this, "绑定失败 ${it.code}")
                            }
                        }, Consumer<Throwable> {
                            it.printStackTrace()
                            ToastUtils.toast(this, "绑定失败，请重试")
                        })

            }

            // Adds the Disposable from the isLogin-without-password chain or the plain
            // registration chain to disposables; the register-with-password branch returned
            // earlier.
            ViewUtils.addTo(observable, disposables)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns the number set by initState, or an empty string before initState runs.
     */
    fun getPhone(): String {
        return phone
    }

    fun startCountdown() {
        // Disables the button and shows the full count at once, because interval emits its first
        // value only after one second.
        view!!.findViewById<TextView>(R.id.login_verify_btn).isEnabled = false
        view!!.findViewById<TextView>(R.id.login_verify_btn).text = "${AppConfig.getCountdownSeconds()}秒"
        // take stops the stream after getCountdownSeconds ticks, and observeOn moves each tick to
        // the main thread where the view is updated.
        val countDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(AppConfig.getCountdownSeconds())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> {
                    // Ticks run 0 to N-1 for N seconds. If N were 60, tick 0 shows "59秒", and tick
                    // 59 enables the button and shows "发送" again.
                    if (it != null && it == (AppConfig.getCountdownSeconds()) - 1) {
                        view!!.findViewById<TextView>(R.id.login_verify_btn).isEnabled = true
                        view!!.findViewById<TextView>(R.id.login_verify_btn).text = "发送"
                    } else {
                        // The remaining seconds are N minus the tick minus one, e.g. tick 10 of 60
                        // shows 49.
                        view!!.findViewById<TextView>(R.id.login_verify_btn).text = "${AppConfig.getCountdownSeconds() - it - 1}秒"
                    }
                })

        // Collects the countdown subscription in disposables with the fragment's other
        // subscriptions.
        ViewUtils.addTo(countDisposable, disposables)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The labels, password row and fields are reset each time the page becomes visible, so
        // earlier input is not carried over.
        if (isVisibleToUser) {
            if ((activity as LoginActivity).getLoginType() == 1) { //wechat
                // Bind mode relabels the title and the confirm button for binding.
                view!!.findViewById<TextView>(R.id.register_two_title).text = "绑定微信"
                view!!.findViewById<TextView>(R.id.register_confirm).text = "绑定微信"
                if (!hasPassword) {
                    ViewUtils.hide(view!!.findViewById(R.id.register_two_pass_rl))
                    // 隐藏密码行时填入占位密码，使密码长度校验通过
                    view!!.findViewById<EditText>(R.id.login_et_password).setText(UUID.randomUUID().toString().replace("-", "").substring(0, 9))
                } else {
                    // With a password the row is shown again and its field is cleared.
                    ViewUtils.show(view!!.findViewById(R.id.register_two_pass_rl))
                    view!!.findViewById<EditText>(R.id.login_et_password).setText("")
                }
            } else {
                // Any login type other than 1 uses the registration labels and always shows the
                // password row with an empty field.
                view!!.findViewById<TextView>(R.id.register_two_title).text = "快速注册"
                view!!.findViewById<TextView>(R.id.register_confirm).text = "注册"
                ViewUtils.show(view!!.findViewById(R.id.register_two_pass_rl))
                view!!.findViewById<EditText>(R.id.login_et_password).setText("")
            }
            // Shows the number that initState set.
            view!!.findViewById<TextView>(R.id.register_tv_des).text = "短信验证码已发送至$phone"
            // Clearing the code field makes the four-character check fail, so the confirm button
            // is disabled until a new code is typed.
            view!!.findViewById<EditText>(R.id.login_et_verify).setText("")

        }

    }
}
