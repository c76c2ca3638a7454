package com.dratavia.abc.extensions

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * A runtime permission request: granted runs when every permission is given; onDenied, set by
 * the caller, runs when one is refused.
 */
class PermissionRequest internal constructor(internal val granted: () -> Unit) {
    var onDenied: (() -> Unit)? = null
}

/** Asks for the permissions not yet given; returns null when all are given (granted has run). */
fun requestPermissions(activity: FragmentActivity, vararg permissions: String, granted: () -> Unit): PermissionRequest? {
    val missing = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
    if (missing.isEmpty()) {
        granted()
        return null
    }
    val request = PermissionRequest(granted)
    val fragment = PermissionFragment()
    fragment.request = request
    fragment.permissions = missing.toTypedArray()
    activity.supportFragmentManager.beginTransaction().add(fragment, PermissionFragment.TAG).commitAllowingStateLoss()
    return request
}

/** The headless fragment that asks for the permissions and hands the answer to its request. */
class PermissionFragment : Fragment() {
    internal var request: PermissionRequest? = null
    internal var permissions: Array<String> = emptyArray()

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        if (request == null) remove() else @Suppress("DEPRECATION") requestPermissions(permissions, 1)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val req = request
        remove()
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) req?.granted?.invoke()
        else req?.onDenied?.invoke()
    }

    private fun remove() {
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    companion object {
        const val TAG = "permission_request"
    }
}

/**
 * A two-button dialog: confirm answers 1, cancel (cancelText, or "取消") answers 0. des, when
 * given, follows the message on its own line.
 */
fun Context.showConfirmDialog(title: String?, msg: String, confirmText: String, cancelText: String?, des: String? = null,
                              onClick: (Int, Dialog) -> Unit): Dialog {
    lateinit var dialog: AlertDialog
    dialog = AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(if (des.isNullOrEmpty()) msg else "$msg\n$des")
        .setCancelable(false)
        .setPositiveButton(confirmText) { _, _ -> onClick(1, dialog) }
        .setNegativeButton(cancelText ?: "取消") { _, _ -> onClick(0, dialog) }
        .create()
    dialog.show()
    return dialog
}
