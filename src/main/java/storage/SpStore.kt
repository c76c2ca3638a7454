package storage

import preference.PreferenceStore

/** Text values kept in the app's preferences. */
object SpStore {
    @JvmStatic fun get(key: String): String? = PreferenceStore.getString(key)
    @JvmStatic fun put(key: String, value: String?) = PreferenceStore.putString(key, value)
}
