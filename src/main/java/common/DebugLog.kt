/*
 * Writes messages to the Android log under one tag; null prints as null.
 */
package common

import android.util.Log

/** Debug-only logging. */
object DebugLog {
    private const val TAG = "DebugLog"
    @JvmStatic fun print(msg: Any?) { Log.d(TAG, msg.toString()) }
    @JvmStatic fun error(msg: Any?) { Log.e(TAG, msg.toString()) }
}
