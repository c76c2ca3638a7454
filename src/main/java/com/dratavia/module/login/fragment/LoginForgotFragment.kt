/*
 * Drives a set-new-password screen with two password fields, backed by a LoginViewModel shared
 * with the hosting activity. Text watchers mark each field as filled once it has six or more
 * characters, and enable the save button only while both fields are filled. Focus listeners and
 * eye toggles change only the underline state and the masking. Saving checks that both entries
 * match and pass validatePassword, then calls setPassword with the "code" argument inside a
 * progress bar. On success it switches the host login fragment to its "password" child.
 */
package com.dratavia.module.login.fragment

import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.activityViewModels
import com.dratavia.module.basic.BaseFragment
import com.dratavia.module.basic.application.BaseApplication
import com.dratavia.module.basic.extension.setDebouncedClickListener
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.login.LoginActivity
import com.dratavia.module.login.LoginViewModel
import com.dratavia.module.login.databinding.LoginFragmentForgotBinding
import settings.AppSettings
import util.AppLog
import util.ImageLoader
import utils.showProgressBar
import pages.BaseLoginFragment
import java.util.regex.Pattern

class LoginForgotFragment : BaseFragment<LoginActivity, LoginViewModel, LoginFragmentForgotBinding>(),
    BaseLoginFragment {

    /**
     * Scoped to the activity, so this fragment uses the same LoginViewModel instance as any other
     * fragment of that activity that asks for it this way.
     */
    private val viewModel by activityViewModels<LoginViewModel>()
    override fun createViewModel() = viewModel

    // At least six characters, containing at least one digit and one letter.
    private fun validatePassword(password: String): Boolean {
        // The two lookaheads require a digit and an ASCII letter anywhere in the text; for example
        // "abc123" matches, while "abcdef" and "12345" do not.
        return Pattern.matches("^(?=.*[0-9])(?=.*[a-zA-Z])(.{6,})$", password)
    }

    override fun onViewReady() {
        binding.loginPw.setOnFocusChangeListener { view, b ->
            onPasswordFocusChanged(view, b)
        }

        binding.loginPw.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Length greater than 5 means six or more characters, the same minimum
                // validatePassword uses; null or empty text gives false.
                val flag = (s?.length ?: 0) > 5
                binding.selectedImage1.isSelected = flag
                // The button needs both fields filled, so each watcher reads the other field's
                // selected flag; six characters here with only three in the second field keeps it
                // disabled.
                binding.loginSetPwBtn.isEnabled = flag && binding.selectedImage2.isSelected
                // The hint shows only while this field is empty.
                binding.loginSetpwHint.setVisibleOrGone(s.isNullOrEmpty())
            }

        })

        binding.loginPw2.setOnFocusChangeListener { view, b ->
            onPassword2FocusChanged(view, b)
        }

        binding.loginPw2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val flag = (s?.length ?: 0) > 5
                binding.selectedImage2.isSelected = flag
                binding.loginSetPwBtn.isEnabled = flag && binding.selectedImage1.isSelected
                binding.loginSetpwHint2.setVisibleOrGone(s.isNullOrEmpty())
            }

        })

        binding.eye1.setOnCheckedChangeListener { buttonView, isChecked ->
            onPasswordVisibilityChanged(buttonView, isChecked)
        }

        binding.eye2.setOnCheckedChangeListener { buttonView, isChecked ->
            onPassword2VisibilityChanged(buttonView, isChecked)
        }

        binding.loginSetPwBtn.setDebouncedClickListener {
            // Mismatch is checked before the pattern, so two different entries show the mismatch
            // toast even when neither is valid.
            if (binding.loginPw.text.toString() != binding.loginPw2.text.toString()) {
                AppLog.toast("两次密码输入不一致")
                return@setDebouncedClickListener
            }
            if (!validatePassword(binding.loginPw.text.toString())) {
                AppLog.toast("密码未同时包含数字和字母")
                return@setDebouncedClickListener
            }
            // Reports an event whose name depends on AppSettings.isPad(); it is sent before the
            // request, so it fires whether or not setPassword later succeeds.
            ImageLoader.onEvent(
                BaseApplication.instance,
                if (AppSettings.isPad()) "login_pad" else "login_phone",
                Pair("find_setpsd_save", "find_setpsd_save")
            )
            getFragmentHost()?.let {
                it.showProgressBar("正在设置密码", {
                    // A missing "code" argument is sent as an empty string; when setPassword
                    // returns false this block does nothing further.
                    if (viewModel.setPassword(
                            binding.loginPw.text.toString(),
                            arguments?.getString("code") ?: ""
                        )
                    ) {
                        // On success the host's login fragment is told to show its "password"
                        // child, and the toast follows.
                        getFragmentHost()?.getLoginFragment()?.showChildFragment("password")
                        AppLog.toast("设置成功，请使用新密码登录")
                    }
                })
            }
        }

        // Focusing the first field at start also runs its focus listener, which disables its
        // underline.
        binding.loginPw.requestFocus()
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): LoginFragmentForgotBinding {
        return LoginFragmentForgotBinding.inflate(inflater, container, false)
    }

    private fun onPasswordFocusChanged(view: View, b: Boolean) {
        // The underline is enabled only while its field does not have focus.
        binding.setPasswordLine1.isEnabled = !b
    }

    private fun onPassword2FocusChanged(view: View, b: Boolean) {
        binding.setPasswordLine2.isEnabled = !b
    }

    private fun onPasswordVisibilityChanged(
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        // Checked shows the text in plain form, unchecked masks it.
        binding.loginPw.transformationMethod = if (isChecked) {
            HideReturnsTransformationMethod.getInstance()
        } else {
            PasswordTransformationMethod.getInstance()
        }
        // Puts the cursor back at the end of the text, since swapping the transformation method
        // can move it.
        binding.loginPw.setSelection(binding.loginPw.text.length)
    }

    private fun onPassword2VisibilityChanged(
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        binding.loginPw2.transformationMethod = if (isChecked) {
            HideReturnsTransformationMethod.getInstance()
        } else {
            PasswordTransformationMethod.getInstance()
        }
        binding.loginPw2.setSelection(binding.loginPw2.text.length)
    }
}
