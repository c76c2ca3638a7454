/*
 * Drives the login screen step where the user types an SMS code. The code is either checked for a
 * reset flow (when the "type" argument is 2) or used to log in. The fragment shares the
 * activity-scoped LoginViewModel for country, code requests, checks and login. A 60-second
 * coroutine countdown locks the resend button and, halfway through, reveals a voice-code link.
 * Results are passed to the fragment host, either through handleLoginResult or to the login
 * fragment's onResetCodeResult.
 */
package com.dratavia.module.login.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.dratavia.module.basic.BaseFragment
import com.dratavia.module.basic.application.BaseApplication
import com.dratavia.module.basic.extension.show
import com.dratavia.module.login.LoginActivity
import com.dratavia.module.login.LoginViewModel
import com.dratavia.module.login.databinding.LoginFragmentCodeInputBinding
import settings.AppSettings
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.AppLog
import util.ImageLoader
import utils.withLoading
import span.SpanUtils
import pages.BaseLoginFragment
import dialog.DialogUtils
import request.errorMessage as toErrorMessage

class LoginInputCodeFragment : BaseFragment<LoginActivity, LoginViewModel, LoginFragmentCodeInputBinding>(),
    BaseLoginFragment {

    /**
     * Scoped to the activity, so the selected country and request state are the same ones other
     * login fragments use.
     */
    private val viewModel: LoginViewModel by activityViewModels()

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): LoginFragmentCodeInputBinding =
        LoginFragmentCodeInputBinding.inflate(inflater, container, false)

    override fun createViewModel() = viewModel

    @SuppressLint("SetTextI18n")
    override fun onViewReady() {
        binding.loginInputTitle.text = if (arguments?.getInt("type") == 2) {
            ""
        } else {
            ""
        }

        // Runs again whenever the selected country changes, keeping the "sent to" text in step
        // with the number in the view model.
        viewModel.selectedCountry.observe(this) { country ->
            binding.loginInputDes.text = "验证码已发送至+${country.code} ${country.phone}"
        }

        // Starts the countdown at once, since arriving on this screen follows a code request.
        timeCountdown()

        binding.loginInputRequest.setOnClickListener {
            // A type of 2 marks the reset flow; it only chooses which tracking event is sent.
            val hasCode = arguments?.getInt("type") == 2
            if (hasCode) {
                ImageLoader.trackEvent(
                    BaseApplication.instance,
                    if (AppSettings.isPad()) "login_pad" else "login_phone",
                    "find_phone_code" to "find_phone_code",
                )
            } else {
                ImageLoader.trackEvent(
                    BaseApplication.instance,
                    if (AppSettings.isPad()) "login_pad" else "login_phone",
                    "login_code_cross" to "login_phone_code",
                )
            }

            // The failure is caught and logged, so an error hides the loader without crashing. The
            // countdown restarts only when requestPhoneCode returns true.
            getFragmentHost()?.withLoading("正在获取验证码", {
                try {
                    if (viewModel.requestPhoneCode()) {
                        timeCountdown()
                    }
                } catch (e: Throwable) {
                    AppLog.logError(e.toErrorMessage())
                }
            })
        }

        // Fires on each input change; nothing is sent until isFull reports that every digit is
        // entered.
        binding.loginInputResult.listener = { code, isFull ->
            if (isFull) {
                getFragmentHost()?.withLoading("", {
                    if (arguments?.getInt("type") == 2) {
                        // Reset flow: on success the code goes to the login fragment's
                        // onResetCodeResult; on failure the input is cleared for another try.
                        val result = viewModel.messageCodeCheck(code)
                        if (result) {
                            ImageLoader.trackEvent(
                                BaseApplication.instance,
                                if (AppSettings.isPad()) "login_pad" else "login_phone",
                                "find_phone_cross" to "find_phone_cross",
                            )
                            getFragmentHost()?.getLoginFragment()?.onResetCodeResult(code)
                        } else {
                            // 校验码错误，清空输入
                            binding.loginInputResult.reset()
                        }
                    } else {
                        val result = viewModel.loginPhoneCode(code)
                        // A null result means login failed, so the input is cleared and the block
                        // returns before the success event is tracked.
                        if (result == null) {
                            binding.loginInputResult.reset()
                            return@withLoading
                        }
                        ImageLoader.trackEvent(
                            BaseApplication.instance,
                            if (AppSettings.isPad()) "login_pad" else "login_phone",
                            "login_code_cross" to "login_code_cross",
                        )
                        // 登录成功
                        getFragmentHost()?.handleLoginResult(result)
                    }
                })
            }
        }
    }

    /**
     * Keeps the resend button disabled for 60 one-second steps, then re-enables it.
     */
    private fun timeCountdown() {
        launch {
            binding.loginInputRequest.isEnabled = false
            for (i in 0 until 60) {
                // Counts down: i = 0 shows 60 and i = 59 shows 1.
                binding.loginInputRequest.text = "${60 - i}"
                // Reached after 30 delays, so about 30 seconds in.
                if (i == 30) {
                    with(binding.codeNotReceive) {
                        // The GONE check keeps the clickable span from being appended again by
                        // later countdowns.
                        if (visibility == View.GONE) {
                            show()
                            text = "未收到短信？试试"
                            append(SpanUtils.clickable("") {
                                // While the view model's countdown is still positive, the voice
                                // request is refused and the remaining wait is logged.
                                if (viewModel.countdown > 0) {
                                    AppLog.logError("操作过于频繁，请${viewModel.countdown}")
                                    return@clickable
                                }
                                activity?.let { act ->
                                    DialogUtils.showConfirmDialog(
                                        act, "", "", "", ""
                                    ) {
                                        getFragmentHost()?.withLoading("正在获取验证码", {
                                            try {
                                                // Only runs after the user confirms the dialog.
                                                // Errors are logged, not rethrown.
                                                viewModel.sendVoiceCode()
                                            } catch (e: Throwable) {
                                                AppLog.logError(e.toErrorMessage())
                                            }
                                        })
                                    }
                                }
                            })
                            highlightColor = Color.TRANSPARENT
                            // Without LinkMovementMethod the clickable span gets no taps; the
                            // transparent highlight hides the tap flash.
                            movementMethod = LinkMovementMethod.getInstance()
                        }
                    }
                }
                delay(1000)
            }
            binding.loginInputRequest.isEnabled = true
            binding.loginInputRequest.text = ""
        }
    }
}
