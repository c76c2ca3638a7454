package helper

import android.content.Context
import settings.AppSettings

/** Start work off the main thread: hands the stored user to the screens that observe it. */
object AppInitializer {
    @JvmStatic fun init(context: Context) {
        AppSettings.user?.let { AppSettings.userLiveData().postValue(it) }
    }
}
