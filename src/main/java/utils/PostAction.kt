package utils

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/** Sends [action] with [extras] to the app's local broadcast receivers (e.g. "com.dratavia.abc.sound", "type" to 1). */
fun Context.postAction(action: String, vararg extras: Pair<String, Any?>) =
    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(action).putExtras(bundleOf(*extras)))
