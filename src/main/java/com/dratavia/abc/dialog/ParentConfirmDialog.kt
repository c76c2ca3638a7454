/*
 * Puts a ParentConfirmView in a dialog so that an action needs a parent check first.
 * showWithSuccess stores the action and shows the dialog only when the app template has
 * parentControl equal to 1; otherwise it runs the action at once. Inside the dialog, close just
 * dismisses, while a successful unlock runs the stored action and then dismisses.
 */
package com.dratavia.abc.dialog

import androidx.fragment.app.FragmentManager
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.extensions.show
import com.dratavia.abc.view.parent.ParentConfirmView

class ParentConfirmDialog : BaseDialogFragment<String>(){

    private var onSuccess: (() -> Unit)? = null

    override fun setNotFloat(): ParentConfirmDialog =
        super.setNotFloat() as ParentConfirmDialog


    override fun getLayoutId() = R.layout.activity_eye

    override fun initView() {
        val setting_parent = requireView().findViewById<ParentConfirmView>(R.id.eye_parent)
        setting_parent.show()
        requireView().findViewById<ParentConfirmView>(R.id.eye_parent).resetTime()
        requireView().findViewById<ParentConfirmView>(R.id.eye_parent).closeClick = {
            dismissAllowingStateLoss()
        }
        // The stored action runs before dismissal, while the dialog is still attached.
        requireView().findViewById<ParentConfirmView>(R.id.eye_parent).unlockSuccess = {
            onSuccess?.invoke()
            dismissAllowingStateLoss()
        }
    }

    override fun releaseResources() {

    }

    // Shows the parent check only when parental control is on, otherwise succeeds at once
    fun showWithSuccess(fragmentManager: FragmentManager?, success: () -> Unit) {
        onSuccess = success
        val omTemplateResource = AppConfig.template
        // A null template counts as parental control being off.
        if(omTemplateResource != null && omTemplateResource.parentControl == 1) {
            // With a null fragmentManager the method returns without showing the dialog and
            // without calling success.
            super.show(fragmentManager ?: return)
        } else {
            success.invoke()
        }
    }
}
