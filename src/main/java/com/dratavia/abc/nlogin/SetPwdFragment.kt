/*
 * Second step of a password reset, where the user types a new password twice and saves it. The two
 * text fields feed one combined stream that, on each edit, updates the eye icons, the text size
 * and the save button, which is enabled only when both fields hold more than five characters. A
 * throttled button click checks that the two entries match and pass the activity's password rule,
 * then resetPassword sends the request on an IO thread and handles the reply on the main thread.
 * On success the activity switches to the password-login fragment, and all subscriptions go into
 * the shared disposables bag.
 */
package com.dratavia.abc.nlogin

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import com.orhanobut.logger.Logger
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.RxTextView
import com.dratavia.abc.App
import com.dratavia.abc.BaseFragment
import com.dratavia.abc.Presenter
import com.dratavia.abc.R
import com.dratavia.abc.AppConfig.api
import com.dratavia.abc.AppConfig.gson
import com.dratavia.abc.AppConfig.isPad
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.handleFragmentApiError
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.show
import com.dratavia.abc.extensions.showToast
import com.tencent.stat.StatService
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_set_pwd.*
import java.util.Properties
import java.util.concurrent.TimeUnit

class SetPwdFragment : BaseFragment<Presenter, NewLoginActivity>(),AuthCallback{
    private val mActivity get() = baseActivity

    /**
     * Shows the container again once the auth callback reports success, after the base class has
     * handled it.
     */
    override fun onSuccess() {
        super.onSuccess()
        container?.show()


    }

    override fun onFailure() {
        super.onFailure()
    }

    /**
     * No presenter: the reset request goes straight through api in resetPassword.
     */
    override fun createPresenter(): Presenter? {
       return null
    }

    override fun initData() {

    }


    override fun initViews() {

        var pwd1=RxTextView.textChanges(password1)
        var pwd2=RxTextView.textChanges(password2)
        // combineLatest emits only after both fields have emitted, and textChanges emits the
        // current text on subscribe, so the button state is set as soon as the view opens.
        // Example: "12345" and "123456" give false, because five is not more than five.
        var pwd=Observable.combineLatest(pwd1,pwd2, BiFunction<CharSequence,CharSequence,Boolean> { t1, t2 ->
            icon1.setImageResource(pickEyeIcon(t1.length>5))
            icon2.setImageResource(pickEyeIcon(t2.length>5))
            applyPasswordLayout(t1,password1)
            applyPasswordLayout(t2,password2)
            return@BiFunction t1.length>5&&t2.length>5

        }).subscribe{updateButton(it)}
        pwd.addToDisposeBag(disposables)

        eye1.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){

                password1.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }else{
                password1.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Swapping the transformation method moves the cursor, so it is put back at the end of
            // the text.
            password1.setSelection(password1.length())
        }
        eye2.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){

                password2.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }else{
                password2.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            password2.setSelection(password2.length())
        }
        // throttleFirst passes the first click and drops any others within one second, so a double
        // tap cannot send two reset requests.
        var setpwdbtn=button.clicks().throttleFirst(1,TimeUnit.SECONDS).subscribe {
            mActivity?.hideKeyboard()
            val context: Context = App.getInstance()
            val eventId = if(isPad)"login_pad" else "login_phone"
            val pairs = arrayOf("find_setpsd_save" to "find_setpsd_save")
            val properties = Properties()
            for (pair in pairs) {
                properties.setProperty(pair.first, pair.second)
            }
            StatService.trackCustomKVEvent(context, eventId, properties)
            var textPwd1=password1.text.toString().trim()
            var textPwd2=password2.text.toString().trim()

            // Both texts are trimmed before they are compared, so trailing spaces do not count as
            // a mismatch.
            if (textPwd1!=textPwd2){
                context?.showToast("两次输入的密码不一致")
            }else{
                mActivity?.let {
                    // If the activity is null, this check is skipped and the reset still runs.
                    // return@subscribe ends only the handling of this click.
                    if (!it.isValidPassword(password1.text.toString().trim())) {
                        context?.showToast("密码未同时包含数字和字母")
                        return@subscribe
                    }
                }
                resetPassword()
            }

        }
        setpwdbtn.addToDisposeBag(disposables)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    private fun resetPassword(){
        val cachedStore = api
        // The country code is sent without its plus sign, so "+86" becomes "86". A null extraInfo
        // is sent as an empty string. password2 is sent, which equals password1 after the click
        // check.
        val disposable = cachedStore.resetPassword(
                mActivity?.phone.toString(),
                mActivity?.countryCode.toString().replace("+",""),
                mActivity?.extraInfo ?: "",
                password2.text.toString().trim()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Logger.d(gson.toJson(it))
                // The first lambda hides the form, clears focus and opens the login fragment. The
                // second shows the server's msg from this response.
                handleFragmentApiError(it.code, "保存成功", "", {
                    container?.hide()
                    phone?.clearFocus()
                    mActivity?.showFragment(LoginPwdFragment::class.java.simpleName, 0)
                }, { _ ->
                    context?.showToast(it.msg)
                })
            }, {
                // Runs on a transport or parsing error rather than on an error code, and shows a
                // generic retry message.
                context?.showToast("保存失败，请重试")
            })
        disposable.addToDisposeBag(disposables)
    }

    /**
     * Pad layouts pass two size dimensions and phones pass one; setEditTextSize picks the size
     * from the current text.
     */
    private fun applyPasswordLayout(it: CharSequence,editText: EditText) {
        if (isPad) {
            mActivity?.setEditTextSize(editText, it, resources.getDimension(R.dimen.pt_25),resources.getDimension(R.dimen.pt_18))
        } else {
            mActivity?.setEditTextSize(editText, it, resources.getDimension(R.dimen.pt_22))
        }
    }

    private fun updateButton(it: Boolean) {
        button.isEnabled = it
        if (it) {
            button.background = resources.getDrawable(R.drawable.login_btn_enable_bg)
        } else {
            button.background = resources.getDrawable(R.drawable.login_btn_unenable_bg)
        }
    }
    /**
     * The light icon marks a field that already has more than five characters.
     */
    private fun pickEyeIcon(it:Boolean):Int{
      return  if (it) {
            if (isPad) R.drawable.login_password_light_icon_pad else R.drawable.login_password_light_icon
        } else {
            if (isPad) R.drawable.login_password_icon_pad else R.drawable.login_password_icon
        }
    }
}
