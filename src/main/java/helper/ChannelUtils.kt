package helper

import android.content.Context
import android.content.pm.PackageManager

/** The distribution channel (app id) the build names in its manifest meta-data "CHANNEL". */
object ChannelUtils {
    @JvmStatic
    fun getChannel(context: Context, default: String?): String? = runCatching {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get("CHANNEL")?.toString()
    }.getOrNull() ?: default
}
