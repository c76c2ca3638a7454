package relax

import android.app.Activity
import android.app.AlertDialog

/** The eye-rest break the server asks for on a lesson (its relaxInfo): the dialog that tells it, shown at most once at a time. */
private var relaxDialog: AlertDialog? = null

/** Whether the eye-rest dialog is showing now. */
fun isRelaxing(): Boolean = relaxDialog?.isShowing == true

fun Activity.showRelaxDialog(title: String, time: String, content: String) {
    if (isFinishing || isRelaxing()) return
    relaxDialog = AlertDialog.Builder(this).setTitle(title).setMessage("$time\n$content")
        .setPositiveButton("知道了", null).show()
}
