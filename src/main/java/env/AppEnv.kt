package env

import androidx.lifecycle.MutableLiveData
import com.dratavia.abc.utils.NetworkUtil
import com.google.gson.Gson
import preference.PreferenceStore
import settings.AppSettings

/** The app's running state as the lesson step page reads it: layout, JSON, network and the test bag index. */
object AppEnv {
    private val gson = Gson()
    /** The window state; holds a value from the start so an observer runs once when it attaches, then on each change. */
    private val window = MutableLiveData<String?>(null)

    @JvmStatic fun windowEvent(): MutableLiveData<String?> = window
    @JvmStatic fun isPad() = AppSettings.isPad()
    @JvmStatic fun json(): Gson = gson
    /** "wifi", "mobile", "ethernet", "other", or "" with no connection. */
    @JvmStatic fun networkType(): String =
        NetworkUtil.getNetworkType(PreferenceStore.context()).let { if (it == "none") "" else it }
    /** The test bag index the Cocos lesson opens with. */
    @JvmStatic fun testIndex(): Int = PreferenceStore.getInt("testIndex", 0)
}
