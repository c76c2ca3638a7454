/*
 * Runs the first step of phone registration: the user types a phone number, and the next button is
 * enabled only while the text passes isPhoneNumber. On click the fragment branches on the host
 * LoginActivity's type. Type 1 first sends the phone and the pending data cached by the fragment
 * at index 4 to checkWxPhone, then asks for a register or a login code depending on the result.
 * Any other type goes straight to requestRegisterVerify. A successful code request hands the phone
 * and vcode to the RegisterTwoFragment at index 2 through initState and shows page 2. Every
 * subscription is added to the inherited disposables.
 */
package com.dratavia.abc.login

import android.os.Bundle
import com.orhanobut.logger.Logger
import com.jakewharton.rxbinding2.widget.textChanges
import com.dratavia.abc.api
import com.dratavia.abc.extension.addTo
import com.dratavia.abc.extension.handleResult
import com.dratavia.abc.extension.isPhoneNumber
import com.dratavia.abc.extension.show
import com.dratavia.abc.extension.showAlert
import com.dratavia.abc.extension.subscribeWithLoading
import com.dratavia.abc.gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_register_one.*

class RegisterOneFragment : com.dratavia.abc.BaseFragment() {

    override fun onFirstShow() {}

    override fun initViews() {
        // Each text change re-runs isPhoneNumber, so the button state follows the field; deleting
        // one digit of a valid number disables next again.
        val disposable = register_et_phone.textChanges()
            .map { it.toString().isPhoneNumber() }
            .subscribe {
                register_next.isEnabled = it
            }
        // Adding the subscription to disposables ties its lifetime to whatever clears that shared
        // collection in the base fragment.
        disposable.addTo(disposables)
        register_next.setOnClickListener {
            if (((activity as LoginActivity)).getType() == 1) {
                // With no cached pending data the click returns silently, with no request and no
                // message.
                val pendingData = ((activity as LoginActivity).getFragment(4) as LoginScanFragment).getCachedPendingData() ?: return@setOnClickListener
                val phone = register_et_phone.text.toString().trim()
                // The phone is read once here, but the nested callbacks read the field again when
                // they run.
                api.checkWxPhone(phone, pendingData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWithLoading(context, disposables, { t ->
                        Logger.d(gson().toJson(t))
                        // handleResult gets a success block, which asks for a registration code,
                        // and a block that receives the response code.
                        handleResult(this, t.code, null, null, {
                            // 继续注册
                            api.register_verify(register_et_phone.text.toString().trim())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    Logger.d(gson().toJson(it))
                                    // This branch calls initState with a fourth argument of true,
                                    // unlike the login-code branch below, which passes three.
                                    if (it.code == 200) {
                                        ((activity as LoginActivity).getFragment(2) as RegisterTwoFragment).initState(register_et_phone.text.toString().trim(), it.vcode.toString(), true, true)
                                        (activity as LoginActivity).showPage(2, true)
                                    } else {
                                        this.show("获取失败，请重试 ${it.code}")
                                    }
                                }, {
                                    this.show("获取失败，请重试")
                                })
                                .addTo(disposables)
                        }, { code ->
                            when (code) {
                                // For 202 a login code is requested instead of a registration
                                // code; codes other than 202 and 401 give no feedback.
                                202 -> {
                                    api.login_verify(register_et_phone.text.toString().trim())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({
                                            if (it.code == 200) {
                                                ((activity as LoginActivity).getFragment(2) as RegisterTwoFragment).initState(register_et_phone.text.toString().trim(), it.vcode.toString(), true)
                                                (activity as LoginActivity).showPage(2, true)
                                            } else {
                                                this.show("获取失败，请重试 ${it.code}")
                                            }
                                        }, {
                                            it.printStackTrace()
                                            this.show("获取失败，请重试")
                                        })
                                        .addTo(disposables)
                                }
                                401 -> this.show("该手机号已绑定微信")
                            }
                        })
                    }, {

                    })
            } else {
                // For any type other than 1, no pending data is needed before asking for the code.
                requestRegisterVerify()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Setting the text fires textChanges, so the next button is re-evaluated for the new value.
    fun setPhone(trim: String) {
        register_et_phone.setText(trim)
    }

    override fun onSaveInstanceState(outState: Bundle) {

    }

    fun requestRegisterVerify() {
        // Unlike the nested requests above, this call runs under subscribeWithLoading, which also
        // receives disposables.
        api.register_verify(register_et_phone.text.toString().trim())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWithLoading(context, disposables, { verify ->
                handleResult(this, verify.code, null, null, {
                    val fragment = (activity as LoginActivity).getFragment(2) as RegisterTwoFragment
                    val phone = register_et_phone.text.toString().trim()
                    val vcode = verify.vcode.toString()
                    // From the button this method runs only when the type is not 1, so show is
                    // false on that path.
                    val show = (activity as LoginActivity).getType() == 1
                    fragment.initState(phone, vcode, show)
                    (activity as LoginActivity).showPage(2, true)
                }, { code ->
                    if (code == 401) {
                        // On 401 an alert offers to leave this screen; confirming calls
                        // onBackPressed on the host activity.
                        this@RegisterOneFragment.activity?.showAlert(
                            "登录提醒",
                            "手机号已注册，是否直接登录？",
                            confirmClick = { _, _ ->
                                (activity as LoginActivity).onBackPressed()
                            })
                    } else {
                        this.show("获取验证码失败 ${verify.code}")
                    }
                })
            }, {
                // This block handles a failed request, not a non-success response code.
                this.show("获取验证码失败，请检查网络")
            })
    }

    // Each time the fragment becomes visible, the field is cleared, which disables next until a
    // valid number is typed again.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // The safe calls cover the case where this runs before the views exist.
            register_et_phone?.setText("")
            register_one_title?.text = if (((activity as LoginActivity)).getType() == 1) "绑定手机号" else "输入手机号"
        }
    }

}
