/*
 * Runs the SMS verification step of the login flow. It counts down before a new code may be
 * requested, sends codes, and checks the code the user types. The path is chosen by the integer
 * "type" argument: 0, 3, 5, 9 or 13. Flow data such as phone and country code comes from the
 * hosting LoginActivity. Results go back to that activity (extraText, channel, broadcasts), to
 * SharedPrefs, and to AppConfig's token and id. initViews starts the countdown, titles the screen
 * and wires the resend label and the code input. A full code triggers verifyCode, a resend tap
 * triggers sendVerificationCode, and each successful send restarts the countdown.
 */
package com.dratavia.abc.login

import android.widget.TextView
import com.orhanobut.logger.Logger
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
import com.dratavia.abc.extensions.setInvisible
import com.dratavia.abc.extensions.show
import com.dratavia.abc.extensions.showToast
import com.dratavia.abc.extensions.subscribeWithBag
import com.dratavia.abc.utils.JsonWrapper
import com.dratavia.abc.utils.NetworkUtil
import com.dratavia.abc.utils.SharedPrefs
import com.dratavia.abc.view.VerificationView
import com.tencent.stat.StatService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import java.util.Properties
import java.util.concurrent.TimeUnit

/**
 * Hosted by LoginActivity, whose phone, countryCode, extraData, pageIndex, inputText, giftUrl and
 * info it reads, and whose goBack followed by showFragment it uses to move to another screen. A
 * type other than the five handled leaves the layout texts as they are and makes both the resend
 * and the code-complete handlers do nothing.
 */
class VerifyFragment : BaseFragment<Presenter, LoginActivity>() {
    /**
     * Handle for the running countdown only; kept apart from the disposables bag, so disposing it
     * on restart cancels just the countdown and not pending requests. Null until the first
     * startCountdown.
     */
    private var countdownTimer: Disposable? = null

    /**
     * No presenter is used. Every request goes through AppConfig.api.
     */
    override fun createPresenter(): Presenter? {
        return null
    }

