package com.dratavia.abc.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * The classroom's two-button question. The buttons read [first] and [second]; [onSecond] runs on [second], [onFirst]
 * on [first]; a null action only closes the dialog. It can't be dismissed by tapping outside.
 */
object DialogHelper {
    @JvmStatic
    fun showDialog(context: Context, title: String, message: String, first: String, second: String,
                   onSecond: ((DialogInterface, Int) -> Unit)?, onFirst: ((DialogInterface, Int) -> Unit)?): AlertDialog =
            AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(first) { d, w -> onFirst?.invoke(d, w) }
                    .setNegativeButton(second) { d, w -> onSecond?.invoke(d, w) }
                    .show()
}
