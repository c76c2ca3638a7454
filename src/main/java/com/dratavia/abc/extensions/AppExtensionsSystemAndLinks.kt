/*
 * Extension functions on Context and BaseActivity that connect app code to system services. They
 * copy an image file into the shared picture gallery, ask the user to turn on notifications at
 * most once a day, launch a file manager, check whether one-click phone-number login can run, and
 * turn a JSON link payload into navigation. The functions share no state except the SharedPrefs
 * key "notify_check" and fields on AppConfig. Most system-call failures are caught and printed
 * rather than thrown, so a caller usually sees only the missing side effect.
 */
@file:JvmName("AppExtensionsKt")
@file:JvmMultifileClass
package com.dratavia.abc.extensions

import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.telephony.TelephonyManager
import androidx.core.app.NotificationManagerCompat
import cn.jiguang.verifysdk.api.JVerificationInterface
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseActivity
import com.dratavia.abc.R
import com.dratavia.abc.dialog.PaymentDialog
import com.dratavia.abc.nhome.MainActivity
import com.dratavia.abc.utils.JsonWrapper
import com.dratavia.abc.utils.SharedPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Copies the file into the media store, then asks the media scanner to index it. onDone runs only
 * if that step threw nothing, and exceptions from onDone itself are swallowed.
 */
fun Context.insertImageToGallery(file: File, onDone: (() -> Unit)? = null) {
    try {
        // Above API 28 a row is inserted with a RELATIVE_PATH under Pictures, and the bytes are
        // streamed into it through the returned content URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG")
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            // If insert returns null nothing is written; use closes both streams even when copyTo
            // fails.
            uri?.let { contentResolver.openOutputStream(it)?.use { out -> file.inputStream().use { input -> input.copyTo(out) } } }
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
        } else {
            // On older releases the legacy insertImage copies the file itself and returns the new
            // row's content URI as a string, which is then resolved to a file path for the scan
            // broadcast.
            val insert = MediaStore.Images.Media.insertImage(contentResolver, file.absolutePath, "${file.name}.jpg", null)
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            val uri = try {
                // The DATA column holds the absolute path of the inserted image; if the query or
                // parse fails, the original file's URI is broadcast instead.
                contentResolver.query(Uri.parse(insert), projection, null, null, null)?.use {
                    val column = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    it.moveToFirst()
                    Uri.fromFile(File(it.getString(column)))
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                Uri.fromFile(file)
            }
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
        }
    } catch (t: Throwable) {
        t.printStackTrace()
        // Returning here skips onDone, so the callback signals only a completed insert.
        return
    }
    try {
        onDone?.invoke()
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

/**
 * 推送提示开启Dialog
 */
fun BaseActivity<*>.promptEnableNotifications() {
    // Prompts only while notifications are off, only when more than 24 hours (86400000 ms) have
    // passed since the time stored in "notify_check", and only while the activity is not stopped.
    if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
        val lastCheckTime = SharedPrefs.getLong("notify_check")
        if (System.currentTimeMillis() - lastCheckTime > 86400000 && !isStopped) {
            // A which value of 0 stores the current time, which suppresses the dialog for the next
            // day. Any other value opens the system settings without updating the timestamp.
            showConfirmDialog("允许推送通知", "开启推送通知，能够及时收到葡萄英语推送的消息。", "去设置", "取消") { which, dialog ->
                if (which == 0) {
                    SharedPrefs.putLong("notify_check", System.currentTimeMillis())
                } else {
                    try {
                        val intent = Intent()
                        // API 26 and later have an app-notification settings screen chosen by a
                        // package extra; earlier releases open the app details page instead. The
                        // app_package and app_uid extras are added in both cases.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                            intent.putExtra("android.provider.extra.CHANNEL_ID", applicationInfo.uid)
                        } else {
                            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                            intent.addCategory(Intent.CATEGORY_DEFAULT)
                            intent.data = Uri.parse("package:$packageName")
                        }
                        intent.putExtra("app_package", packageName)
                        intent.putExtra("app_uid", applicationInfo.uid)
                        this.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                        intent.data = Uri.fromParts("package", packageName, null)
                        this.startActivity(intent)
                    }
                }
                dialog?.dismiss()
            }
        }
    }
}

/**
 * Example: a screen 1080 px wide with pt_345 resolving to 900 px gives (1080 - 900) / 2 = 90 px.
 * The result is negative if the screen is narrower than the dimension.
 */
fun Context.getCenteredLeftMargin(): Int {
    // 宽度为pt_345的内容在屏幕上水平居中时的左边距
    return (resources.displayMetrics.widthPixels - this.resources.getDimension(R.dimen.pt_345).toInt()) / 2
}

