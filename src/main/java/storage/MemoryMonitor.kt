package storage

import android.app.ActivityManager
import android.content.Context
import preference.PreferenceStore

/** The device's memory as the lesson entry reads it. */
class MemoryMonitor private constructor() {
    /** Memory the system has available now, in MB. */
    fun availableMemory(): Long = ActivityManager.MemoryInfo().also {
        (PreferenceStore.context().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(it)
    }.availMem / (1024 * 1024)

    companion object {
        private val instance = MemoryMonitor()
        @JvmStatic fun get() = instance
    }
}
