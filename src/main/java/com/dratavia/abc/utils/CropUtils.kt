package com.dratavia.abc.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import java.io.File

/** Square crop of a picked photo through the system crop screen, written to the head image file. */
object CropUtils {
    val cropRequestCode = 3003

    /** Crops [uri] to a [size] x [size] square ([aspect] 0 means 1:1); the result comes back under [cropRequestCode]. */
    fun startCrop(uri: Uri?, activity: Activity, aspect: Int = 0, size: Int = 200) {
        val out = File(FileUtils.getHeadImagePath())
        out.parentFile?.mkdirs()
        val intent = Intent("com.android.camera.action.CROP")
            .setDataAndType(uri, "image/*")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            .putExtra("crop", "true")
            .putExtra("aspectX", if (aspect > 0) aspect else 1)
            .putExtra("aspectY", if (aspect > 0) aspect else 1)
            .putExtra("outputX", size)
            .putExtra("outputY", size)
            .putExtra("return-data", false)
            .putExtra("output", Uri.fromFile(out))
        activity.startActivityForResult(intent, cropRequestCode)
    }
}