inline fun Context.openFileManager() {
    try {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // The package and the activity class come from two parallel when blocks on the same
        // lowercased manufacturer string, so each pair of branches must stay in step. Unknown
        // manufacturers get a third-party explorer if it is installed, otherwise a generic file
        // manager component.
        intent.component = ComponentName(when (Build.MANUFACTURER.lowercase()) {
            "huawei" -> "com.huawei.hidisk"
            "oppo" -> "com.coloros.filemanager"
            "xiaomi" -> "com.android.fileexplorer"
            "smartisan" -> "com.smartisanos.filemanager"
            "meizu" -> "com.meizu.filemanager"
            else -> {
                if (isPackageInstalled("com.estrongs.android.pop"))
                    "com.estrongs.android.pop"
                else
                    "com.android.filemanager"
            }
        }, when (Build.MANUFACTURER.lowercase()) {
            "huawei" -> "com.huawei.hidisk.filemanager.FileManager"
            "oppo" -> "com.coloros.filemanager.Main"
            "xiaomi" -> "com.android.fileexplorer.FileExplorerTabActivity"
            "smartisan" -> "com.smartisan.filemanager.MainActivity"
            "meizu" -> "com.meizu.flyme.filemanager.activity.HomeActivity"
            else -> {
                if (isPackageInstalled("com.estrongs.android.pop"))
                    "com.estrongs.android.pop.view.FileExplorerActivity"
                else
                    "com.android.filemanager.FileManagerActivity"
            }
        })

        // This throws if the component is absent on the device; the toast then asks the user to
        // open a file manager by hand.
        this.startActivity(intent)
    } catch (t: Throwable) {
        t.printStackTrace()
        this.showToast("请您退出应用后，点击文件管理应用进行操作。")
    }
}

fun Context.hasSim(): Boolean {
    val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    // Absent and unknown SIM states both count as no SIM; every other state counts as present.
    return tm.simState != TelephonyManager.SIM_STATE_ABSENT && tm.simState != TelephonyManager.SIM_STATE_UNKNOWN
}

fun Context.isVerifyEnabled(): Boolean {
    return JVerificationInterface.checkVerifyEnable(this)
}

/**
 * The init check runs first and short-circuits, so the SIM and verify checks run only after a
 * successful init.
 */
inline fun Context.isOneClickLoginAvailable(): Boolean {
    return JVerificationInterface.isInitSuccess() && hasSim() && isVerifyEnabled()
}

/**
 * 解析跳转协议
 */
fun Context.handleLinkData(data: String, disposeBag: CompositeDisposable, click: () -> Unit) {
    // Blank data does nothing and skips click. Any non-blank data, even with a missing or unknown
    // type, ends by invoking click.
    if (!data.isBlank()) {
        if (data.isNotEmpty()) {
            val json = JsonWrapper(data)
            // Dispatches on the "type" field; an unmatched type navigates nowhere.
            when (json.getString("type")) {
                // 显示订单
                "show_order" -> {
                    val id = json.getInt("businessId")
                    // A businessId of 0 is treated as invalid and shows a toast instead of making
                    // a request.
                    if (id != 0) {
                        // The lookup runs on the IO scheduler and its result is handled on the
                        // main thread. The subscription goes into disposeBag so the caller can
                        // dispose it, and errors are dropped by the empty lambda.
                        AppConfig.api.fetchDiscountGood(id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWithBag(this, disposeBag, {
                                    if (it.code == 200 && it.data.isNotEmpty()) {
                                        val data = it.data[0]
                                        // Only the first returned item is considered, and the
                                        // dialog shows only when it is unused and its activity end
                                        // time is later than the server time.
                                        if (data.isUsed == 0 && data.activityEndSecond > data.sysTimeSecond) {
                                            PaymentDialog(this, data).showDialog(null)
                                        }
                                    }
                                }, {})
                    } else showToast("无效的订单")
                }
                "to_home" -> {
                    // The entry route is recorded in AppConfig before MainActivity is started with
                    // the same value in the "where" extra.
                    AppConfig.entry = "to_home"
                    val intent = Intent(this, MainActivity::class.java)
                    intent.putExtra("where", "to_home")
                    this.startActivity(intent)
                }
                "url" -> {
                    val url = json.getString("url")
                    if (url != null) {
                        // A horOrVer of 1 opens landscape and 2 opens portrait. Any other value,
                        // including an absent one, follows the current orientation: if
                        // AppConfig.isLandscape is true, isPortrait is false.
                        val isVertical = when (json.getInt("horOrVer")) {
                            1 -> false
                            2 -> true
                            else -> !AppConfig.isLandscape
                        }
                        this.openWebActivity(url, isPortrait = isVertical)
                    }
                }
                "setting_lessons" -> {
                    // The settings screen is addressed by a class-name string, so renaming that
                    // class makes this branch fail at runtime rather than at compile time.
                    val intent = Intent().setClassName(this, "com.dratavia.abc.set.SetActivity")
                    intent.putExtra("setting_lessons", true)
                    this.startActivity(intent)
                }
            }
        }
        click.invoke()
    }
}
