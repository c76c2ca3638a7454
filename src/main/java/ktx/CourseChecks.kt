package ktx

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import android.os.StatFs
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import env.AppEnv
import util.AppLog

/** Runs [next] when a network is connected, else says there is none. */
fun Activity.ensureNetwork(next: () -> Unit) {
    if (AppEnv.networkType().isEmpty()) showMessageDialog("网络已中断，请连接网络后再试", "确定") else next()
}

/** Runs [next] when the data folder has at least 200 MB free, else asks to free space. */
fun Activity.ensureStorage(next: () -> Unit) {
    if (StatFs(Environment.getDataDirectory().path).availableBytes >= 200L * 1024 * 1024) next()
    else showMessageDialog("存储空间不足，请清理后再试", "确定")
}

private val coursePermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

/** Runs [next] once the camera and microphone permissions the lesson needs are granted (asks for the missing ones). */
fun ComponentActivity.ensurePermission(next: () -> Unit) {
    val missing = coursePermissions.filter { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }
    if (missing.isEmpty()) return next()
    lateinit var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>
    launcher = activityResultRegistry.register("ensurePermission#${System.nanoTime()}",
        ActivityResultContracts.RequestMultiplePermissions()) { result ->
        launcher.unregister()
        if (result.values.all { it }) next() else AppLog.toast("请开启相机和麦克风权限后再试")
    }
    launcher.launch(missing.toTypedArray())
}

/** Whether the system is low on memory now (it is clearing memory). */
fun Context.isClearingMemory(): Boolean = ActivityManager.MemoryInfo().also {
    (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(it)
}.lowMemory

/** A message with a confirm button and, when [cancelText] is given, a cancel button. */
fun Activity.showMessageDialog(
    msg: String, confirmText: String, title: String? = null, cancelText: String? = null,
    onCancel: () -> Unit = {}, onConfirm: () -> Unit = {}
): AlertDialog? {
    if (isFinishing) return null
    return AlertDialog.Builder(this).setTitle(title).setMessage(msg)
        .setPositiveButton(confirmText) { _, _ -> onConfirm() }
        .apply { if (cancelText != null) setNegativeButton(cancelText) { _, _ -> onCancel() } }
        .show()
}

fun Activity.showTipDialog(msg: String, title: String? = "提示") = showMessageDialog(msg, "知道了", title)
