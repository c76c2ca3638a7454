package storage

import preference.PreferenceStore

/** Switches kept in the app's preferences. */
object SettingsStore {
    @JvmStatic fun getBoolean(key: String, def: Boolean) = PreferenceStore.getBoolean(key, def)
    @JvmStatic fun putBoolean(key: String, value: Boolean) = PreferenceStore.putBoolean(key, value)
}
