/*
 * Drives a phone-and-password login screen: it fills in the phone from the host activity, watches
 * both fields to style them and enable the login button, and wires clicks for country choice,
 * clearing, password visibility, login, forgotten password and switching to code login. Every Rx
 * subscription goes into `disposables`, so they are all disposed together. Login sends the trimmed
 * phone, the password and the country code without "+" to `AppConfig.api`. On code 200 it stores
 * the token and id in `AppConfig` and then asks the activity to dispatch the login. The forgot
 * path requests an SMS code, hides the container and opens `InputVcodeFragment`; `onSuccess` shows
 * the container again.
 */
package com.dratavia.abc.nlogin

import android.graphics.Rect
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.dratavia.abc.App
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseFragment
import com.dratavia.abc.Presenter
import com.dratavia.abc.R
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.expandTouchArea
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.setTextTrimmed
import com.dratavia.abc.extensions.show
import com.dratavia.abc.extensions.showToast
import com.dratavia.abc.extensions.subscribeWithBag
import com.dratavia.abc.login.CountryFragment
import com.dratavia.abc.utils.SharedPrefs
import com.tencent.stat.StatService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.util.Properties
import java.util.concurrent.TimeUnit

/**
 * Uses no presenter. It also serves as the `AuthCallback` whose `onFailure` is reused by the
 * switch-login link.
 */
class LoginPwdFragment : BaseFragment<Presenter, NewLoginActivity>(), AuthCallback {
    override fun initData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initViews() {
        baseActivity?.let { act ->
            act.phone?.let {
                // The phone is filled in only when the activity holds a non-empty number, for
                // example one saved by a previous screen.
                if (it.isNotEmpty()) view!!.findViewById<EditText>(R.id.phone).setTextTrimmed(it)
            }

        }

        // `combineLatest` emits only after both fields have emitted. RxBinding's `textChanges`
        // emits the current text on subscribe, so the button state is set at once, then recomputed
        // on every keystroke in either field.
        Observable.combineLatest(
                view!!.findViewById<EditText>(R.id.phone).textChanges(),
                view!!.findViewById<EditText>(R.id.password).textChanges(),
                BiFunction<CharSequence, CharSequence, Boolean> { phone, password ->
                    if (phone.isNotEmpty()) view!!.findViewById<ImageView>(R.id.phoneClear).show()
                    else view!!.findViewById<ImageView>(R.id.phoneClear).hide()

                    applyInputStyle(phone, view!!.findViewById<EditText>(R.id.phone))
                    applyInputStyle(password, view!!.findViewById<EditText>(R.id.password))

                    // Phone validity is decided by the activity. A null activity counts as
                    // invalid.
                    val phoneOk = baseActivity?.isValidPhone(phone.toString()) ?: false
                    // The password needs six or more characters: "12345" is rejected and "123456"
                    // is accepted.
                    val passwordOk = password.length > 5

                    updateIcons(phoneOk, passwordOk)

                    phoneOk && passwordOk
                }
        ).subscribe { enabled -> updateButton(enabled) }.addToDisposeBag(disposables)

        view!!.findViewById<TextView>(R.id.countryCode).text = baseActivity?.countryCode
        view!!.findViewById<TextView>(R.id.countryCode)
                .clicks().throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    val properties = Properties()
                    properties.setProperty("login_psd_country", "login_psd_country")
                    StatService.trackCustomKVEvent(App.getInstance(), if (AppConfig.isPad) "login_pad" else "login_phone", properties)

                    // The cursor is hidden while the country list is open and restored in the
                    // callback below.
                    view!!.findViewById<TextView>(R.id.countryCode).isCursorVisible = false

                    // The block passed to `showFragment` re-reads `countryCode` and repeats the
                    // validity and button logic by hand. Changing the country label emits nothing
                    // from the phone or password streams, so `combineLatest` would not rerun. The
                    // type argument falls back to 0 when there are no arguments.
                    baseActivity?.showFragment(CountryFragment::class.java.simpleName, arguments?.getInt("type") ?: 0) {
                        view!!.findViewById<TextView>(R.id.countryCode).text = baseActivity?.countryCode
                        view!!.findViewById<TextView>(R.id.countryCode).isCursorVisible = true

                        val phoneOk = baseActivity?.isValidPhone(view!!.findViewById<EditText>(R.id.phone).text.toString()) ?: false
                        val passwordOk = view!!.findViewById<EditText>(R.id.password).text.toString().length > 5

                        updateButton(phoneOk && passwordOk)
                        updateIcons(phoneOk, passwordOk)
                    }
                }.addToDisposeBag(disposables)

