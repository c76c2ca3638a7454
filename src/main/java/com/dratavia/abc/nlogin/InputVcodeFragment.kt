/*
 * Runs the SMS verification-code step of the login flow. It shows where the code was sent, runs a
 * 60-second resend countdown, resends codes on request and submits the code once the input view
 * reports it filled. The "type" argument picks the branch in setTitle, requestSendCode and
 * submitCodeFrom, so code login, phone binding for a wx login and password reset each call
 * different API methods. Phone, country code and wx data come from the host NewLoginActivity, and
 * results go to AppConfig, SharedPrefs and back to the activity. Network chains run on the io
 * scheduler, switch to the main thread for UI work and sit in disposables; only the countdown is
 * held and disposed apart.
 */
package com.dratavia.abc.nlogin

import android.graphics.Color
import com.orhanobut.logger.Logger
import com.jakewharton.rxbinding2.view.clicks
import com.dratavia.abc.App
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseFragment
import com.dratavia.abc.Presenter
import com.dratavia.abc.R
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.getErrorMessage
import com.dratavia.abc.extensions.handleFragmentApiError
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.openWebActivityForResult
import com.dratavia.abc.extensions.show
import com.dratavia.abc.extensions.subscribeWithBag
import com.dratavia.abc.extensions.showToast
import com.dratavia.abc.utils.JsonWrapper
import com.dratavia.abc.utils.NetworkUtil
import com.dratavia.abc.utils.SharedPrefs
import com.tencent.stat.StatService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_login_input_vcode.*
import java.util.Properties
import java.util.concurrent.TimeUnit

class InputVcodeFragment : BaseFragment<Presenter, NewLoginActivity>(), AuthCallback {
    /**
     * Read through baseActivity on every access and nullable, which is why nearly every use below
     * goes through ?. and falls back to "null" text when converted with toString().
     */
    private val mActivity get() = baseActivity

    override fun getLayoutId() = R.layout.fragment_login_input_vcode

    /**
     * No presenter is used; every API call is made straight from this fragment.
     */
    override fun createPresenter(): Presenter? {
        return null
    }

    override fun initData() {

    }

    override fun onSuccess() {
        super.onSuccess()
        // The container is shown again here because the reset-password branch of submitCodeFrom
        // hides it before switching to SetPwdFragment.
        container?.show()
    }

    override fun initViews() {
        // 设置验证码输入控件回调
        verifyView.listener = { code, filled ->
            if (filled) {
                // Submission fires only once the view reports the code complete, so partial input
                // never reaches the API.
                submitCodeFrom(code)
            }
        }

        // The countdown starts at once because reaching this screen implies a code was just sent,
        // so the resend button starts disabled.
        startCountDown()
        content.text = "验证码已发送至${mActivity?.countryCode} ${mActivity?.phone}，"
        // throttleFirst keeps the first tap and drops any further taps within one second, so a
        // double tap sends one request.
        refresh.clicks().throttleFirst(1, TimeUnit.SECONDS).subscribe {
            requestSendCode()
        }.addToDisposeBag(disposables)

        setTitle()
    }

    private fun setTitle() {
        // A missing argument or any value other than 0 or 1 falls to the password-reset title,
        // which includes type 13.
        titleTv.text = when (arguments?.getInt("type")) {
            0 -> "输入验证码登录"
            1 -> "绑定手机号码"
            else -> "忘记密码"
        }
    }

    private var countDownDisposable: Disposable? = null

