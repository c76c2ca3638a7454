/*
 * Shows the first-launch privacy text with three tappable agreement links and a checkbox-like
 * toggle; agreeing works only while the toggle is selected. Set the texts and listener before the
 * dialog is shown, because setupViews reads them once the binding exists. Agreeing dismisses the
 * dialog, then notifies the listener. Declining leaves the dialog open and passes it to the
 * listener.
 */
package splashapp

import android.graphics.Color
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dratavia.abc.module.splash.R
import com.dratavia.abc.module.splash.databinding.SplashDialogPolicyBinding
import com.dratavia.module.basic.dialog.BaseDialog
import policy.PrivacyDialogListener
import startup.applyLink
import tracker.TrackerUtils

/** First-launch privacy dialog (splash_dialog_policy): agree, or decline (the listener decides what follows). */
class PrivacyDialog : BaseDialog<Any, SplashDialogPolicyBinding>() {
    private var title = ""
    private var content = ""
    private var listener: PrivacyDialogListener? = null

    fun setTexts(title: String, content: String) { this.title = title; this.content = content }
    fun setListener(listener: PrivacyDialogListener) { this.listener = listener }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        SplashDialogPolicyBinding.inflate(inflater, container, false)

    override fun setupViews() {
        val b = getBinding()
        if (title.isNotEmpty()) b.policyText.text = title
        // Empty content falls back to the string resource. Each applyLink call turns every
        // occurrence of its bracketed title into a link to the URL TrackerUtils gives.
        b.policyContent.text = SpannableString(content.ifEmpty { getString(R.string.splash_dialog_policy_content) })
            .applyLink(requireContext(), "《用户协议》", TrackerUtils.userAgreementUrl())
            .applyLink(requireContext(), "《隐私协议》", TrackerUtils.privacyPolicyUrl())
            .applyLink(requireContext(), "《儿童隐私政策》", TrackerUtils.childPrivacyUrl())
        // The transparent highlight hides the press tint on the links. Without LinkMovementMethod,
        // the clickable spans would not receive taps.
        b.policyContent.highlightColor = Color.TRANSPARENT
        b.policyContent.movementMethod = LinkMovementMethod.getInstance()
        b.policyCheckClick.setOnClickListener { b.policyCheck.isSelected = !b.policyCheck.isSelected }
        // Dismissing before onAgree means the listener can open the next screen without the dialog
        // still on top.
        b.policyConfirm.setOnClickListener { if (b.policyCheck.isSelected) { dismiss(); listener?.onAgree() } }
        b.policyConfuse.setOnClickListener { listener?.onDecline(this) }
    }

    override fun onDestroyViewBinding() {}
}
