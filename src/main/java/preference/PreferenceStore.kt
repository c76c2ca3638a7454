/*
 * Gives the whole app typed access to one private SharedPreferences file without passing a Context
 * around. Each put uses apply, so reads in this process see the change at once and the file is
 * written in the background.
 */
package preference

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/** The app's key-value store (one SharedPreferences file), readable before any screen exists. */
object PreferenceStore {
    /** The running Application, as Android (and Robolectric) hand it to ActivityThread. */
    @JvmStatic
    fun context(): Context = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application

    /**
     * A getter rather than a stored field: every call looks up the Application by reflection and
     * fetches the file again, so nothing is held before first use.
     */
    private val prefs: SharedPreferences get() = context().getSharedPreferences("abc_prefs", Context.MODE_PRIVATE)

    @JvmStatic fun getBoolean(key: String, def: Boolean = false) = prefs.getBoolean(key, def)
    @JvmStatic fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    @JvmStatic fun getString(key: String, def: String? = null): String? = prefs.getString(key, def)
    @JvmStatic fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
    @JvmStatic fun getInt(key: String, def: Int = 0) = prefs.getInt(key, def)
    @JvmStatic fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    @JvmStatic fun getLong(key: String, def: Long = 0L) = prefs.getLong(key, def)
    @JvmStatic fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
    @JvmStatic fun remove(key: String) = prefs.edit().remove(key).apply()
}
