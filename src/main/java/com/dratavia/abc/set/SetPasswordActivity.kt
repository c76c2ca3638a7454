/*
 * Lets the user set a login password for the phone number stored in AppSettings. When the binding
 * is ready, it shows that number split into groups of four and wires a show/hide toggle for the
 * new password. Submit is enabled only while both fields have valid lengths. Code requests and
 * password submission run through ApiProvider inside launchWithLoading. A successful code request
 * starts a 60-second countdown held in job, which onDestroy cancels. A successful submit logs the
 * user out, marks a password as set and opens MainActivity.
 */
package com.dratavia.abc.set

import request.RequestBodyFactory as RequestBodies
import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import androidx.activity.viewModels
import com.jakewharton.rxbinding2.widget.textChanges
import com.dratavia.abc.databinding.ActivitySetPasswordBinding
import com.dratavia.abc.nhome.MainActivity
import com.dratavia.module.basic.BaseActivity
import com.dratavia.module.basic.BaseViewModel
import com.dratavia.module.basic.extension.setDebouncedClickListener
import loginapi.ApiProvider
import settings.AppSettings
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.AppLog
import util.ImageLoader
import com.dratavia.abc.extensions.hideKeyboard
import utils.launchWithLoading
import resource.MajorResourceHolder
import request.ApiException
import request.errorMessage as toMyException

/**
 * @description 设置密码页。
 */
class SetPasswordActivity : BaseActivity<BaseViewModel, ActivitySetPasswordBinding>() {

    /**
     * Holds the running countdown coroutine so onDestroy can cancel it; each startCountdown call
     * replaces it.
     */
    private var job: Job? = null
    private val viewModel: BaseViewModel by viewModels()


    override fun isTransparentStatusBar(): Boolean {
        return true
    }

    override fun inflateBinding(inflate: LayoutInflater): ActivitySetPasswordBinding {
        return ActivitySetPasswordBinding.inflate(inflate)
    }

