/*
 * Runs the phone-and-password login screen. It fills the phone field from the host LoginActivity,
 * and it enables the login button only while the trimmed phone passes the activity's isValidPhone
 * check and the password is longer than five characters. A login request goes through
 * AppConfig.api on an IO thread and is handled back on the main thread. On success the token and
 * id are stored and the activity is asked to broadcast the login; every other outcome shows an
 * error and enables the button again. The activity's phone, countryName and countryCode are shared
 * state: this fragment reads them during setup and writes phone before opening
 * LoginVerifyFragment.
 */
package com.dratavia.abc.login

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.jakewharton.rxbinding2.widget.RxTextView
import com.dratavia.abc.App
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseFragment
import com.dratavia.abc.Presenter
import com.dratavia.abc.R
import com.dratavia.abc.bean.LoginPwResult
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.setInvisible
import com.dratavia.abc.extensions.show
import com.dratavia.abc.extensions.setTextTrimmed
import com.dratavia.abc.extensions.showToast
import com.dratavia.abc.utils.NetworkUtil
import com.dratavia.abc.utils.SharedPrefs
import com.tencent.stat.StatService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_login_password.*
import java.util.Properties

class LoginPasswordFragment : BaseFragment<Presenter, LoginActivity>(), TextWatcher {

    override fun initData() {}

