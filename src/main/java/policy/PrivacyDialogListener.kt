package policy

import com.dratavia.module.basic.dialog.BaseDialog

/** Answers of the privacy dialog. */
interface PrivacyDialogListener {
    fun onAgree()
    fun onDecline(dialog: BaseDialog<*, *>)
}
