@file:JvmName("ImageFilesKt")
package com.dratavia.abc.extensions

import android.os.Environment
import com.dratavia.abc.App
import java.io.File

/** The local file an image URL is downloaded to: the app's picture folder, named by the URL's MD5. */
fun getImageFile(url: String): File {
    val dir = App.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: App.getInstance().filesDir
    return File(dir, url.md5() + ".jpg")
}
