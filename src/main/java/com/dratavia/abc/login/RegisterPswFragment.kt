/*
 * Lets a new user set a password as one registration step, with the host activity assumed to be
 * LoginActivity and its page 3 a RegisterSuccessFragment. The save button is enabled only while
 * the field is long enough, and an eye checkbox switches between plain and masked text. Saving
 * sends the password with the phone and vcode stored in PrefsUtils, then loads the user, keeps it,
 * broadcasts the login action and moves to page 3. The skip button loads the user directly without
 * saving a password.
 */
package com.dratavia.abc.login

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.dratavia.R
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseFragment
import com.dratavia.abc.bean.LoginVerify
import com.dratavia.abc.bean.User
import com.dratavia.abc.extensions.ToastUtils
import com.dratavia.abc.extensions.ViewUtils
import com.dratavia.abc.utils.PrefsUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RegisterPswFragment : BaseFragment() {


    override fun initData() {

    }

    override fun setupViews() {
        val editText = view!!.findViewById<EditText>(R.id.register_psw_edit)
        // Enabled at six or more characters of the untrimmed text: "abc12" (5) disables save,
        // "abc123" enables it.
        RxTextView.textChanges(editText)
                .map { it.length > 5 }
                .subscribe { view!!.findViewById<TextView>(R.id.register_psw_save).isEnabled = it }

        //保持明文
        view!!.findViewById<CheckBox>(R.id.register_psw_eye)
                .setOnCheckedChangeListener { _, isChecked ->
                    view!!.findViewById<EditText>(R.id.register_psw_edit).transformationMethod = if (isChecked) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
                    // Moves the cursor back to the end of the text after the display mode changes.
                    view!!.findViewById<EditText>(R.id.register_psw_edit).setSelection(view!!.findViewById<EditText>(R.id.register_psw_edit).text.length)
                }


        view!!.findViewById<TextView>(R.id.register_psw_save).setOnClickListener {

            Log.e("isWx",  (activity as LoginActivity).isWx().toString())

            // The password is trimmed before sending, so "  abc123 " goes out as "abc123".
            var observeSavePassword= AppConfig.apiService().createPassword(view!!.findViewById<EditText>(R.id.register_psw_edit).text.toString().trim(),
                    PrefsUtils.get("phone").toString(), PrefsUtils.get("vcode").toString(), (activity as LoginActivity).isWx())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            observeSavePassword(observeSavePassword)
        }

        // Skipping shows the success toast and loads the user without calling createPassword.
        view!!.findViewById<TextView>(R.id.register_psw_jump).setOnClickListener {
            ToastUtils.show(this, "注册成功！");
            loadUserInfo()
        }
        (activity as LoginActivity).showTabs(false)
    }


    /**
     * Turns the password response into a user fetch, and only some response codes let the chain go
     * on.
     */
    fun observeSavePassword(observeOn: Observable<LoginVerify>) {

        val result = observeOn
                .map {
                    // Codes 200 and 203 both continue to getUser (203 shows the server's msg). Any
                    // other code shows the code and is dropped by the filter, so no user request
                    // is made.
                    if (it.code == 200) {
                        ToastUtils.show(this, "密码保存成功！");
                        Log.e("密码保存成功", "密码保存成功")
                        true
                    } else if (it.code == 203) {
                        ToastUtils.show(this, it.msg.toString())
                        Log.e("验证码过期", "验证码过期")
                        true
                    } else {
                        ToastUtils.show(this, it.code.toString())
                        false
                    }
                }
                .filter { it }
                .observeOn(Schedulers.io())
                .flatMap {
                    // Runs on the io scheduler set just above, and only after an accepted code.
                    AppConfig.apiService().getUser()
                }
                .observeOn(AndroidSchedulers.mainThread())
        // handleResult decides success from the user's code, and "登录失败，请重试" is its failure text.
        // On success the user is saved, also stored as JSON under "userInfo", and the page
        // changes.
        ViewUtils.subscribe(result, context, loadingDialog(), { obj: User ->
            ViewUtils.handleResult<User>(this, obj.code, null, "登录失败，请重试", forSuccess = {
                AppConfig.saveUser(obj)

                var json = AppConfig.gson().toJson(obj)
                PrefsUtils.put("userInfo", json)
                activity?.let {
                    // The broadcast is sent only while the fragment is attached to an activity.
                    act ->
                    LocalBroadcastManager.getInstance(act).sendBroadcast(Intent(AppConfig.loginAction())) }

                (activity as LoginActivity).showPage(3, true)
                (((activity as LoginActivity).getFragment(3)) as RegisterSuccessFragment).showTitle("恭喜您，注册成功")
                }

                , forEmpty = null)
        }, {})

    }

    /**
     * Unlike the save path, this trusts any User returned: there is no code check through
     * handleResult and no JSON copy in PrefsUtils.
     */
    fun loadUserInfo() {
        val result = AppConfig.apiService().getUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        ViewUtils.subscribe(result, context, loadingDialog(), { obj: User ->

            AppConfig.saveUser(obj)
            activity?.let {
                act ->
                LocalBroadcastManager.getInstance(act).sendBroadcast(Intent(AppConfig.loginAction()))
            }

            (activity as LoginActivity).showPage(3, true)
            (((activity as LoginActivity).getFragment(3)) as RegisterSuccessFragment).showTitle("恭喜您，注册成功")


        }, null)
    }


    override fun onDestroyView() {
        super.onDestroyView()


    }


}
