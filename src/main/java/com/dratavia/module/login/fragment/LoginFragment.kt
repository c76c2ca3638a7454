/*
 * Hosts the login screen's inner flow: a stack of child fragments inside loginFragmentLayout that
 * starts with password or code login, depending on AppSettings, surrounded by the agreement
 * checkbox and the one-key login, skip and back buttons. Navigation goes through
 * showChildFragment, which either adds a new child by tag or pops back to an existing one. Every
 * back-stack change re-evaluates whether the agreement and one-key login controls are shown.
 * One-key login, skipping and leaving are forwarded to getFragmentHost(). When keyboard adjustment
 * is enabled, a layout listener added in onViewReady and removed in onDestroyView lifts the child
 * container above the keyboard and slides the cloud decorations.
 */
package com.dratavia.module.login.fragment

import android.animation.ObjectAnimator
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.createViewModelLazy
import com.dratavia.module.basic.BaseFragment
import com.dratavia.module.basic.BaseViewModel
import com.dratavia.module.basic.application.BaseApplication
import com.dratavia.module.basic.extension.hide
import com.dratavia.module.basic.extension.setDebouncedClickListener
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.basic.extension.show
import com.dratavia.module.login.LoginActivity
import com.dratavia.module.login.R
import com.dratavia.module.login.databinding.LoginActivityNormalBinding
import settings.AppSettings
import com.dratavia.abc.common.ViewUtils
import pages.BaseLoginFragment
import dialog.DialogUtils
import kotlinx.coroutines.launch
import util.ImageLoader

/**
 * Tags passed to showChildFragment; each tag also names the child in childFragmentManager, so
 * findFragmentByTag can locate it again.
 */
const val TAG_LOGIN_CODE = "code"
const val TAG_LOGIN_PASSWORD = "password"
const val TAG_LOGIN_RESET = "reset"
const val TAG_LOGIN_INPUT = "input"
const val TAG_LOGIN_COUNTRY = "country"

