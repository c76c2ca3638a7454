/*
 * Phone-number entry screen of the login flow, driven by the integer "type" argument: 0 for code
 * login or sign-up, 1 for binding a phone after a WeChat login. Text-watcher callbacks keep the
 * clear icon, text size and next button in step with the typed number. The next button validates
 * the number, logs a stats event and requests an SMS code; type 1 first calls checkPhone with the
 * activity's WeChat data. On success the number is stored on the activity, the container is hidden
 * and InputVcodeFragment is shown. The onSuccess and onFailure callbacks restore this screen or
 * switch to password login.
 */
package com.dratavia.abc.nlogin

import android.graphics.Color
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import com.orhanobut.logger.Logger
import com.jakewharton.rxbinding2.view.clicks
import com.dratavia.abc.App
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseFragment
import com.dratavia.abc.Presenter
import com.dratavia.abc.R
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.expandTouchArea
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.setTextTrimmed
import com.dratavia.abc.extensions.setThrottledClickListener
import com.dratavia.abc.extensions.show
import com.dratavia.abc.extensions.showToast
import com.dratavia.abc.extensions.subscribeWithBag
import com.dratavia.abc.login.CountryFragment
import com.tencent.stat.StatService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_login_vcode.*
import java.util.Properties
import java.util.concurrent.TimeUnit

/**
 * The host activity provides the phone, countryCode, wxAuthData, wxCode and loginType state and
 * the helpers used throughout, including showFragment, isValidPhone and setEditTextSize.
 */
class LoginVcodeFragment : BaseFragment<Presenter, NewLoginActivity>(), TextWatcher, AuthCallback {
    /**
     * Reverses the hide done before InputVcodeFragment opens: the container is shown again and the
     * title texts are reapplied for the current type.
     */
    override fun onSuccess() {
        super.onSuccess()
        vcodeContainer?.show()
        updateTitleByType()
    }

    override fun createPresenter(): Presenter? = null

    override fun initData() {
    }

