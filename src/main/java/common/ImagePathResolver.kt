package common

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import java.io.File

/** The file path of a picture the gallery hands back. */
object ImagePathResolver {
    /**
     * The path of [data]'s URI: a file URI's own path, a media row's DATA column, else a copy of the content in the
     * cache folder; null without a URI or when the content can't be read.
     */
    @JvmStatic fun getPath(data: Intent, context: Context): String? {
        val uri = data.data ?: return null
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        runCatching {
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0)?.let { p -> if (File(p).exists()) return p }
            }
        }
        return runCatching {
            val file = File(context.cacheDir, "pick_${System.currentTimeMillis()}.jpg")
            context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            file.path
        }.getOrNull()
    }
}
