package com.dratavia.abc.common

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/** Plain confirm dialogs. */
object Dialogs {
    /** Title and message, "取消" closes, "确定" runs [onConfirm] (which closes the dialog itself). */
    @JvmStatic
    fun showDialog(context: Context, title: String?, message: String?, onConfirm: (DialogInterface, Int) -> Unit): AlertDialog =
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton("取消") { d, _ -> d.dismiss() }
            .setPositiveButton("确定") { d, which -> onConfirm(d, which) }
            .show()
}