    override fun initViews() {
        phone.requestFocus()
        // The button starts disabled and is enabled only after a number already held by the
        // activity passes isValidPhone.
        updateNextButton(false)
        updateTitleByType()
        // A number kept on the activity, for example one saved by onFailure before switching
        // screens, is prefilled so the user need not type it again.
        if (baseActivity?.phone?.isNotEmpty() == true) {
            phone.setTextTrimmed(baseActivity?.phone!!)
            updatePhoneLineStyle(baseActivity?.phone!!)
            updateNextButton(baseActivity?.isValidPhone(baseActivity?.phone!!) ?: false)
            updatePhoneClearVisibility(baseActivity?.phone)
        }

        countryCode.text = baseActivity?.countryCode
        // The watcher is attached after the prefill, so setting the saved text does not fire the
        // callbacks; the lines above apply their effects directly instead.
        phone.addTextChangedListener(this)

        // throttleFirst(1, SECONDS) keeps the first tap and drops any repeat tap within one
        // second, so the country picker cannot be opened twice.
        countryCode.clicks().throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // Each stats event in this class is a single property whose key and value are
                    // the same string, filed under "login_pad" or "login_phone" depending on
                    // AppConfig.isPad.
                    val pairs = arrayOf("login_phone_country" to "login_phone_country")
                    val pageName = if (AppConfig.isPad) "login_pad" else "login_phone"
                    val properties = Properties()
                    for (pair in pairs) {
                        properties.setProperty(pair.first, pair.second)
                    }
                    App.getInstance().let {
                        StatService.trackCustomKVEvent(it, pageName, properties)
                    }

                    // The cursor is hidden while the country picker is open and restored in the
                    // callback, which also reads the newly chosen code back from the activity.
                    countryCode.isCursorVisible = false
                    // The type is passed on to CountryFragment and falls back to 0 when the
                    // fragment has no arguments.
                    baseActivity?.showFragment(CountryFragment::class.java.simpleName, arguments?.getInt("type") ?: 0) {
                        countryCode.text = baseActivity?.countryCode
                        countryCode.isCursorVisible = true
                        updateNextButton(baseActivity?.isValidPhone(phone.text.trim().toString()) ?: false)
                    }
                }.addToDisposeBag(disposables)
        button.setThrottledClickListener(disposables) {
            baseActivity?.hideKeyboard()
            // Both the empty and the invalid case show the same toast and stop before any network
            // call.
            if (phone.text.isEmpty()) {
                context?.showToast("请检查手机号")
                return@setThrottledClickListener
            }else {
                if (baseActivity?.isValidPhone(phone?.text.toString().trim()) == false) {
                    context?.showToast("请检查手机号")
                    return@setThrottledClickListener
                }
            }
            // The leading plus is stripped from the country code, so "+86" is sent as "86".
            verifyCode(phone.text.toString().trim(), countryCode.text.toString().replace("+", ""))
        }
        switchLogin?.clicks()?.throttleFirst(2, TimeUnit.SECONDS)?.subscribe {
            // The switch link reuses onFailure to move to password login, and a two-second
            // throttle stops it from being triggered twice.
            onFailure()
        }?.addToDisposeBag(disposables)
        phoneClear.setOnClickListener {
            phone.text = null
        }
        phoneClear.expandTouchArea(Rect(10, 10, 10, 10))
        phoneClear.expandTouchArea(Rect(10, 10, 10, 10))
    }

    /**
     * Only types 0 and 1 change the texts. A missing arguments bundle gives null, which matches
     * neither branch, so the layout defaults stay.
     */
    private fun updateTitleByType() {
        when(arguments?.getInt("type")) {
            0 -> {
                titleTv?.text = getString(R.string.vcode_login)
                content?.text = "若手机号未注册，系统将自动注册"
                phone?.hint = "请输入手机号登录/注册"
                switchLogin?.show()
            }
            1 -> {
                titleTv?.text = "绑定手机号码"
                content?.text = "您正在使用微信登录，需绑定手机号码"
                phone?.hint = "请输入手机号"
                switchLogin?.hide()
            }
        }
    }

    /**
     * Saves the trimmed number on the activity, pops this screen off the back stack and opens
     * LoginPwdFragment, so a later return can prefill the number.
     */
    override fun onFailure() {
        baseActivity?.phone = (phone.text.trim().toString())
        baseActivity?.supportFragmentManager?.popBackStack()
        baseActivity?.showFragment(LoginPwdFragment::class.java.simpleName, 0)
    }

    /**
     * Types other than 0 or 1 send no request and record no event.
     */
    private fun verifyCode(phone: String, countryCode: String) {
        when(arguments?.getInt("type")) {
            0 -> {
                val pairs = arrayOf("login_phone_code" to "login_phone_code")
                val pageName = if ( AppConfig.isPad) "login_pad" else "login_phone"
                val properties = Properties()
                for (pair in pairs) {
                    properties.setProperty(pair.first, pair.second)
                }
                App.getInstance().let {
                    StatService.trackCustomKVEvent(it, pageName, properties)
                }
                AppConfig.api.requestMessageCode(phone, countryCode)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ codeResult ->
                            Logger.d(AppConfig.gson.toJson(codeResult))
                            // A response whose code is not 200 shows the server message and leaves
                            // the user on this screen to fix the number.
                            if (codeResult.code != 200) {
                                context?.showToast(codeResult.msg)
                                return@subscribe
                            } else {
                                // The number is read again from the view rather than from the
                                // parameter; the button passes in the same trimmed text.
                                baseActivity?.phone = (this@LoginVcodeFragment.phone.text.toString().trim())

                                // The container is hidden before InputVcodeFragment is shown;
                                // onSuccess shows it again.
                                vcodeContainer?.hide()
                                baseActivity?.showFragment(InputVcodeFragment::class.java.simpleName, 0)
                            }
                        }) { throwable ->
                            Logger.e("验证码获取失败：" + throwable.message)
                            context?.showToast("验证码获取失败")
                        }.addToDisposeBag(disposables)

            }
            1 -> {
                val pairs = arrayOf("login_wechat_bind_code" to "login_wechat_bind_code")
                val pageName = if ( AppConfig.isPad) "login_pad" else "login_phone"
                val properties = Properties()
                for (pair in pairs) {
                    properties.setProperty(pair.first, pair.second)
                }
                App.getInstance().let {
                    StatService.trackCustomKVEvent(it, pageName, properties)
                }
                // The map below runs on the main thread, so it can show a toast. Returning false
                // lets the filter drop the item, which ends the chain without requesting a code.
                AppConfig.api.checkPhone(baseActivity?.wxAuthData, phone, countryCode, baseActivity?.loginType ?:0, baseActivity?.wxCode.toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { rs ->
                            Logger.d(AppConfig.gson.toJson(rs))
                            if (rs.code != 200) {
                                context?.showToast(rs.msg)
                                return@map false
                            }else {
                                // Only this bind path writes the number to the global
                                // AppConfig.phone, before the code is requested.
                                AppConfig.phone = this@LoginVcodeFragment.phone.text.toString().trim()
                                return@map true
                            }
                        }
                        .filter { it }
                        .observeOn(Schedulers.io())
                        .flatMap {
                            return@flatMap AppConfig.api.requestMessageCode(phone, countryCode)
                        }
                        .observeOn(AndroidSchedulers.mainThread()).subscribeWithBag(context, disposables, {
                            Logger.d(AppConfig.gson.toJson(it))
                            if (it.code == 200) {
                                baseActivity?.phone = (this@LoginVcodeFragment.phone.text.toString().trim())

                                vcodeContainer?.hide()
                                // This path passes 1 to InputVcodeFragment, while the login path
                                // passes 0.
                                baseActivity?.showFragment(InputVcodeFragment::class.java.simpleName, 1)
                            }else {
                                context?.showToast(it.msg)
                            }
                        }, {
                        })
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * The text is trimmed again before validation, so surrounding spaces do not keep the button
     * disabled.
     */
    override fun afterTextChanged(s: Editable?) {
        updateNextButton(baseActivity?.isValidPhone(phone.text.trim().toString()) ?: false)
    }

    /**
     * This runs on every edit, so the text size and the clear icon update as each character is
     * typed.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        updatePhoneLineStyle(s)
        updatePhoneClearVisibility(s)
    }

    /**
     * On a pad, setEditTextSize receives two sizes; otherwise it receives one.
     */
    private fun updatePhoneLineStyle(s: CharSequence?) {
        if (AppConfig.isPad) {
            baseActivity?.setEditTextSize(phone,s,resources.getDimension(R.dimen.pt_30),resources.getDimension(R.dimen.pt_20))
        }else {
            baseActivity?.setEditTextSize(phone,s,resources.getDimension(R.dimen.pt_25))
        }
    }

    private fun updatePhoneClearVisibility(s: CharSequence?) {
        // Only a non-null empty value hides the clear icon; null shows it.
        if (s != null && s.isEmpty()) {
            phoneClear.hide()
        }else {
            phoneClear.show()
        }
    }

    /**
     * Enabled, clickable and focusable are always set together, so a disabled button cannot be
     * activated by focus or touch. The underline and background are switched at the same time.
     */
    private fun updateNextButton(isEnable: Boolean) {
        button.run {
            isEnabled = isEnable
            isClickable = isEnable
            isFocusable = isEnable
            if (isEnable) {
                line.setBackgroundColor(Color.parseColor("#8C73FF"))
                background = this@LoginVcodeFragment.resources.getDrawable(R.drawable.login_btn_enable_bg)
            }else {
                line.setBackgroundColor(Color.parseColor("#F5F5FA"))
                background = this@LoginVcodeFragment.resources.getDrawable(R.drawable.login_btn_unenable_bg)
            }
        }

    }
}
