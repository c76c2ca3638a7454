/*
 * Drives the password login screen: phone and password fields, a show-password toggle, country
 * selection, a switch to code login, forgot password and the submit button. Both text watchers
 * call updateButtonState, which posts a two-flag array to the view model's agreedFlags, and the
 * agreedFlags observer turns those flags into the submit button's enabled state. The
 * selectedCountry LiveData is kept in a view model shared through the activity, and its observer
 * rewrites the phone field and prefix. Navigation, keyboard, banner and login-result handling are
 * all delegated to the host returned by getFragmentHost.
 */
package com.dratavia.module.login.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.createViewModelLazy
import com.dratavia.module.basic.BaseFragment
import com.dratavia.module.basic.application.BaseApplication
import com.dratavia.module.basic.extension.setDebouncedClickListener
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.login.LoginActivity
import com.dratavia.module.login.LoginViewModel
import com.dratavia.module.login.R
import com.dratavia.module.login.bean.Country
import com.dratavia.module.login.databinding.LoginFragmentPasswordBinding
import settings.AppSettings
import util.ImageLoader
import utils.LoadingHelper
import com.dratavia.abc.common.ViewUtils
import validation.PhoneValidator
import pages.BaseLoginFragment
import dialog.DialogUtils

/**
 * 密码登录
 */
