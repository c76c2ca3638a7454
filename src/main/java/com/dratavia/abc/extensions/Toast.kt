@file:JvmName("ToastKt")
package com.dratavia.abc.extensions

import android.content.Context
import android.widget.Toast

/** A short toast; nothing shows for an empty message. */
fun Context.showToast(msg: String?) {
    if (!msg.isNullOrEmpty()) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