    private fun startCountDown() {
        // Any running timer is disposed first, so a resend never leaves two timers writing to the
        // same button.
        countDownDisposable?.dispose()
        // interval emits 0, 1, …, and take(60) stops after 59, so the timer lasts about one
        // minute.
        countDownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS).take(60).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Ticks 0 to 58 show 59 minus the tick, so the label counts 59s down to 1s
                    // with the button disabled; tick 59 restores the label and enables it.
                    if (it != 59L) {
                        refresh?.text = String.format(resources.getString(R.string.login_verify_countDown), (59 - it).toString() + "s")
                        refresh?.setTextColor(Color.parseColor("#BEB9C4"))
                        refresh.isEnabled = false
                        refresh.isClickable = false
                    } else {
                        refresh?.text = "获取验证码"
                        refresh?.setTextColor(Color.parseColor("#8C73FF"))
                        refresh.isEnabled = true
                        refresh.isClickable = true
                    }
                }
    }

    private fun requestSendCode() {
        // The countdown is restarted before the request, so the button is disabled even if the
        // request fails.
        startCountDown()
        when (arguments?.getInt("type")) {
            0 -> {
                val properties = Properties()
                for (pair in arrayOf("login_phone_code" to "login_phone_code")) {
                    properties.setProperty(pair.first, pair.second)
                }
                // The event id differs for pad and phone builds, while the property names the flow
                // step.
                StatService.trackCustomKVEvent(App.getInstance(), if (AppConfig.isPad) "login_pad" else "login_phone", properties)
                // The "+" is removed from the country code, so "+86" is sent as "86".
                AppConfig.api.requestMessageCode(mActivity?.phone.toString(), mActivity?.countryCode.toString().replace("+", "")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribeWithBag(context, disposables, {
                            Logger.e(AppConfig.gson.toJson(it))
                            // A failure toast appears only when the server returns a message that
                            // is neither null nor empty.
                            if (it.code != 200 && it.msg != null && "" != it.msg) {
                                context?.showToast(it.msg!!)
                            }
                        }, {})
            }
            1 -> {
                val properties = Properties()
                for (pair in arrayOf("login_wechat_bind_code" to "login_wechat_bind_code")) {
                    properties.setProperty(pair.first, pair.second)
                }
                StatService.trackCustomKVEvent(App.getInstance(), if (AppConfig.isPad) "login_pad" else "login_phone", properties)
                // Both mActivity and its loginType must be non-null here, or the !! throws before
                // any request is made.
                AppConfig.api.checkPhone(mActivity?.wxAuthData, mActivity?.phone.toString(), mActivity?.countryCode.toString().replace("+", ""), mActivity?.loginType!!, mActivity?.wxCode.toString())
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
                            Logger.e(AppConfig.gson.toJson(it))
                            // A non-200 result shows its message and maps to false, so the filter
                            // below stops the chain and no code is requested.
                            if (it.code != 200) {
                                context?.showToast(it.msg)
                                return@map false
                            } else {
                                // The phone is saved only after checkPhone succeeds.
                                SharedPrefs.put("phone", mActivity?.phone.toString())
                            }
                            true
                        }.filter {
                            it
                        }.observeOn(Schedulers.io())
                        .flatMap {
                            // Runs only for a check that passed; the phone is trimmed here, unlike
                            // in the other requestMessageCode calls.
                            AppConfig.api.requestMessageCode(mActivity?.phone.toString().trim(), mActivity?.countryCode.toString().replace("+", ""))
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWithBag(context, disposables, {
                            Logger.e(AppConfig.gson.toJson(it))
                            // Codes 200 and 202 are both treated as success; any other code shows
                            // its message.
                            if (it.code != 200 && it.code != 202) {
                                context?.showToast(it.msg.toString())
                            }
                        }, {})
            }
            2 -> {
                val properties = Properties()
                for (pair in arrayOf("find_phone_code" to "find_phone_code")) {
                    properties.setProperty(pair.first, pair.second)
                }
                StatService.trackCustomKVEvent(App.getInstance(), if (AppConfig.isPad) "login_pad" else "login_phone", properties)
                AppConfig.api.requestMessageCode(mActivity?.phone.toString(), mActivity?.countryCode.toString().replace("+", ""))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribeWithBag(context, disposables, {
                            Logger.e(AppConfig.gson.toJson(it))
                            if (it.code != 200 && it.msg != null && "" != it.msg) {
                                context?.showToast(it.msg!!)
                            }
                        })
            }
        }
    }

    private fun submitCodeFrom(code: String) {
        when (arguments?.getInt("type")) {
            13 -> {
                // Login plus trial step: on success the credentials are saved, then a gift request
                // is made and its answer opens a page or sends a broadcast.
                AppConfig.api.requestLoginMessageCode(mActivity?.phone.toString(), mActivity?.countryCode.toString().replace("+", ""), code)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
                            Logger.e(AppConfig.gson.toJson(it))
                            if (it.code != 200) {
                                context?.showToast(it?.msg)
                                return@map false
                            } else {
                                // exist is forced non-null here, so a 200 reply without data or
                                // exist throws inside map.
                                if (it?.data?.exist!!) {
                                    // For an existing account the Boolean from
                                    // handleFragmentApiError, given the 200 code and a callback
                                    // that saves login data, decides whether the chain goes on.
                                    return@map handleFragmentApiError(it.code, null, "用户名或密码错误", {
                                        SharedPrefs.put("login_type", "verify")
                                        AppConfig.phone = mActivity?.phone.toString()
                                        AppConfig.token = it.data.token
                                        AppConfig.drataviaId = it.data.putaoid.toString()
                                        val properties = Properties()
                                        for (pair in arrayOf("activity_login" to "activity_login")) {
                                            properties.setProperty(pair.first, pair.second)
                                        }
                                        StatService.trackCustomKVEvent(App.getInstance(), "first_gift", properties)
                                    }, null)
                                } else {
                                    // A new account saves the same credentials at once and also
                                    // keeps the code in extraInfo for later steps.
                                    SharedPrefs.put("login_type", "verify")
                                    AppConfig.phone = mActivity?.phone.toString()
                                    AppConfig.token = it.data.token
                                    AppConfig.drataviaId = it.data.putaoid.toString()
                                    mActivity?.extraInfo = code
                                    val properties = Properties()
                                    for (pair in arrayOf("activity_register" to "activity_register")) {
                                        properties.setProperty(pair.first, pair.second)
                                    }
                                    StatService.trackCustomKVEvent(App.getInstance(), "first_gift", properties)
                                }
                            }
                            // Both account branches that reach this line let the chain go on; only
                            // the non-200 case returned false.
                            true
                        }.filter {
                            it
                        }.observeOn(Schedulers.io()).
                                flatMap {
                                    // The gift ping runs on the io scheduler after the credentials
                                    // above are saved, so getDrataviaId returns the id set in the
                                    // map.
                                    NetworkUtil.get("${mActivity?.meetGiftUrl}?putaoid=${AppConfig.drataviaId}&info=${mActivity?.info}")
                                }
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWithBag(context, disposables, {
                                    Logger.e(it)
                                    if (it != null) {
                                        // The gift reply is raw text, wrapped here so fields can
                                        // be read by name.
                                        val result = JsonWrapper(it)
                                        if (result.getInt("code") == 200) {
                                            // With no cid in data, the trial page opens from
                                            // trialURL (empty if missing), in portrait unless
                                            // landscape is true; with a cid, that cid is broadcast
                                            // to the activity instead.
                                            if (result.getNestedObject("data")?.getString("cid") == null) {
                                                mActivity?.let { act ->
                                                    act.openWebActivityForResult(result.getNestedObject("data")?.getString("trialURL") ?: "", isPortrait = !(result.getNestedObject("data")!!.getBoolean("landscape")))
                                                }
                                            } else {
                                                mActivity?.sendExperienceBroadcast(Pair("cid", result.getNestedObject("data")?.getString("cid") ?: ""))
                                            }
                                            // Login buttons are updated after either path, but
                                            // only when the gift reply code is 200.
                                            mActivity?.updateLoginButtons()
                                        }
                                    }
                                }, {})
            }
            2 -> {
                AppConfig.api.checkMessageCode(mActivity?.phone.toString(), mActivity?.countryCode.toString().replace("+", ""), code)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // On success the code is kept in extraInfo for the next step, this
                            // screen is hidden and SetPwdFragment is shown.
                            if (it.code == 200) {
                                val properties = Properties()
                                for (pair in arrayOf("find_phone_cross" to "find_phone_cross")) {
                                    properties.setProperty(pair.first, pair.second)
                                }
                                StatService.trackCustomKVEvent(App.getInstance(), if (AppConfig.isPad) "login_pad" else "login_phone", properties)
                                mActivity?.extraInfo = code
                                container?.hide()
                                mActivity?.showFragment(SetPwdFragment::class.java.simpleName, 0)
                            } else {
                                context?.showToast(it.msg)
                            }
                        }, {
                            it.printStackTrace()
                            // A network or parse error shows a fixed message rather than the
                            // exception text.
                            context?.showToast("验证失败")
                        }).addToDisposeBag(disposables)
            }
            1 -> {
                // Binds the phone to the wx authorisation and logs in with the returned token in
                // one request; countryCode and loginType are forced non-null.
                AppConfig.api.registerThird(mActivity?.wxAuthData,
                        mActivity?.wxCode.toString(),
                        mActivity?.phone.toString(),
                        mActivity?.countryCode!!.replace("+", ""),
                        mActivity?.loginType!!, code)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            Logger.e(AppConfig.gson.toJson(it))
                            if (it.code != 200) {
                                context?.showToast(it.msg)
                            } else {
                                val properties = Properties()
                                for (pair in arrayOf("login_wechat_bind_sucess" to "login_wechat_bind_sucess")) {
                                    properties.setProperty(pair.first, pair.second)
                                }
                                StatService.trackCustomKVEvent(App.getInstance(), if (AppConfig.isPad) "login_pad" else "login_phone", properties)
                                SharedPrefs.put("phone", mActivity?.phone.toString())
                                AppConfig.token = it?.data?.token ?: ""
                                AppConfig.drataviaId = it.data.putaoid.toString()
                                // existFlag is 0 for an existing account and 1 for a new one, and
                                // dispatchLogin gets the inverse of exist, so exist true gives
                                // existFlag 0 and dispatchLogin(false).
                                AppConfig.existFlag = if (it.data?.exist!!) 0 else 1
                                mActivity?.dispatchLogin(!it.data.exist)
                            }
                        }, {
                            context?.showToast(it.getErrorMessage())
                        })
                        .addToDisposeBag(disposables)
            }
            0 -> {
                AppConfig.api.requestLoginMessageCode(mActivity?.phone.toString(), mActivity?.countryCode.toString().replace("+", ""), code)
                        .subscribeOn(Schedulers.io()).
                                observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            Logger.e(AppConfig.gson.toJson(it))
                            if (it.code != 200) {
                                context?.showToast(it.msg)
                            } else {
                                val properties = Properties()
                                for (pair in arrayOf("login_code_cross" to "login_code_cross")) {
                                    properties.setProperty(pair.first, pair.second)
                                }
                                StatService.trackCustomKVEvent(App.getInstance(), if (AppConfig.isPad) "login_pad" else "login_phone", properties)
                                // Credentials and login type are stored through
                                // handleFragmentApiError's callback, using the same exist-to-flag
                                // mapping as the binding branch.
                                handleFragmentApiError(it.code, null, "用户名或密码错误", {
                                    SharedPrefs.put("login_type", "verify")
                                    SharedPrefs.put("phone", mActivity?.phone.toString())
                                    AppConfig.token = it?.data?.token ?: ""
                                    AppConfig.drataviaId = it.data.putaoid.toString()
                                    AppConfig.existFlag = if (it.data?.exist!!) 0 else 1
                                    mActivity?.dispatchLogin(!it.data.exist)
                                }, null)
                            }
                        }, {
                            // Transport errors show a message taken from the throwable, unlike the
                            // fixed text in the password-reset branch.
                            context?.showToast(it.getErrorMessage())
                        })
                        .addToDisposeBag(disposables)
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The countdown is not in disposables, so it is stopped here; otherwise its ticks would
        // keep writing to the button after the view is gone.
        countDownDisposable?.dispose()
    }
}
