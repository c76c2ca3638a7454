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

import contract.ViewContract

import settings.AppSettings

import dialog.DialogUtils

import utils.TextHelper
import utils.showLoading
import utils.trackEvent

import validation.PhoneValidator

class LoginCodeFragment :
    BaseFragment<LoginActivity, LoginViewModel, LoginFragmentCodeBinding>(), ViewContract {

    /**
     * Shared with the host activity, so the country picked in the country list and any stored
     * phone number show up here.
     */
    private val viewModel by activityViewModels<LoginViewModel>()

    init {
        setTagText("code")
    }

    override fun createViewModel(): LoginViewModel {
        return viewModel
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): LoginFragmentCodeBinding {
        return LoginFragmentCodeBinding.inflate(inflater, container, false)
    }

    override fun onInitView() {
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

            override fun afterTextChanged(editable: Editable?) {
                // The hint shows only while the field is empty, and the underline is enabled only
                // while it is empty.
                binding.loginCodePhoneHint.setVisibleOrGone(editable?.isEmpty() == true)
                binding.loginCodeLine.isEnabled = editable?.isEmpty() == true
                // 更新按钮的可用状态
                viewModel.buttonState.postValue(
                    Pair(
                        viewModel.country.value?.let { PhoneValidator.isValid(it, editable.toString()) } == true,
                        true
                    )
                )
            }
        })
        viewModel.buttonState    .observe(this, Observer(::updateButtonEnabled))
        viewModel.country        .observe(this, Observer(::showCountry))
        binding.loginCodeBtn     . setDebouncedClickListener {
            // Nothing happens unless the host reports a visible fragment.
            if (hostActivity?.hasVisibleFragment() == true) {
                BaseApplication.mainHandler.trackEvent(
                    eventId = if (AppSettings.isPad()) "login_pad" else "login_phone",
                    statData = Pair("login_phone_code", "login_phone_code")
                )
                // Any open loading dialog is closed before the new one opens; if the host is gone,
                // the click is dropped.
                DialogUtils.dismissLoading(hostActivity ?: return@setDebouncedClickListener)
                hostActivity?.showLoading(
                    "正在获取验证码"
                ) {
                    if (
                        viewModel.requestCode(
                            binding.loginCodePhone.text.toString()
                        )
                    ) {
                        // The login fragment reloads only when requestCode reports success.
                        hostActivity?.reloadLoginFragment()
                    }
                }
            }
        }
        // 切换到密码登录
        binding.loginCodeToPw.setDebouncedClickListener {
            // Only non-empty text is copied, so an empty field never clears the number already
            // stored on the shared country.
            if (binding.loginCodePhone.text.isNotEmpty()) {
                viewModel.country.value?.phone = binding.loginCodePhone.text.toString()
            }
            hostActivity?.loginFragment?.showPasswordFragment()
        }
        // 国家和地区
        binding.loginCodeCountry.setDebouncedClickListener {
            BaseApplication.mainHandler.trackEvent(
                eventId = if (AppSettings.isPad()) "login_pad" else "login_phone",
                statData = Pair("login_phone_country", "login_phone_country")
            )
            hostActivity?.loginFragment?.showChildFragment("country")
        }
        // 请求焦点
        binding.loginCodePhone.requestFocus()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        hostActivity?.loadBannerImage(binding.loginCodeAd)
        hostActivity?.loginVip(binding.loginVipSlogen?.root)
    }

    /**
     * The button is enabled only when both flags are true.
     */
    private fun updateButtonEnabled(p: Pair<Boolean, Boolean>) {
        binding.loginCodeBtn.isEnabled = p.first && p.second
    }

    private fun showCountry(country: Country) {
        // For example, code 86 shows as "+86". Setting the phone text fires afterTextChanged,
        // which recomputes the button state for the new country.
        binding.loginCodeCountry.text = "+${country.code}"
        TextHelper.setText(binding.loginCodePhone, country.phone)
    }
}
