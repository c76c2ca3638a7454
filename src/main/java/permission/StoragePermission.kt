package permission

import android.Manifest
import androidx.activity.ComponentActivity
import ext.requestPermission

/** Runs [granted] once the storage permission is held, asking for it when not. */
fun ComponentActivity.withStoragePermission(granted: () -> Unit) =
    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "允许读写设备上的照片，才能保存图片。", granted)
