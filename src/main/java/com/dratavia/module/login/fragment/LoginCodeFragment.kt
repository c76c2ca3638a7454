/*
 * A phone-number entry screen that asks for a login verification code. Typing in the number field
 * runs PhoneValidator against the selected country and posts the result to loginFlags, and the
 * observer of loginFlags turns the request button on or off. Clicking the button shows a loading
 * dialog while requestPhoneCode runs with the typed number. Other buttons open the password or
 * country screens through the host's login fragment. The LoginViewModel is scoped to the activity,
 * so selectedCountry and the phone stored on it are shared with those sibling screens.
 */
package com.dratavia.module.login.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer

import com.dratavia.module.basic.BaseFragment
import com.dratavia.module.basic.application.BaseApplication
import com.dratavia.module.basic.extension.setDebouncedClickListener
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.login.LoginActivity
import com.dratavia.module.login.LoginViewModel
import com.dratavia.module.login.bean.Country
import com.dratavia.module.login.databinding.LoginFragmentCodeBinding

import pages.BaseLoginFragment

import settings.AppSettings

import dialog.DialogUtils

import com.dratavia.abc.common.ViewUtils
import utils.showLoading
import util.ImageLoader

import validation.PhoneValidator

class LoginCodeFragment :
    BaseFragment<LoginActivity, LoginViewModel, LoginFragmentCodeBinding>(), BaseLoginFragment {

    private val viewModel by activityViewModels<LoginViewModel>()

    init {
        // Tags this fragment with "code", much as the country screen is opened with the tag
        // "country".
        setTagText("code")
    }

    override fun createViewModel(): LoginViewModel {
        return viewModel
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): LoginFragmentCodeBinding {
        return LoginFragmentCodeBinding.inflate(inflater, container, false)
    }

    override fun onViewReady() {
        binding.loginCodePhone.addTextChangedListener(object: TextWatcher {

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            // The hint and the loginCodeLine view are both tied to an empty field, so they switch
            // on and off together.
            override fun afterTextChanged(editable: Editable?) {
                binding.loginCodePhoneHint.setVisibleOrGone(editable?.isEmpty() == true)
                binding.loginCodeLine.isEnabled = editable?.isEmpty() == true
                // 更新按钮的可用状态
                viewModel.loginFlags.postValue(
                    Pair(
                        viewModel.selectedCountry.value?.let { PhoneValidator.isValid(it, editable.toString()) } == true,
                        true
                    )
                )
            }
        })
        viewModel.loginFlags     .observe(this, Observer(::updateButtonEnabled))
        viewModel.selectedCountry.observe(this, Observer(::showCountry))
        binding.loginCodeBtn     . setDebouncedClickListener {
            if (getFragmentHost()?.isLoginFragmentReady() == true) {
                ImageLoader.trackEvent(BaseApplication.instance,
                    if (AppSettings.isPad()) "login_pad" else "login_phone",
                    Pair("login_phone_code", "login_phone_code")
                )
                // If there is no host, the click does nothing. Otherwise any loading dialog
                // already open is closed before the new one is shown.
                DialogUtils.dismissLoading(getFragmentHost() ?: return@setDebouncedClickListener)
                getFragmentHost()?.showLoading(
                    "正在获取验证码"
                ) {
                    // requestPhoneCode returns a Boolean, and only a true result moves on to
                    // showLoginFragmentAgain.
                    if (
                        viewModel.requestPhoneCode(
                            binding.loginCodePhone.text.toString()
                        )
                    ) {
                        getFragmentHost()?.showLoginFragmentAgain()
                    }
                }
            }
        }
        // 切换到密码登录
        binding.loginCodeToPw.setDebouncedClickListener {
            // The typed number is saved on the shared country only when it is non-empty, so an
            // empty field never wipes a stored number. showCountry later puts the saved number
            // back into the field.
            if (binding.loginCodePhone.text.isNotEmpty()) {
                viewModel.selectedCountry.value?.phone = binding.loginCodePhone.text.toString()
            }
            getFragmentHost()?.getLoginFragment()?.showPasswordFragment()
        }
        // 国家和地区
        binding.loginCodeCountry.setDebouncedClickListener {
            ImageLoader.trackEvent(BaseApplication.instance,
                if (AppSettings.isPad()) "login_pad" else "login_phone",
                Pair("login_phone_country", "login_phone_country")
            )
            getFragmentHost()?.getLoginFragment()?.showChildFragment("country")
        }
        // 请求焦点
        binding.loginCodePhone.requestFocus()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getFragmentHost()?.setBannerImage(binding.loginCodeAd)
        // loginVipSlogen is nullable, so loginVip may get a null root view.
        getFragmentHost()?.loginVip(binding.loginVipSlogen?.root)
    }

    /**
     * The button is on only when both flags are true. For example, (true, false) leaves it
     * disabled.
     */
    private fun updateButtonEnabled(p: Pair<Boolean, Boolean>) {
        binding.loginCodeBtn.isEnabled = p.first && p.second
    }

    private fun showCountry(country: Country) {
        // A country with code 86 shows "+86". The field is then refilled with the country's stored
        // phone.
        binding.loginCodeCountry.text = "+${country.code}"
        ViewUtils.setTextAndSelection(binding.loginCodePhone, country.phone)
    }
}