        view!!.findViewById<ImageView>(R.id.phoneClear).setOnClickListener {
            view!!.findViewById<EditText>(R.id.phone).setText(null)
        }

        // Enlarges the hit area of the small clear icon by the given rect on each side.
        view!!.findViewById<ImageView>(R.id.phoneClear).expandTouchArea(Rect(10, 10, 10, 10))

        // Checked shows the password as plain text; unchecked masks it again.
        view!!.findViewById<CheckBox>(R.id.passwordEye).setOnCheckedChangeListener { _, on ->
            if (on) {
                view!!.findViewById<EditText>(R.id.password).transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                view!!.findViewById<EditText>(R.id.password).transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Moves the cursor back to the end of the password after the display mode changes.
            view!!.findViewById<EditText>(R.id.password).setSelection(view!!.findViewById<EditText>(R.id.password).text.length)
        }

        // `throttleFirst` lets the first tap through and drops further taps within 2 seconds,
        // which stops duplicate login requests.
        view!!.findViewById<TextView>(R.id.button)
                .clicks().throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    baseActivity?.hideKeyboard()

                    val phone = view!!.findViewById<EditText>(R.id.phone).text.toString().trim()
                    val password = view!!.findViewById<EditText>(R.id.password).text.toString().trim()

                    // Only the phone is checked here. The button is enabled only when the password
                    // rule also holds.
                    if (baseActivity?.isValidPhone(phone) == false) {
                        context?.showToast("请输入正确的手机号")
                        return@subscribe
                    } else loginWithPassword()
                }.addToDisposeBag(disposables)

