package com.dratavia.abc.utils

import android.content.Context
import android.content.SharedPreferences
import com.dratavia.abc.App

/**
 * The app's key-value store (one preferences file), as AppConfig and the screens read and write it.
 */
object SharedPrefs {
    const val NAME = "abc_prefs"

    private val prefs: SharedPreferences
        get() = App.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(key: String): String? = prefs.getString(key, null)

    @JvmStatic
    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    @JvmStatic
    fun getBoolean(key: String, default: Boolean = false): Boolean = prefs.getBoolean(key, default)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    @JvmStatic
    fun getInt(key: String, default: Int = 0): Int = prefs.getInt(key, default)

    @JvmStatic
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    @JvmStatic
    fun getLong(key: String, default: Long = 0L): Long = prefs.getLong(key, default)

    @JvmStatic
    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    /** Stores a value under its own type (String, Boolean, Int, Long, Float; others as text). */
    @JvmStatic
    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /** The stored value of a key, whatever its type, or null. */
    @JvmStatic
    fun get(key: String): Any? = prefs.all[key]

    /** Whether an action of a course is met for the first time (its midway hint not yet used). */
    fun isFirstTime(course: String?, type: String): Boolean = getBoolean("first_${course}_$type", true)

    fun clearFirstTime(course: String?, type: String) = putBoolean("first_${course}_$type", false)

    /** Whether a game's guide (the hint of a sub-type and type, kept as MutiMatchGame keeps its own) is still to be shown. */
    fun needShowGuide(sub: String?, type: String): Boolean = !getBoolean("guide_${sub}_$type")

    fun setGuideShown(sub: String?, type: String) = putBoolean("guide_${sub}_$type", true)
}