class LoginPasswordFragment :
    BaseFragment<LoginActivity, LoginViewModel, LoginFragmentPasswordBinding>(),
    BaseLoginFragment {

    /**
     * The view model is taken from the activity's ViewModelStore, so this fragment shares one
     * LoginViewModel, and its selectedCountry and agreedFlags, with other fragments of the same
     * activity; it is resolved on the first createViewModel call, and requireActivity throws if
     * the fragment is not attached then.
     */
    private val viewModelLazy: Lazy<LoginViewModel> = createViewModelLazy(
        LoginViewModel::class,
        { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    init {
        setTagText("password")
    }

    override fun createViewModel() = viewModelLazy.value

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        LoginFragmentPasswordBinding.inflate(inflater, container, false)

    override fun onViewReady() {
        // Widens the eye toggle's touch area by the pt_7 dimension, falling back to 10 when there
        // is no context.
        ViewUtils.expandTouchArea(
            binding.loginEye,
            context?.let { ImageLoader.getDimensionPixelSize(it, R.dimen.pt_7) } ?: 10
        )

        binding.loginPwClear.setOnClickListener {
            onClearPhoneClick(it)
        }

        binding.loginPw.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // The hint shows only while the password field is empty.
                binding.loginPwHint.setVisibleOrGone(s.isNullOrEmpty())

                // Recomputes both flags from the current text of both fields, not just from s.
                updateButtonState(true)
                // Marks the password as valid once it is longer than 5 characters, e.g. "abc123"
                // (6) selects it and "abc12" does not.
                binding.selectedImage2.isSelected = isPasswordValid(s?.toString() ?: "")
            }
        })

        binding.loginEye.setOnCheckedChangeListener { buttonView, isChecked ->
            togglePasswordVisibility(buttonView, isChecked)
        }

        binding.loginPwPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                binding.loginPwPhoneHint.setVisibleOrGone(s.isNullOrEmpty())
                // The clear button is the inverse of the hint: visible only when the phone field
                // has text.
                binding.loginPwClear.setVisibleOrGone(!s.isNullOrEmpty())

                updateButtonState(true)
                val country = createViewModel().selectedCountry.value
                // Stays unselected when no country is chosen, since the number can only be
                // validated against a country.
                binding.selectedImage1.isSelected =
                    country != null && PhoneValidator.isValid(country, s.toString())
            }
        })

        // Each country change rewrites the phone field, which fires the phone watcher above and
        // refreshes the flags.
        createViewModel().selectedCountry.observe(this) {
            applyCountry(it)
        }

        binding.loginPwToCode.setDebouncedClickListener {
            if (binding.loginPwPhone.text.isNotEmpty()) {
                val data = createViewModel().selectedCountry
                // The typed phone is written into the selected Country object itself and reposted,
                // so the code screen sharing this view model can show it; postValue delivers later
                // on the main thread, and this fragment's own observer also receives it.
                data.postValue(data.value?.apply {
                    phone = binding.loginPwPhone.text.toString()
                })
            }

            ImageLoader.trackEvent(
                BaseApplication.instance,
                if (AppSettings.isPad()) {
                    "login_pad"
                } else {
                    "login_phone"
                },
                "login_psd_verification" to "login_psd_verification"
            )
            getFragmentHost()?.getLoginFragment()?.showChildFragment("code")
        }

        createViewModel().agreedFlags.observe(this) {
            updateSubmitEnabled(it)
        }

        binding.loginPwBtn.setDebouncedClickListener {
            // Login proceeds only when the host reports its login fragment ready; otherwise the
            // click does nothing.
            getFragmentHost()?.takeIf {
                it.isLoginFragmentReady()
            }?.also {
                ImageLoader.trackEvent(
                    BaseApplication.instance,
                    if (AppSettings.isPad()) {
                        "login_pad"
                    } else {
                        "login_phone"
                    },
                    "login_psd_btn" to "login_psd_btn"
                )

                getFragmentHost()?.let { host ->
                    DialogUtils.hideKeyboard(host)
                }

                getFragmentHost()?.let { host ->
                    LoadingHelper.launchWithLoading(host, "正在登录") {
                        // The host is fetched again inside the loading block, and the login result
                        // is handed to it only if it is still available when passwordLogin
                        // returns.
                        getFragmentHost()?.let { host ->
                            host.handleLoginResult(
                                createViewModel().passwordLogin(
                                    binding.loginPwPhone.text.toString(),
                                    binding.loginPw.text.toString()
                                )
                            )
                        }
                    }
                }
            }
        }

        binding.loginPwForgot.setDebouncedClickListener {
            ImageLoader.trackEvent(
                BaseApplication.instance,
                if (AppSettings.isPad()) {
                    "login_pad"
                } else {
                    "login_phone"
                },
                "find_phone_code" to "find_phone_code"
            )
            getFragmentHost()?.let {
                LoadingHelper.launchWithLoading(it, "正在获取验证码") {
                    // Moves to input screen 2 only when requestPhoneCode reports success; on
                    // failure the screen stays put.
                    if (createViewModel().requestPhoneCode(binding.loginPwPhone.text.toString())) {
                        getFragmentHost()?.getLoginFragment()?.showInputFragment(2)
                    }
                }
            }
        }

        binding.loginPwCountry.setDebouncedClickListener {
            ImageLoader.trackEvent(
                BaseApplication.instance,
                if (AppSettings.isPad()) {
                    "login_pad"
                } else {
                    "login_phone"
                },
                "login_psd_country" to "login_psd_country"
            )
            getFragmentHost()?.getLoginFragment()?.showChildFragment("country")
        }

        // The phone field takes focus first.
        binding.loginPwPhone.requestFocus()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        getFragmentHost()?.setBannerImage(binding.passwordAd)
        // vipSlogan is nullable, so null is passed to loginVip when the binding has no such view.
        getFragmentHost()?.loginVip(binding.vipSlogan?.root)
    }

    /**
     * Posts the flags in the order phone valid then password valid; for a valid phone and the
     * password "12345" this posts [true, false], so the button is disabled. The enable argument
     * does not affect the result.
     */
    fun updateButtonState(enable: Boolean) {
        val country = createViewModel().selectedCountry.value
        createViewModel().agreedFlags.postValue(
            arrayOf(
                country != null && PhoneValidator.isValid(
                    country,
                    binding.loginPwPhone.text.toString()
                ),
                isPasswordValid(binding.loginPw.text.toString())
            )
        )
    }

    private fun isPasswordValid(password: String): Boolean {
        // Valid means at least 6 characters; content is not checked.
        return password.length > 5
    }

    //region UI events
    private fun onClearPhoneClick(view: View) {
        binding.loginPwPhone.text.clear()
    }

    private fun togglePasswordVisibility(buttonView: CompoundButton, isChecked: Boolean) {
        // When checked, the password is shown as plain text; when unchecked, it is masked again.
        binding.loginPw.transformationMethod = if (isChecked) {
            HideReturnsTransformationMethod.getInstance()
        } else {
            PasswordTransformationMethod.getInstance()
        }
        // Puts the cursor back at the end of the text after the transformation is swapped.
        binding.loginPw.setSelection(binding.loginPw.text.length)
    }
    //endregion

    //region Data events
    private fun applyCountry(country: Country) {
        // Loading the country's stored phone into the field fires the phone watcher, so the clear
        // button, the hints and the flags follow.
        ViewUtils.setTextAndSelection(binding.loginPwPhone, country.phone)
        // Shows the dialing prefix, e.g. code 86 shows "+86".
        binding.loginPwCountry.text = "+${country.code}"
    }

    private fun updateSubmitEnabled(conditionArray: Array<Boolean>) {
        // Enabled only when every flag is true; an empty array would also give true.
        binding.loginPwBtn.isEnabled = conditionArray.all { it }
    }
    //endregion
}
