package util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.File

/** Re-encodes images as JPEG under a size limit. */
object ImageCompressor {
    /**
     * Writes [file] as a JPEG of at most [maxBytes] bytes (lowering the quality, then halving the size) into
     * [dir] and returns the new file; a file already under the limit is returned as it is.
     */
    suspend fun compress(file: File, maxBytes: Int, dir: File): File = withContext(Dispatchers.IO) {
        if (file.length() <= maxBytes) return@withContext file
        var bitmap = BitmapFactory.decodeFile(file.path) ?: return@withContext file
        var quality = 90
        val out = ByteArrayOutputStream()
        while (true) {
            out.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            if (out.size() <= maxBytes || bitmap.width < 2) break
            if (quality > 30) quality -= 20
            else bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.width / 2, bitmap.height / 2, true)
        }
        dir.mkdirs()
        File(dir, "${System.currentTimeMillis()}_${file.nameWithoutExtension}.jpg").apply { writeBytes(out.toByteArray()) }
    }
}
