package util

import android.util.Log
import preference.PreferenceStore

/** Remembers what was shown to the user (a key and the time, or a shown flag) and logs debug lines. */
object Tracker {
    @JvmStatic val instance get() = this
    @JvmStatic fun record(key: String, time: Long) = PreferenceStore.putLong("shown_$key", time)
    fun setShown(key: String?, shown: Boolean) = PreferenceStore.putBoolean("shown_$key", shown)
    fun isShown(key: String) = PreferenceStore.getBoolean("shown_$key", false)
    @JvmStatic fun debug(msg: Any?) { Log.d("Tracker", msg.toString()) }
}
