package helper

import android.content.Context
import android.os.Build
import helper.ChannelUtils
import preference.PreferenceStore
import settings.AppSettings

/** The app's channel, version and the device's name, as the start reports them. */
object AppInfo {
    @JvmStatic fun channel(context: Context): String = ChannelUtils.getChannel(context, AppSettings.appId) ?: AppSettings.appId
    @JvmStatic fun deviceName(): String = "${Build.MANUFACTURER} ${Build.MODEL}"
    @JvmStatic fun getAppVersion(): String = PreferenceStore.context().let {
        it.packageManager.getPackageInfo(it.packageName, 0).versionName ?: ""
    }
}
