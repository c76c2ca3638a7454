package dialog

import android.app.Activity
import android.app.AlertDialog

/**
 * A two-button dialog: [info] under [title]; the positive button runs [contentClick], the negative one
 * [cancelClick]. Nothing shows for a finishing activity.
 */
fun Activity.showConfirmDialog(
    info: String?, positiveButtonText: String?, title: String?, negativeButtonText: String?,
    cancelClick: () -> Unit = {}, contentClick: () -> Unit
): AlertDialog? {
    if (isFinishing) return null
    return AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(info)
        .setPositiveButton(positiveButtonText ?: "确定") { _, _ -> contentClick() }
        .setNegativeButton(negativeButtonText ?: "取消") { _, _ -> cancelClick() }
        .show()
}
