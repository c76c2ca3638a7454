/*
 * Lets the user type a new password twice and save it through the reset-password request, all
 * wired up in initViews while initData does nothing. Text-change streams from both fields keep the
 * save button enabled only when both are long enough. A click records an analytics event, then
 * compares the two trimmed entries and sends the request only if they match. The request runs on
 * the io scheduler and its result is handled on the main thread. Each subscription is added to the
 * fragment's disposables bag. The response is passed to handleFragmentApiError with a callback
 * that switches the activity to LoginPasswordFragment.
 */
package com.dratavia.abc.login

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannedString
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.jakewharton.rxbinding2.widget.RxTextView
import com.orhanobut.logger.Logger
import com.dratavia.abc.App
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseFragment
import com.dratavia.abc.Presenter
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.handleFragmentApiError
import com.dratavia.abc.extensions.showToast
import com.tencent.stat.StatService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_set_new_password.*
import java.util.Properties

/**
 * Screen for choosing a new password, typed twice. It has no presenter and calls
 * AppConfig.api directly.
 */
class SetNewPasswordFragment : BaseFragment<Presenter, LoginActivity>() {
    override fun createPresenter(): Presenter? = null

    override fun initViews() {
        // One hint text is shared by both fields, and each field gets its own SpannedString copy
        // of it.
        val hint = SpannableString("至少6位，数字、字母或组合")
        setnewpsw_edit1.hint = SpannedString(hint)
        setnewpsw_edit2.hint = SpannedString(hint)

        // The save button is enabled only when both inputs are longer than 5 characters
        Observable.combineLatest(RxTextView.textChanges(setnewpsw_edit1), RxTextView.textChanges(setnewpsw_edit2), BiFunction<CharSequence, CharSequence, Boolean> { t1, t2 -> t1.length > 5 && t2.length > 5 }).subscribe { setnewpsw_btn.isEnabled = it }.addToDisposeBag(disposables)

        // Focus goes to the second field and then to the first, so the first field ends up
        // focused. The focus listeners are attached only after these calls, so they do not recolor
        // the underlines for this initial focus.
        setnewpsw_edit2.requestFocus()
        setnewpsw_edit1.requestFocus()
        setnewpsw_edit1.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // While a field has focus its underline takes one color, and it returns to the
                // other color when focus leaves. The second field's listener below follows the
                // same pattern for its own underline.
                setnewpsw_line1.setBackgroundColor(Color.parseColor("#C896FF"))
            } else {
                setnewpsw_line1.setBackgroundColor(Color.parseColor("#DCDCDC"))
            }
        }
        setnewpsw_edit2.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                setnewpsw_line2.setBackgroundColor(Color.parseColor("#C896FF"))
            } else {
                setnewpsw_line2.setBackgroundColor(Color.parseColor("#DCDCDC"))
            }
        }
        setnewpsw_eye1.setOnCheckedChangeListener { buttonView, isChecked ->
            var editText = setnewpsw_edit1
            if (isChecked) {
                // When checked, the password is shown as plain text; when unchecked, it is masked
                // again.
                editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                editText.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // After the display mode changes, the cursor is moved back to the end of the text.
            setnewpsw_edit1.setSelection(setnewpsw_edit1.text.length)
        }
        setnewpsw_eye2.setOnCheckedChangeListener { buttonView, isChecked ->
            var editText = setnewpsw_edit2
            if (isChecked) {
                editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                editText.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            setnewpsw_edit2.setSelection(setnewpsw_edit2.text.length)
        }
        setnewpsw_btn.setOnClickListener {
            // The application instance is used as the context here, so the toasts below go through
            // it rather than the fragment's own context.
            val context: Context = App.getInstance()
            // The analytics event id depends on the device type; the single property uses the same
            // string as both key and value.
            val eventId = if (AppConfig.isPad) "login_pad" else "login_phone"
            val properties = Properties()
            for (pair in arrayOf(Pair("find_setpsd_save", "find_setpsd_save"))) {
                properties.setProperty(pair.first, pair.second)
            }
            StatService.trackCustomKVEvent(context, eventId, properties)
            // Both entries are trimmed before they are compared, so "abc123 " and "abc123" count
            // as the same password.
            val password1 = setnewpsw_edit1.text.toString().trim()
            val password2 = setnewpsw_edit2.text.toString().trim()
            if (password1 == password2) {
                AppConfig.api
                        .resetPassword(baseActivity?.phone.toString(), baseActivity?.countryCode.toString().replace("+", ""), baseActivity?.extraText ?: "", setnewpsw_edit2.text.toString().trim())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // The whole response is logged as JSON before its code is checked.
                            Logger.d(AppConfig.gson.toJson(it))
                            this@SetNewPasswordFragment.handleFragmentApiError(it.code, "保存成功", "保存失败，请重试", {
                                baseActivity?.showFragment("LoginPasswordFragment", 0)
                            }, null)
                        }, {
                            // Any failure of the request shows the same generic toast, not a
                            // message taken from the error.
                            context?.showToast("保存失败，请重试")
                        }).addToDisposeBag(disposables)
            } else {
                context?.showToast("两次密码不相同")
            }
        }
    }

    override fun initData() {
    }
}
