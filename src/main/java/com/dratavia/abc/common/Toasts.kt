/*
 * Shows a short toast for a message, and skips null or empty messages so no blank toast appears.
 */
package com.dratavia.abc.common

import android.content.Context
import android.widget.Toast

/** Short toasts. */
object Toasts {
    @JvmStatic
    fun show(context: Context, msg: String?) {
        if (!msg.isNullOrEmpty()) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