    //动态变数字
    private fun startCountdown() {
        // Disposing the previous countdown first keeps two timers from writing to the same label;
        // without it a resend during a countdown would make the label alternate between two
        // counts.
        countdownTimer?.dispose()
        // Resets the labels: counting label shown, resend label hidden, and any error text from a
        // rejected code cleared.
        view!!.findViewById<TextView>(R.id.verify_resend1).show()
        view!!.findViewById<TextView>(R.id.verify_resend2).setInvisible()
        view?.findViewById<TextView?>(R.id.verify_errorcode)?.setInvisible()
        // The phone is appended with string concatenation, so a null baseActivity or phone shows
        // the text "null".
        view!!.findViewById<TextView>(R.id.verify_phone).text =
            "已发送至" + baseActivity?.phone
        view!!.findViewById<TextView>(R.id.verify_phone).show()
        // interval(0, 1, SECONDS) fires at once and then every second; take(60) keeps ticks 0
        // through 59, so the count runs from 59s down to 0s over about 59 seconds and then
        // completes. Ticks are produced on io and delivered on the main thread, where views may be
        // touched.
        countdownTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(60)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The login_verify_countDown resource is formatted with the remaining seconds, for
                // example tick 10 gives "49s".
                view?.findViewById<TextView?>(R.id.verify_resend1)?.text = String.format(
                    resources.getString(R.string.login_verify_countDown),
                    "${59L - it}s"
                )
                view!!.findViewById<TextView>(R.id.verify_resend1).show()
                // On the last tick (0s remaining) the counting label is swapped for the resend
                // label, whose click handler calls sendVerificationCode; until then the resend
                // label stays hidden.
                if (it == 59L) {
                    view!!.findViewById<TextView>(R.id.verify_resend1).setInvisible()
                    view!!.findViewById<TextView>(R.id.verify_resend2).show()
                }
            }
    }

    /**
     * Nothing to load; all setup happens in initViews.
     */
    override fun initData() {
    }

    override fun initViews() {

        // The countdown starts as soon as the view is set up, with no send request from this
        // method, so opening the screen is treated as the moment a code was sent.
        startCountdown()

        // The resend label is shown only at the end of a countdown; a tap sends a new code by the
        // current type.
        view!!.findViewById<TextView>(R.id.verify_resend2).setOnClickListener {
            sendVerificationCode()
        }
        // The input view reports its content and whether it is full on each change: a full code is
        // verified at once, and a partial entry hides the error text left by a rejected code.
        view!!.findViewById<VerificationView>(R.id.verify_edit).listener = { content, isFull ->
            when (isFull) {
                true -> verifyCode(content)
                else -> view?.findViewById<TextView?>(R.id.verify_errorcode)?.hide()
            }
        }
        // Swaps this screen for the password login screen; the label has text only for type 5, but
        // the listener is attached for every type.
        view!!.findViewById<TextView>(R.id.login_right_tv).setOnClickListener {
            baseActivity?.goBack()
            baseActivity?.showFragment("LoginPasswordFragment", 0)
        }

        //0 登录，3 首次登录绑定手机，5 快速注册，9 找回密码，13 活动
        val type = arguments?.getInt("type")
        // A null arguments bundle yields a null type, which matches no branch, so the title texts
        // stay as laid out.
        when (type) {
            0 -> {
                view!!.findViewById<TextView>(R.id.login_title).text = "登录"
                view!!.findViewById<TextView>(R.id.login_title_des).text = ""
                view!!.findViewById<TextView>(R.id.login_right_tv).text = ""
            }
            3 -> {
                view!!.findViewById<TextView>(R.id.login_title).text = "首次登录绑定手机"
                view!!.findViewById<TextView>(R.id.login_title_des).text = "绑定手机，记录宝宝成长轨迹！"
                view!!.findViewById<TextView>(R.id.login_right_tv).text = ""
            }
            5 -> {
                view!!.findViewById<TextView>(R.id.login_title).text = "快速注册"
                view!!.findViewById<TextView>(R.id.login_title_des).text = "绑定手机，记录宝宝成长轨迹！"
                view!!.findViewById<TextView>(R.id.login_right_tv).text = "已有帐号"
            }
            9 -> {
                view!!.findViewById<TextView>(R.id.login_title).text = "找回密码"
                view!!.findViewById<TextView>(R.id.login_title_des).text = ""
                view!!.findViewById<TextView>(R.id.login_right_tv).text = ""
            }
            13 -> {
                view!!.findViewById<TextView>(R.id.login_title).text = "还差一步"
                view!!.findViewById<TextView>(R.id.login_title_des).text = "绑定手机，记录宝宝成长轨迹！"
                view!!.findViewById<TextView>(R.id.login_right_tv).text = ""
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the countdown so its subscriber does not keep running after the view is gone;
        // request subscriptions are left to the inherited disposables bag.
        countdownTimer?.dispose()
    }

    /**
     * Requests a fresh code for the current type. Each branch records a tracking event and ends in
     * requestMessageCode with the phone and the country code stripped of "+" (for example "+44"
     * becomes "44"); on success the countdown restarts. Types 0, 3, 5 and 9 report under login_pad
     * on a pad and login_phone otherwise, type 13 under first_gift.
     */
    private fun sendVerificationCode() {
        val type = arguments?.getInt("type")
        when (type) {
            0 -> {
                // Each tracking call sends one property whose key and value are both the step
                // name, here login_phone_code.
                val properties = Properties()
                properties.setProperty("login_phone_code", "login_phone_code")
                StatService.trackCustomKVEvent(
                    App.getInstance(),
                    if (AppConfig.isPad) "login_pad" else "login_phone",
                    properties
                )
                // phone and countryCode go through toString(), so a null value is sent as the text
                // "null" rather than failing.
                AppConfig.api
                    .requestMessageCode(baseActivity?.phone.toString(), baseActivity?.countryCode.toString().replace("+",""))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWithBag(context, disposables, {
                        Logger.d(AppConfig.gson.toJson(it))
                        // Only 200 counts as sent; any other code shows the server message when it
                        // is non-null and non-empty, and transport errors reach the empty error
                        // handler and are dropped.
                        if (it.code == 200) {
                            startCountdown()
                            view!!.findViewById<TextView>(R.id.verify_resend1).show()
                            view!!.findViewById<TextView>(R.id.verify_resend2).setInvisible()
                            view?.findViewById<TextView?>(R.id.verify_errorcode)?.setInvisible()
                        } else {
                            if (it.msg != null && it.msg != "")
                                context?.showToast(it.msg!!)
                        }
                    }, {
                    })
            }
            3 -> {
                val properties = Properties()
                properties.setProperty("login_wechat_bind_code", "login_wechat_bind_code")
                StatService.trackCustomKVEvent(
                    App.getInstance(),
                    if (AppConfig.isPad) "login_pad" else "login_phone",
                    properties
                )
                // Type 3 first sends the phone with extraData, pageIndex and inputText to
                // checkPhone and asks for a code only when that call returns 200. pageIndex!!
                // throws while the chain is built if baseActivity or pageIndex is null, before any
                // request goes out.
                val k = AppConfig.api.checkPhone(
                    baseActivity?.extraData,
                    baseActivity?.phone.toString(),
                    baseActivity?.countryCode.toString().replace("+",""),
                    baseActivity?.pageIndex!!,
                    baseActivity?.inputText.toString()
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        // map runs on the main thread because of the observeOn above it, which
                        // lets it show a toast; on 200 it saves the channel and stores the phone
                        // before the code is requested.
                        Logger.d(AppConfig.gson.toJson(it))

                        if (it.code == 200) {
                            baseActivity?.saveChannel()
                            SharedPrefs.put("phone", baseActivity?.phone.toString())
                            true
                        } else {
                            context?.showToast(it.msg)
                            false
                        }
                    }
                    .filter {
                        // A false result is dropped here, so a failed check ends the stream with
                        // no onNext and no code request.
                        it
                    }
                    .observeOn(Schedulers.io())
                    .flatMap {
                        // This second request runs on io because of the observeOn above, and it
                        // trims the phone, unlike the other branches.
                        AppConfig.api.requestMessageCode(
                            baseActivity?.phone.toString().trim(),
                            baseActivity?.countryCode.toString().replace("+","")
                        )
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                k.subscribeWithBag(context, disposables, {
                        Logger.d(AppConfig.gson.toJson(it))
                        // This branch treats both 200 and 202 from requestMessageCode as a sent
                        // code; any other code shows its message.
                        if (it.code != 200 && it.code != 202) {
                            context?.showToast(it.msg.toString())
                        } else {
                            startCountdown()
                            view!!.findViewById<TextView>(R.id.verify_resend1).show()
                            view!!.findViewById<TextView>(R.id.verify_resend2).setInvisible()
                            view?.findViewById<TextView?>(R.id.verify_errorcode)?.setInvisible()
                        }
                    }, {

                    }
                )
            }
            // Types 5 and 13 share the request and differ only in tracking: register_phone_code
            // for 5, activity_send_code under first_gift for 13.
            5, 13 -> {
                if (arguments != null && arguments?.getInt("type") == 5) {
                    val properties = Properties()
                    properties.setProperty("register_phone_code", "register_phone_code")
                    StatService.trackCustomKVEvent(
                        App.getInstance(),
                        if (AppConfig.isPad) "login_pad" else "login_phone",
                        properties
                    )
                } else {
                    // Reached only for type 13, since the enclosing branch admits just 5 and 13.
                    val properties = Properties()
                    properties.setProperty("activity_send_code", "activity_send_code")
                    StatService.trackCustomKVEvent(App.getInstance(), "first_gift", properties)
                }
                val k = AppConfig.api
                    .requestMessageCode(baseActivity?.phone.toString(), baseActivity?.countryCode.toString().replace("+",""))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                k.subscribeWithBag(context, disposables, {
                    Logger.d(AppConfig.gson.toJson(it))
                    // Only 200 counts as sent for these types.
                    if (it.code == 200) {
                        startCountdown()
                        view!!.findViewById<TextView>(R.id.verify_resend1).show()
                        view!!.findViewById<TextView>(R.id.verify_resend2).setInvisible()
                        view?.findViewById<TextView?>(R.id.verify_errorcode)?.setInvisible()
                    } else {
                        // msg.toString() shows the text "null" when the server sends no message.
                        context?.showToast(it.msg.toString())
                    }
                })
            }
            9 -> {
                val properties = Properties()
                properties.setProperty("find_phone_code", "find_phone_code")
                StatService.trackCustomKVEvent(
                    App.getInstance(),
                    if (AppConfig.isPad) "login_pad" else "login_phone",
                    properties
                )
                // Same handling as type 0 apart from the tracking property find_phone_code.
                AppConfig.api
                    .requestMessageCode(baseActivity?.phone.toString(), baseActivity?.countryCode.toString().replace("+",""))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWithBag(context, disposables, {
                    Logger.d(AppConfig.gson.toJson(it))
                    if (it.code == 200) {
                        startCountdown()
                        view!!.findViewById<TextView>(R.id.verify_resend1).show()
                        view!!.findViewById<TextView>(R.id.verify_resend2).setInvisible()
                        view?.findViewById<TextView?>(R.id.verify_errorcode)?.setInvisible()
                    } else {
                        if (it.msg != null && it.msg != "")
                            context?.showToast(it.msg!!)
                    }
                })
            }
        }
    }

    /**
     * Checks a complete code for the current type. Types 0, 5 and 13 call requestLoginMessageCode,
     * type 3 calls registerThird, and type 9 only validates the code with checkMessageCode. For
     * types 0, 5, 9 and 13 a 401 answer writes the server message into the error label under the
     * input, which the input listener hides on the next partial entry; other codes become toasts.
     */
    private fun verifyCode(code: String) {
        val type = arguments?.getInt("type")
        when (type) {
            0 -> {
                // Subscribed with plain subscribe and then added to the disposables bag; transport
                // errors reach the second handler, which toasts their message.
                AppConfig.api
                    .requestLoginMessageCode(
                        baseActivity?.phone.toString(), baseActivity?.countryCode.toString().replace("+",""),
                        code
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        Logger.d(AppConfig.gson.toJson(it))
                        when (it.code) {
                            // On 200 the channel is saved and login_code_cross tracked before
                            // branching on whether the account already exists.
                            HttpURLConnection.HTTP_OK -> {
                                baseActivity?.saveChannel()
                                val properties = Properties()
                                properties.setProperty("login_code_cross", "login_code_cross")
                                StatService.trackCustomKVEvent(
                                    App.getInstance(),
                                    if (AppConfig.isPad) "login_pad" else "login_phone",
                                    properties
                                )
                                //已经注册过--登录成功
                                if (it.data.exist) {
                                    // An existing account passes the 200 code to
                                    // handleFragmentApiError with a fallback message; its success
                                    // block stores login_type, phone, token and id, in that order,
                                    // and then sends the login broadcast.
                                    handleFragmentApiError(it.code, null, "用户名或密码错误", success = {
                                        SharedPrefs.put("login_type", "verify")
                                        SharedPrefs.put("phone", baseActivity?.phone.toString())
                                        //登陆数据存储
                                        AppConfig.token = it.data.token
                                        AppConfig.drataviaId = it.data.putaoid.toString()
                                        baseActivity?.sendLoginBroadcast()
                                    })
                                } else {
                                    // A new account stores the same values directly, keeps the
                                    // entered code in the activity's extraText, and replaces this
                                    // screen with SetPasswordFragment instead of broadcasting a
                                    // login.
                                    SharedPrefs.put("login_type", "verify")
                                    SharedPrefs.put("phone", baseActivity?.phone.toString())
                                    AppConfig.token = it.data.token
                                    AppConfig.drataviaId = it.data.putaoid.toString()
                                    baseActivity?.extraText = code
                                    baseActivity?.goBack()
                                    baseActivity?.showFragment(SetPasswordFragment::class.java.simpleName, 0)
                                }
                            }
                            // 401 shows the server message in the label under the input instead of
                            // a toast.
                            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                                view?.findViewById<TextView?>(R.id.verify_errorcode)?.text = it.msg
                                view?.findViewById<TextView?>(R.id.verify_errorcode)?.show()
                            }
                            else -> {
                                context?.showToast(it.msg)
                            }
                        }
                    }, {
                        context?.showToast(it.getErrorMessage())
                    }).addToDisposeBag(disposables)
            }
            3 -> {
                // countryCode!! and pageIndex!! throw while the request is built when baseActivity
                // or either value is null, so this branch needs both set.
                AppConfig.api
                    .registerThird(
                        baseActivity?.extraData,
                        baseActivity?.inputText.toString(),
                        baseActivity?.phone.toString(),
                        baseActivity?.countryCode!!.replace("+",""),
                        baseActivity?.pageIndex!!,
                        code
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        Logger.d(AppConfig.gson.toJson(it))
                        // Any code other than 200 ends in a toast; this branch has no separate 401
                        // handling.
                        if (it.code != 200) {
                            context?.showToast(it.msg)
                        } else {
                            val properties = Properties()
                            properties.setProperty("login_wechat_bind_sucess", "login_wechat_bind_sucess")
                            StatService.trackCustomKVEvent(
                                App.getInstance(),
                                if (AppConfig.isPad) "login_pad" else "login_phone",
                                properties
                            )
                            // An existing account saves channel, phone, token and id and
                            // broadcasts the login, without storing login_type or calling
                            // handleFragmentApiError as type 0 does. A new account keeps the code
                            // in extraText and moves to SetPasswordFragment without saving the
                            // channel.
                            if (it.data.exist) {
                                baseActivity?.saveChannel()
                                SharedPrefs.put("phone", baseActivity?.phone.toString())
                                AppConfig.token = it.data.token
                                AppConfig.drataviaId = it.data.putaoid.toString()
                                baseActivity?.sendLoginBroadcast()
                            } else {
                                SharedPrefs.put("phone", baseActivity?.phone.toString())
                                baseActivity?.extraText = code
                                AppConfig.token = it.data.token
                                AppConfig.drataviaId = it.data.putaoid.toString()
                                baseActivity?.goBack()
                                baseActivity?.showFragment(SetPasswordFragment::class.java.simpleName, 0)
                            }
                        }
                    }, {
                        context?.showToast(it.getErrorMessage())
                    }).addToDisposeBag(disposables)
            }
            // Same handling as type 0 except that register_phone_cross is tracked, and the channel
            // is saved after the tracking call.
            5 -> {
                AppConfig.api
                    .requestLoginMessageCode(
                        baseActivity?.phone.toString(), baseActivity?.countryCode.toString().replace("+",""),
                        code
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        Logger.d(AppConfig.gson.toJson(it))
                        when (it.code) {
                            HttpURLConnection.HTTP_OK -> {
                                val properties = Properties()
                                properties.setProperty("register_phone_cross", "register_phone_cross")
                                StatService.trackCustomKVEvent(
                                    App.getInstance(),
                                    if (AppConfig.isPad) "login_pad" else "login_phone",
                                    properties
                                )
                                baseActivity?.saveChannel()
                                if (it.data.exist) {
                                    handleFragmentApiError(it.code, null, "用户名或密码错误", success = {
                                        SharedPrefs.put("login_type", "verify")
                                        SharedPrefs.put("phone", baseActivity?.phone.toString())
                                        AppConfig.token = it.data.token
                                        AppConfig.drataviaId = it.data.putaoid.toString()
                                        baseActivity?.sendLoginBroadcast()
                                    })
                                } else {
                                    SharedPrefs.put("login_type", "verify")
                                    SharedPrefs.put("phone", baseActivity?.phone.toString())
                                    AppConfig.token = it.data.token
                                    AppConfig.drataviaId = it.data.putaoid.toString()
                                    baseActivity?.extraText = code
                                    baseActivity?.goBack()
                                    baseActivity?.showFragment(SetPasswordFragment::class.java.simpleName, 0)
                                }
                            }
                            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                                view?.findViewById<TextView?>(R.id.verify_errorcode)?.text = it.msg
                                view?.findViewById<TextView?>(R.id.verify_errorcode)?.show()
                            }
                            else -> {
                                context?.showToast(it.msg)
                            }
                        }
                    }, {
                        context?.showToast(it.getErrorMessage())
                    }).addToDisposeBag(disposables)
            }
            // Password recovery only validates the code: no token or id is stored, and on 200 the
            // code is kept in extraText before SetNewPasswordFragment replaces this screen.
            9 -> {
                AppConfig.api
                    .checkMessageCode(
                        baseActivity?.phone.toString(), baseActivity?.countryCode.toString().replace("+",""),
                        code
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (it.code == HttpURLConnection.HTTP_OK) {
                            val properties = Properties()
                            properties.setProperty("find_phone_cross", "find_phone_cross")
                            StatService.trackCustomKVEvent(
                                App.getInstance(),
                                if (AppConfig.isPad) "login_pad" else "login_phone",
                                properties
                            )
                            baseActivity?.extraText = code
                            baseActivity?.goBack()
                            baseActivity?.showFragment(SetNewPasswordFragment::class.java.simpleName, 0)
                        } else if (it.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            view?.findViewById<TextView?>(R.id.verify_errorcode)?.text = it.msg
                            view?.findViewById<TextView?>(R.id.verify_errorcode)?.show()
                        } else {
                            context?.showToast(it.msg)
                        }
                    }, {
                        // Transport errors print the stack trace and show a fixed failure text
                        // instead of the error's own message.
                        it.printStackTrace()
                        context?.showToast("验证失败")
                    }).addToDisposeBag(disposables)
            }
            13 -> {
                // Type 13 chains a login with a gift request: map decides whether to go on, filter
                // ends the stream on false, the gift URL is fetched on io, and the result is
                // handled on the main thread.
                val k = AppConfig.api
                    .requestLoginMessageCode(
                        baseActivity?.phone.toString(), baseActivity?.countryCode.toString().replace("+",""), code
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        Logger.d(AppConfig.gson.toJson(it))
                        // flag starts true, so a new account (exist false) always goes on to the
                        // gift request; an existing account goes on only if handleFragmentApiError
                        // returns true, and 401 or any other code sets it false.
                        var flag = true
                        when (it.code) {
                            HttpURLConnection.HTTP_OK -> {
                                baseActivity?.saveChannel()
                                //已经注册过--登录成功
                                if (it.data.exist) {
                                    // The success block here also records activity_login under
                                    // first_gift, and the call's Boolean result becomes the flag.
                                    flag = handleFragmentApiError(it.code, null, "用户名或密码错误", success = {
                                        SharedPrefs.put("login_type", "verify")
                                        SharedPrefs.put("phone", baseActivity?.phone.toString())
                                        //登陆数据存储
                                        AppConfig.token = it.data.token
                                        AppConfig.drataviaId = it.data.putaoid.toString()
                                        val properties = Properties()
                                        properties.setProperty("activity_login", "activity_login")
                                        StatService.trackCustomKVEvent(App.getInstance(), "first_gift", properties)
                                    })

                                } else {
                                    // A new account stores the login values and records
                                    // activity_register, but unlike types 0 and 5 does not open
                                    // SetPasswordFragment; the flow goes on to the gift request
                                    // instead.
                                    SharedPrefs.put("login_type", "verify")
                                    SharedPrefs.put("phone", baseActivity?.phone.toString())
                                    AppConfig.token = it.data.token
                                    AppConfig.drataviaId = it.data.putaoid.toString()
                                    baseActivity?.extraText = code
                                    val properties = Properties()
                                    properties.setProperty("activity_register", "activity_register")
                                    StatService.trackCustomKVEvent(App.getInstance(), "first_gift", properties)
                                }
                            }
                            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                                flag = false
                                // map runs on the main thread (observeOn above it), so these
                                // branches may update the label and show a toast.
                                view?.findViewById<TextView?>(R.id.verify_errorcode)?.text =
                                    it.msg
                                view?.findViewById<TextView?>(R.id.verify_errorcode)?.show()
                            }
                            else -> {
                                flag = false
                                context?.showToast(it.msg)
                            }
                        }
                        // Only a true result survives the filter below.
                        flag
                    }
                    .filter {
                        it
                    }
                    .observeOn(Schedulers.io())
                    .flatMap {
                        // This runs after map has called AppConfig.setDrataviaId, so the query
                        // carries the id just received, in the form "<gift
                        // url>?putaoid=<id>&info=<info>".
                        NetworkUtil
                            .get("${baseActivity?.giftUrl}?putaoid=${AppConfig.drataviaId}&info=${baseActivity?.info}")
                    }
                    .observeOn(AndroidSchedulers.mainThread())

                // The gift response is a raw string parsed with JsonWrapper; a null body or a code
                // other than 200 does nothing, so no login broadcast is sent then.
                k.subscribeWithBag(context, disposables, {
                        Logger.d(it)
                        if (it != null) {
                            val obj = JsonWrapper(it)
                            if (obj.getInt("code") == 200) {
                                // Without a cid, the trialURL (empty if absent) opens in a web
                                // activity, portrait unless data.landscape is true; with a cid,
                                // the cid is broadcast as a ("cid", value) pair instead.
                                if (obj.getNestedObject("data")?.getString("cid") == null) {
                                    (baseActivity)?.let { activity ->
                                        activity.openWebActivityForResult(
                                            obj.getNestedObject("data")
                                                ?.getString("trialURL") ?: "",
                                            isPortrait = !obj.getNestedObject("data")!!.getBoolean("landscape")
                                        )
                                    }
                                } else {
                                    baseActivity?.sendExperienceBroadcast(
                                        Pair(
                                            "cid",
                                            obj.getNestedObject("data")?.getString("cid") ?: ""
                                        )
                                    )
                                }
                                // The login broadcast follows either path, but only after a 200
                                // gift response.
                                baseActivity?.sendLoginBroadcast()
                            }
                        }
                    }, {
                    }
                )
            }
        }
    }

}