    override fun initViews() {
        val placeholder = SpannableString("请输入手机号")
        val ssb = SpannableString("登录密码")
        loginpassword_editphone.hint = SpannedString(placeholder)
        loginpassword_editpsw.hint = SpannedString(ssb)
        // Fills the phone field only when the activity already holds a non-empty number, for
        // example one typed earlier on the verification screen.
        val phone = baseActivity?.phone
        if (phone != null && !phone.isEmpty()) {
            loginpassword_editphone.setTextTrimmed(baseActivity?.phone!!)
        }
        val no1 = RxTextView.textChanges(loginpassword_editphone)
        val no2 = RxTextView.textChanges(loginpassword_editpsw)
        // RxBinding's textChanges emits the current text on subscribe, so combineLatest sets the
        // button state at once and again on every edit in either field. The combiner also has view
        // side effects: it toggles the clear icon and hides error labels.
        val loginbtnchange = Observable.combineLatest(no1, no2,
                BiFunction<CharSequence, CharSequence, Boolean> { t1, t2 ->
                    if (loginpassword_editphone.text.isNotEmpty()) {
                        loginpassword_delete.show()
                    } else {
                        loginpassword_delete.setInvisible()
                    }
                    // An error label is hidden only when its own field has focus. A phone error
                    // shown on losing focus therefore stays visible while the user types in the
                    // password field.
                    if (loginpassword_wrongpsw.visibility == View.VISIBLE) {
                        if (loginpassword_editpsw.hasFocus()) {
                            loginpassword_wrongpsw.setInvisible()
                        }
                    }
                    if (loginpassword_wrongphone.visibility == View.VISIBLE) {
                        if (loginpassword_editphone.hasFocus()) {
                            loginpassword_wrongphone.setInvisible()
                        }
                    }
                    // t2 is the password, so "abcdef" (6 chars) with a valid phone gives true and
                    // "abcde" gives false. The phone is read from the view rather than t1. A null
                    // activity also gives false.
                    baseActivity?.isValidPhone(loginpassword_editphone.text.trim().toString()) == true && t2.length>5
                }).subscribe({
            loginpassword_btn.isEnabled = it
        })
        loginbtnchange.addToDisposeBag(disposables)

        //获取国家
        loginpassword_country.text = baseActivity?.countryName
        //获取国家代码
        loginpassword_countrycode.text = baseActivity?.countryCode
        //跳转国家
        loginpassword_countrycode.setOnClickListener {
            val context: Context = App.getInstance()
            // The statistics event id depends on the device type, and the property key names the
            // action, here the country picker.
            val eventId = if (AppConfig.isPad) "login_pad" else "login_phone"
            val properties = Properties()
            for ((key, value) in arrayOf("login_psd_country" to "login_psd_country")) {
                properties.setProperty(key, value)
            }
            StatService.trackCustomKVEvent(context, eventId, properties)
            // The trailing block reads countryName and countryCode again, so the labels show
            // whatever the activity holds when the block runs.
            baseActivity?.showFragment(CountryFragment::class.java.simpleName, 0) {
                loginpassword_country.text = baseActivity?.countryName
                loginpassword_countrycode.text = baseActivity?.countryCode
            }
        }

        //删除输入的手机号
        loginpassword_delete.setOnClickListener {
            loginpassword_editphone.setText(null)
        }
        //密码明文显示
        loginpassword_eye.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                loginpassword_editpsw.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
            } else {
                loginpassword_editpsw.transformationMethod =
                        PasswordTransformationMethod.getInstance()
            }
            // Changing the transformation method moves the cursor, so it is put back at the end of
            // the password.
            loginpassword_editpsw.setSelection(loginpassword_editpsw.text.length)

        }
        //登录
        loginpassword_btn.setOnClickListener {
            // Login goes ahead only if at least one availability flag is true; an empty result
            // counts as offline. context!! throws if the fragment is detached.
            if (!NetworkUtil.getActiveNetworkAvailability(context!!).any { it }) {
                context?.showToast(resources.getString(R.string.net_error))
                return@setOnClickListener
            }
            // The check is compared with false, so a null activity skips this check instead of
            // blocking the tap.
            if (baseActivity?.isValidPhone(loginpassword_editphone.text.trim().toString()) == false) {
                loginpassword_wrongphone.show()
                return@setOnClickListener
            }
            // Disabled before the request so repeated taps cannot send duplicate logins. Every
            // outcome except success enables it again.
            loginpassword_btn?.isEnabled = false
            requestLogin()
        }

        //手机验证码登录
        loginpassword_loginverify.setOnClickListener {
            val context: Context = App.getInstance()
            val eventId = if (AppConfig.isPad) "login_pad" else "login_phone"
            val properties = Properties()
            for ((key, value) in arrayOf("login_psd_verification" to "login_psd_verification")) {
                properties.setProperty(key, value)
            }
            StatService.trackCustomKVEvent(context, eventId, properties)
            // Writes the typed phone to the activity so the verification screen can start from it.
            baseActivity?.phone = loginpassword_editphone.text.trim().toString()
            baseActivity?.showFragment(LoginVerifyFragment::class.java.simpleName, 0)
        }

        //手机输入框焦点改变
        loginpassword_editphone.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                loginpassword_editline1.setBackgroundColor(Color.parseColor("#C896FF"))
            } else {
                loginpassword_editline1.setBackgroundColor(Color.parseColor("#DCDCDC"))
                // On losing focus, the phone error appears only for a non-empty, invalid number;
                // an empty field shows no error.
                if (baseActivity?.isValidPhone(loginpassword_editphone.text.trim().toString()) == false && loginpassword_editphone.text.toString()!="") {
                    loginpassword_wrongphone.show()
                }
            }
        }
        //密码输入框焦点改变
        loginpassword_editpsw.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                loginpassword_editline2.setBackgroundColor(Color.parseColor("#C896FF"))
            } else {
                loginpassword_editline2.setBackgroundColor(Color.parseColor("#DCDCDC"))
            }
        }
        loginpassword_editpsw.addTextChangedListener(this)
        loginpassword_editphone.addTextChangedListener(this)

        //跳转至找回密码页
        login_to_find_password.setOnClickListener {
            baseActivity?.phone = loginpassword_editphone.text.trim().toString()
            // Opens the same verification fragment as the code-login link, with a different second
            // argument.
            baseActivity?.showFragment(LoginVerifyFragment::class.java.simpleName, 9)
        }

    }

    /**
     * Logs the button statistic, then sends the login. The disposable goes into the fragment's
     * disposables so the callbacks are tied to its bag.
     */
    private fun requestLogin() {
        val context: Context = App.getInstance()
        val eventId = if (AppConfig.isPad) "login_pad" else "login_phone"
        val properties = Properties()
        for ((key, value) in arrayOf("login_psd_btn" to "login_psd_btn")) {
            properties.setProperty(key, value)
        }
        StatService.trackCustomKVEvent(context, eventId, properties)
        val loginByPassword = AppConfig
                .api
                .loginByPassword(loginpassword_editphone.text.toString().trim(), loginpassword_editpsw.text.toString().trim(), loginpassword_countrycode.text.toString().replace("+", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result: LoginPwResult ->
                    when (result.code) {
                        // The button stays disabled on success, because the login broadcast is
                        // left to the activity.
                        200 -> {
                            baseActivity?.saveChannel()
                            SharedPrefs.put("login_type", "psw")
                            SharedPrefs.put("phone", loginpassword_editphone.text.toString().trim())
                            AppConfig.token = result.data.token
                            // The numeric id is stored as a string.
                            AppConfig.drataviaId = result.data.putaoid.toString()
                            baseActivity?.sendLoginBroadcast()
                        }
                        // The server message is shown under the password field; it is hidden again
                        // when the user edits that field with focus.
                        401 -> {
                            loginpassword_wrongpsw.text = result.msg
                            loginpassword_wrongpsw.show()
                            loginpassword_btn?.isEnabled = true
                        }
                        499 -> {
                            // Clears the stored token and id before showing a generic failure
                            // toast.
                            AppConfig.token = ""
                            AppConfig.drataviaId = ""
                            context?.showToast("登录失败，请重试！")
                            loginpassword_btn?.isEnabled = true
                        }
                        else -> {
                            context?.showToast(result.msg)
                            loginpassword_btn?.isEnabled = true
                        }
                    }
                }, {
                    loginpassword_btn?.isEnabled = true
                    context?.let {
                        it.showToast("登录失败，请重试")
                    }
                })
        loginByPassword.addToDisposeBag(disposables)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }

    /**
     * This can be called before the views exist, so the safe calls skip the update until the
     * layout is inflated.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        baseActivity?.phone?.let {
            loginpassword_editphone?.setText(it)
            loginpassword_editphone?.setTextTrimmed(it)
        }
    }

    /**
     * Puts focus on the phone field when the base fragment triggers its lazy load.
     */
    override fun onLazyLoad() {
        loginpassword_editphone?.requestFocus()
    }

    /**
     * No presenter is used; the fragment calls AppConfig.api directly.
     */
    override fun createPresenter(): Presenter? {
        return null
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
