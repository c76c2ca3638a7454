package com.dratavia.abc.utils

import android.graphics.Bitmap
import java.io.File

/** Writes pictures to files. */
object ImageSaver {
    /** Saves [bitmap] as a JPEG at [path] (folders made as needed); false when there is no picture or path. */
    @JvmStatic fun save(path: String?, bitmap: Bitmap?): Boolean {
        if (path == null || bitmap == null) return false
        val file = File(path)
        file.parentFile?.mkdirs()
        return file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }
}