class LoginFragment : BaseFragment<LoginActivity, BaseViewModel, LoginActivityNormalBinding>(),
    BaseLoginFragment, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Resolved through the activity's store and factory, so this instance is shared with the
     * activity and any other fragment that scopes BaseViewModel the same way.
     */
    private val viewModel by createViewModelLazy(
        BaseViewModel::class,
        ActivityViewModelStoreProvider(this),
        factoryProducer = ActivityViewModelFactoryProvider(this)
    )
    override fun createViewModel() = viewModel

    /**
     * Reused on every layout pass; it starts with bottom 0, so the first measured frame is always
     * treated as a change.
     */
    private val displayFrame = Rect()

    override fun onViewReady() {
        ImageLoader.trackEvent(BaseApplication.context, "sign_up_other_enter")
        context?.let { ImageLoader.fitStatusBar(it, binding.statusView) }
        binding.loginCheckbox.isSelected = false
        binding.loginCheckbox.setOnClickListener(::onAgreementSwitchClicked)

        binding.loginPrivacy.append("同意")
        getFragmentHost()?.setAgreementText(binding.loginPrivacy)

        binding.loginOauth?.setVisibleOrGone(getFragmentHost()?.canUseOneKeyLogin() == true)
        childFragmentManager.addOnBackStackChangedListener(::onFragmentStackChanged)
        binding.loginOauth?.setDebouncedClickListener { getFragmentHost()?.startOneKeyLogin() }

        binding.loginJump.setVisibleOrGone(LoginActivity.isLoginAuthFlag())
        binding.loginJump.setOnClickListener(::onJumpClicked)
        ViewUtils.expandTouchArea(
            binding.loginBack,
            context?.let { ImageLoader.getDimensionPixelSize(it, R.dimen.pt_8) } ?: 10
        )
        binding.loginBack.setOnClickListener(::onBackClicked)

        // Unlike showChildFragment, the first screen is always put on the back stack, and it
        // enters with no animation.
        val fragment = if (AppSettings.isPasswordLoginFirst()) {
            LoginPasswordFragment()
        } else LoginCodeFragment()
        childFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.no_anim, R.anim.push_out_top, R.anim.push_in_top, R.anim.push_out_bottom)
            .add(R.id.loginFragmentLayout, fragment, fragment.getTagText())
            .addToBackStack(null).commitAllowingStateLoss()
        // Only when this setting is on does onGlobalLayout run and reposition the container for
        // the keyboard.
        if (AppSettings.isKeyboardAdjustEnabled()) {
            activity?.window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(this)
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        LoginActivityNormalBinding.inflate(inflater, container, false)

    private fun onAgreementSwitchClicked(v: View) {
        // The checkbox state lives in isSelected, which checkAgreement reads later; checking it
        // clears any visible reminder tip.
        v.isSelected = !v.isSelected
        if (v.isSelected) {
            binding.loginPrivacyTip.hide()
        }
    }

    private fun onFragmentStackChanged() {
        // The topmost child decides visibility, and it is matched by simple class name, so
        // renaming either login class silently hides these controls.
        if (childFragmentManager.fragments.isEmpty()) return
        val topDestination = childFragmentManager.fragments.last()
        val visible = topDestination::class.java.simpleName in arrayOf("LoginCodeFragment", "LoginPasswordFragment")
        binding.loginPrivacyGroup.setVisibleOrGone(visible)
        if (!visible) {
            binding.loginPrivacyTip.hide()
        }
        // One-key login needs both host support and a code or password screen on top.
        binding.loginOauth?.setVisibleOrGone(getFragmentHost()?.canUseOneKeyLogin() == true && visible)
    }

    private fun onJumpClicked(v: View) = getFragmentHost()?.goToMainPage()

    private fun onBackClicked(v: View) = getFragmentHost()?.onBackPressed()

    fun onResetCodeResult(result: String) {
        // Drops the current top child before showing the reset screen, passing the result under
        // the code key.
        childFragmentManager.popBackStack()
        showChildFragment(TAG_LOGIN_RESET, TAG_LOGIN_CODE to result)
    }

    fun showInputFragment(type: Int) {
        showChildFragment(TAG_LOGIN_INPUT, "type" to type)
    }

    fun showPasswordFragment() {
        showChildFragment(TAG_LOGIN_PASSWORD)
    }

    fun showChildFragment(tag: String, vararg params: Pair<String, Any?>) {
        val fragment = childFragmentManager.findFragmentByTag(tag)
        if (fragment == null) {
            childFragmentManager.beginTransaction().apply {
                // Animations are only set when keyboard adjustment is enabled; otherwise the new
                // child appears without a transition.
                if (AppSettings.isKeyboardAdjustEnabled()) {
                    setCustomAnimations(R.anim.push_in_bottom, R.anim.push_out_top, R.anim.push_in_top, R.anim.push_out_bottom)
                }
                add(
                    R.id.loginFragmentLayout, when (tag) {
                        TAG_LOGIN_PASSWORD -> LoginPasswordFragment()
                        // Only the input and reset screens receive params; any unrecognised tag
                        // falls back to a code login screen.
                        TAG_LOGIN_INPUT -> LoginInputCodeFragment().putArgsArray(params)
                        TAG_LOGIN_RESET -> LoginForgotFragment().putArgsArray(params)
                        TAG_LOGIN_COUNTRY -> LoginCountryFragment()
                        else -> LoginCodeFragment()
                    }, tag
                ).apply {
                    // The very first child added here is not a back-stack entry, so it cannot be
                    // popped away.
                    if (childFragmentManager.fragments.isNotEmpty()) {
                        addToBackStack(null)
                    }
                }.commitAllowingStateLoss()
            }
        } else {
            // Pop every fragment stacked above the existing one
            val step = childFragmentManager.fragments.size - childFragmentManager.fragments.indexOf(fragment) - 1
            launch { repeat(step) { childFragmentManager.popBackStack() } }
        }
    }

    /**
     * Returns whether the agreement is accepted; when it is not, it also shows a reminder dialog
     * and the inline tip before returning false.
     */
    fun checkAgreement(): Boolean {
        if (!binding.loginCheckbox.isSelected) {
            activity?.let { DialogUtils.remindAgreement(it) }
            binding.loginPrivacyTip.show()
        }
        return binding.loginCheckbox.isSelected
    }

    /**
     * Returns false when a child was popped, so the press is consumed, and true when the host
     * should handle it, including when popping throws.
     */
    fun handleBackPress(): Boolean {
        return runCatching {
            if (childFragmentManager.fragments.size > 1) {
                childFragmentManager.popBackStack()
                false
            } else true
        }.getOrDefault(true)
    }

    override fun onGlobalLayout() {
        val lastBottom = displayFrame.bottom

        activity?.window?.decorView?.getWindowVisibleDisplayFrame(displayFrame)//获取应用程序的可显示区域相对于屏幕的坐标

        if (lastBottom == displayFrame.bottom) return//若屏幕显示区域的bottom不变，说明无布局变化，直接返回

        // Example: a 2340-pixel screen with the frame bottom at 1500 gives a keyboard height of
        // 840, which is above the 200-pixel threshold, so an 840-pixel bottom margin is applied.
        val screenHeight = resources.displayMetrics.heightPixels
        val keyboardHeight = screenHeight - displayFrame.bottom//使用屏幕高度减去应用程序可显示区域的高度，算出键盘的高度
        val params =
            binding.loginFragmentLayout.layoutParams as ConstraintLayout.LayoutParams
        // Heights of 200 pixels or less, such as a navigation bar, are treated as no keyboard.
        if (keyboardHeight > 200) {
            params.setMargins(0, 0, 0, keyboardHeight)
            animateDecorations(false)
        } else {
            params.setMargins(0, 0, 0, 0)
            animateDecorations(true)
        }
        // Reassigning layoutParams makes the margin change take effect.
        binding.loginFragmentLayout.layoutParams = params
    }

    private fun animateDecorations(reverse: Boolean) {
        // Left-side clouds move left and the third cloud moves right by their dimension values;
        // with no context the offset is 0.
        animateTranslationX(binding.loginCloudEnglish, -(context?.let { ImageLoader.getDimension(it, R.dimen.pt_219) } ?: 0f), reverse)
        animateTranslationX(binding.loginCloud1, -(context?.let { ImageLoader.getDimension(it, R.dimen.pt_135) } ?: 0f), reverse)
        animateTranslationX(binding.loginCloud3, context?.let { ImageLoader.getDimension(it, R.dimen.pt_193) } ?: 0f, reverse)
    }

    /**
     * A new animator always runs between 0 and the target, so reverse plays it back from the
     * target to 0 over 500 ms.
     */
    private fun animateTranslationX(view: View?, translationX: Float, reverse: Boolean) {
        view ?: return
        val translateAnimator = ObjectAnimator.ofFloat(view, "translationX", 0f, translationX)
        translateAnimator?.duration = 500
        if (reverse) {
            translateAnimator?.reverse()
        } else {
            translateAnimator?.start()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the decor view listener so layout passes stop reaching this fragment once
        // its binding is gone.
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }
}