        view!!.findViewById<TextView>(R.id.forget)
                .clicks().throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    // A null activity also fails this check, because the comparison is `!= true`.
                    if (baseActivity?.isValidPhone(view!!.findViewById<EditText>(R.id.phone).text.toString().trim()) != true) {
                        context?.showToast("请输入正确的手机号")
                        return@subscribe
                    } else sendVerificationCode(view!!.findViewById<EditText>(R.id.phone).text.toString().trim(), view!!.findViewById<TextView>(R.id.countryCode).text.toString().replace("+", ""))
                }.addToDisposeBag(disposables)

        // Switching to code login goes through `onFailure`, which moves the user to
        // `LoginVcodeFragment`.
        view?.findViewById<TextView>(R.id.switchLogin)?.clicks()?.throttleFirst(1, TimeUnit.SECONDS)
            ?.subscribe {
                onFailure()
            }?.addToDisposeBag(disposables)
    }

    override fun createPresenter(): Presenter? = null


    /**
     * On pad the activity gets two sizes; the other path passes only one.
     */
    private fun applyInputStyle(text: CharSequence, editText: EditText) {
        if (AppConfig.isPad) {
            baseActivity?.setEditTextSize(editText, text, resources.getDimension(R.dimen.pt_25), resources.getDimension(R.dimen.pt_18))
        } else {
            baseActivity?.setEditTextSize(editText, text, resources.getDimension(R.dimen.pt_22))
        }
    }

    /**
     * Each icon gets a light variant when its field is valid, with a separate drawable set for
     * pad.
     */
    private fun updateIcons(phoneValid: Boolean, passwordValid: Boolean) {
        view!!.findViewById<ImageView>(R.id.phoneIcon).setImageResource(if (phoneValid) (if (AppConfig.isPad) R.drawable.login_phone_light_icon_pad else R.drawable.login_phone_light_icon) else (if (AppConfig.isPad) R.drawable.login_phone_icon_pad else R.drawable.login_phone_icon))
        view!!.findViewById<ImageView>(R.id.passwordIcon).setImageResource(if (passwordValid) (if (AppConfig.isPad) R.drawable.login_password_light_icon_pad else R.drawable.login_password_light_icon) else (if (AppConfig.isPad) R.drawable.login_password_icon_pad else R.drawable.login_password_icon))
    }

    /**
     * Enabled state, focusability and background always change together, so the look matches
     * whether taps are accepted.
     */
    private fun updateButton(enabled: Boolean) {
        view!!.findViewById<TextView>(R.id.button).isEnabled = enabled
        view!!.findViewById<TextView>(R.id.button).isFocusable = enabled
        if (enabled) {
            view!!.findViewById<TextView>(R.id.button).background = resources.getDrawable(R.drawable.login_btn_enable_bg)
        } else {
            view!!.findViewById<TextView>(R.id.button).background = resources.getDrawable(R.drawable.login_btn_unenable_bg)
        }
    }

    /**
     * `code` arrives with "+" already removed, for example "+86" becomes "86".
     */
    private fun sendVerificationCode(phone: String, code: String) {
        val properties = Properties()
        properties.setProperty("find_phone_code", "find_phone_code")
        StatService.trackCustomKVEvent(App.getInstance(), if (AppConfig.isPad) "login_pad" else "login_phone", properties)

        AppConfig.api.requestMessageCode(phone, code.replace("+", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWithBag(context, disposables, { result ->
                    com.orhanobut.logger.Logger.d(AppConfig.gson.toJson(result))
                    // On 200 the trimmed phone is saved on the activity for the next screen. The
                    // container is then hidden and the code input fragment opened with argument 2.
                    if (result.code == 200) {
                        baseActivity?.phone = view!!.findViewById<EditText>(R.id.phone).text.toString().trim()
                        view?.findViewById<ConstraintLayout>(R.id.container)?.hide()
                        baseActivity?.showFragment(InputVcodeFragment::class.java.simpleName, 2)
                    } else {
                        context?.showToast(result.msg)
                    }
                })
    }

    /**
     * Runs `AuthCallback`'s own `onSuccess` first, then re-shows the container hidden by
     * `sendVerificationCode`.
     */
    override fun onSuccess() {
        super<AuthCallback>.onSuccess()
        view?.findViewById<ConstraintLayout>(R.id.container)?.show()
    }

    /**
     * Records the event and saves the typed phone so the next screen can reuse it. It pops this
     * fragment off the back stack before showing the code-login fragment.
     */
    override fun onFailure() {
        val properties = Properties()
        properties.setProperty("login_psd_verification", "login_psd_verification")
        StatService.trackCustomKVEvent(App.getInstance(), if (AppConfig.isPad) "login_pad" else "login_phone", properties)

        baseActivity?.phone = view!!.findViewById<EditText>(R.id.phone).text.toString().trim()
        baseActivity?.supportFragmentManager?.popBackStack()
        baseActivity?.showFragment(LoginVcodeFragment::class.java.simpleName, 0)
    }

    /**
     * Field values are read again at call time, trimmed, with "+" removed from the country code.
     */
    private fun loginWithPassword() {
        val properties = Properties()
        properties.setProperty("login_psd_btn", "login_psd_btn")
        StatService.trackCustomKVEvent(App.getInstance(), if (AppConfig.isPad) "login_pad" else "login_phone", properties)

        AppConfig.api.loginByPassword(view!!.findViewById<EditText>(R.id.phone).text.toString().trim(), view!!.findViewById<EditText>(R.id.password).text.toString().trim(), view!!.findViewById<TextView>(R.id.countryCode).text.toString().replace("+", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    when (result.code) {
                        // A login type of "psw" is saved to `SharedPrefs` before `AppConfig` is
                        // updated.
                        200 -> {
                            SharedPrefs.put("login_type", "psw")

                            AppConfig.phone = view!!.findViewById<EditText>(R.id.phone).text.toString().trim()
                            // Token and id must be set before `dispatchLogin`.
                            AppConfig.token = result.data.token
                            AppConfig.drataviaId = result.data.putaoid.toString()
                            baseActivity?.dispatchLogin()
                        }
                        // Code 499 clears any stored token and id and shows a generic failure
                        // toast. Other codes show the server's message.
                        499 -> {
                            AppConfig.token = ""
                            AppConfig.drataviaId = ""
                            context?.showToast("登录失败，请重试！")
                        }
                        else -> context?.showToast(result.msg)
                    }
                }, {
                    context?.showToast("登录失败，请重试！")
                }).addToDisposeBag(disposables)
    }
}
