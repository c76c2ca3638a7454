/*
 * Lets the user set a password in a single field or skip that step. Both a skip and a successful
 * save end by calling sendLoginBroadcast on the activity. The save button is enabled only when the
 * input is long enough. Saving sends the phone number, the country code without its plus sign,
 * extraText and the trimmed input to setPassword. A response code of 200 counts as success; any
 * other code shows the server's message. A failed request shows the error text from
 * getErrorMessage.
 */
package com.dratavia.abc.login

import android.content.Context
import android.text.SpannableString
import android.text.SpannedString
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import com.jakewharton.rxbinding2.widget.textChanges
import com.dratavia.abc.App
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseFragment
import com.dratavia.abc.Presenter
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.getErrorMessage
import com.dratavia.abc.extensions.showToast
import com.tencent.stat.StatService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_set_password.*
import java.util.Properties

class SetPasswordFragment : BaseFragment<Presenter, LoginActivity>() {
    override fun createPresenter(): Presenter? = null

    override fun initViews() {
        val hint = SpannableString("至少6位，数字、字母或组合")
        setpsw_edit.hint = SpannedString(hint)
        // Unlike the two-field screen, this field gets initial focus but has no focus listener.
        setpsw_edit.requestFocus()
        setpsw_eye.setOnCheckedChangeListener { buttonView, isChecked ->
            var editText = setpsw_edit
            if (isChecked) {
                editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                editText.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // After the display mode changes, the cursor goes back to the end of the text.
            setpsw_edit.setSelection(setpsw_edit.text.length)
        }
        // Skipping records its own analytics event and then sends the login broadcast without
        // making any password request.
        setpsw_jump.setOnClickListener {
            val context: Context = App.getInstance()
            val eventId = if (AppConfig.isPad) "login_pad" else "login_phone"
            val properties = Properties()
            for (pair in arrayOf(Pair<String, String>("set_psd_jump", "set_psd_jump"))) {
                properties.setProperty(pair.first, pair.second)
            }
            StatService.trackCustomKVEvent(context, eventId, properties)
            baseActivity?.sendLoginBroadcast()
        }
        // The save button is enabled only when the input is longer than 5 characters
        setpsw_edit.textChanges().map { it.length > 5 }.subscribe {
            // The length is counted before trimming, so spaces count toward it: "abc12 " enables
            // the button, but only "abc12" is sent.
            setpsw_btn.isEnabled = it
        }
        setpsw_btn.setOnClickListener {
            val context: Context = App.getInstance()
            val eventId = if (AppConfig.isPad) "login_pad" else "login_phone"
            val properties = Properties()
            for (pair in arrayOf(Pair<String, String>("set_psd_save", "set_psd_save"))) {
                properties.setProperty(pair.first, pair.second)
            }
            StatService.trackCustomKVEvent(context, eventId, properties)
            // The activity is cast directly to LoginActivity for the phone, country code and
            // extraText.
            AppConfig.api
                    .setPassword((activity as LoginActivity).phone.toString(), (activity as LoginActivity).countryCode.toString().replace("+", ""), (activity as LoginActivity).extraText.toString(), setpsw_edit.text.toString().trim())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Only a code of exactly 200 counts as success; any other code shows the
                        // server's msg as a toast.
                        if (it.code != 200) {
                            context?.showToast(it.msg.toString())
                        } else {
                            baseActivity?.sendLoginBroadcast()
                        }
                    }, {
                        context?.showToast(it.getErrorMessage())
                    })
                    .addToDisposeBag(disposables)
        }
    }

    override fun initData() {
    }
}