    /**
     * 功能：绑定数据后的初始化逻辑。
     */
    override fun onBindingReady() {
        // A space is appended after every fourth character, so "13812345678" is shown as "1381
        // 2345 678"; a null number leaves the field untouched.
        var phoneNum = AppSettings.getUser()?.showPhoneNum
        phoneNum?.let {
            val sb = StringBuilder()
            it.trim().forEachIndexed { index, c ->
                if ((index + 1) % 4 == 0) sb.append("$c ") else sb.append(c)
            }
            // The trim drops the trailing space left when the length is a multiple of four, e.g.
            // "12345678" becomes "1234 5678".
            binding.editText3.setText(sb.toString().trim())
        }

        // 密码显隐切换
        binding.setPasswordEye.setDebouncedClickListener {
            binding.setPasswordEye.isSelected = !binding.setPasswordEye.isSelected
            if (binding.setPasswordEye.isSelected) {
                // Selected means visible: HideReturnsTransformationMethod shows the plain text,
                // and PasswordTransformationMethod masks it again.
                binding.setPasswordNew.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                binding.setPasswordNew.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Moves the cursor back to the end of the text after the transformation is swapped.
            binding.setPasswordNew.setSelection(binding.setPasswordNew.text.length)
        }

        // 提交设置密码
        binding.setPasswordSubmit.setDebouncedClickListener {
            hideKeyboard(window.decorView.windowToken)
            launchWithLoading("正在设置密码") {
                try {
                    // Sends the raw showPhoneNum rather than the spaced display text; a missing
                    // user gives an empty phone number and country code "86".
                    val resp = ApiProvider.api.setPassword(
                        RequestBodies.create(
                            "phoneNum" to (AppSettings.getUser()?.showPhoneNum ?: ""),
                            "countryCode" to (AppSettings.getUser()?.countryCode ?: "86"),
                            "pw" to binding.setPasswordNew.text.toString(),
                            "vcode" to binding.setPasswordCode.text.toString()
                        )
                    )
                    when (resp.code) {
                        200 -> {
                            ImageLoader.showToast(this@SetPasswordActivity, "设置成功，请使用密码登录。")
                            // The user must sign in again with the new password; the "where" extra
                            // tells MainActivity which entry point to use.
                            AppSettings.setLoggedIn(false)
                            AppSettings.setHasPassword(true)
                            val intent = Intent(this@SetPasswordActivity, MainActivity::class.java)
                            intent.putExtra("where", "login_password")
                            startActivity(intent)
                            finish()
                        }
                        // Code 499 clears the login and posts 0 to loginEvent only if the user is
                        // currently logged in; otherwise nothing happens and no toast is shown.
                        499 -> {
                            if (AppSettings.isLoggedIn()) {
                                AppSettings.setLoggedIn(false)
                                MajorResourceHolder.loginEvent().postValue(0)
                            }
                        }
                        else -> throw ApiException(resp.msg ?: "服务器异常")
                    }
                } catch (e: Throwable) {
                    // Also catches the ApiException thrown for codes other than 200 and 499, so
                    // every failure ends up in AppLog.report.
                    AppLog.report(e.toMyException())
                }
            }
        }

        // textChanges emits the current text on subscription, so combineLatest sets the button
        // state before any typing; a code "1234" with the password "abc12" still gives false.
        val edt1Changes = binding.setPasswordCode.textChanges()
        val edt2Changes = binding.setPasswordNew.textChanges()

        // 验证码为 4 位且新密码至少 6 位时才可提交
        Observable.combineLatest(
            edt1Changes,
            edt2Changes,
            BiFunction<CharSequence, CharSequence, Boolean> { t1, t2 -> t1.length == 4 && t2.length >= 6 }
        ).subscribe({ b -> setSubmitEnabled(b) }, { e -> logError(e) })
        /**
         * 功能：点击获取验证码，成功后开始倒计时。
         */
        binding.textView.setOnClickListener {
            // Uses the same country-code default and 499 handling as the submit request.
            launchWithLoading("正在获取验证码") {
                try {
                    val resp = ApiProvider.api.requestCode(
                        RequestBodies.create(
                            "phoneNum" to (AppSettings.getUser()?.showPhoneNum ?: ""),
                            "countryCode" to (AppSettings.getUser()?.countryCode ?: "86")
                        )
                    )
                    when (resp.code) {
                        // The countdown starts only on code 200, so a failed request leaves the
                        // button clickable.
                        200 -> startCountdown()
                        499 -> {
                            if (AppSettings.isLoggedIn()) {
                                AppSettings.setLoggedIn(false)
                                MajorResourceHolder.loginEvent().postValue(0)
                            }
                        }
                        else -> throw ApiException(resp.msg ?: "服务器异常")
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    AppLog.report(e.toMyException())
                }
            }
        }
        // 返回键：直接关闭 Activity
        binding.imageView1.setOnClickListener {
            finish()
        }
    }

    private fun startCountdown() {
        job = MainScope().launch {
            binding.textView.isEnabled = false
            var time = 60
            // repeat runs with it from 0 to 59, so the label counts down from 60s to 1s, one
            // second per step. The button is then enabled again.
            repeat(time) {
                binding.textView.text = "${time - it}s"
                delay(1000)
            }
            binding.textView.isEnabled = true
            binding.textView.text = "获取验证码"
        }
    }

    /**
     * 功能：打印异常堆栈。
     */
    private fun SetPasswordActivity.logError(e: Throwable) = e.printStackTrace()

    /**
     * 功能：根据 enabled 设置提交按钮 binding.setPasswordSubmit 的可用状态。
     */
    private fun SetPasswordActivity.setSubmitEnabled(enabled: Boolean) {
        // Called from the combineLatest subscriber on each change to either field.
        binding.setPasswordSubmit.isEnabled = enabled
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it no longer updates textView after the activity is destroyed.
        job?.cancel()
    }

}
