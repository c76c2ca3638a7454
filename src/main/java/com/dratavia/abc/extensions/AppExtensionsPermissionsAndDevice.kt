/*
 * Extension functions on activities and contexts for runtime permission prompts, camera and
 * storage checks, app-store launching, simple dialogs, dialing and media volume; the two file
 * annotations merge these into the multifile Java facade AppExtensionsKt. The permission helpers
 * share the activity's dialog field: each acts only when no dialog is showing, hands its success
 * callback to requestPermissions, and on denial stores a confirm dialog in that field whose
 * positive choice opens the settings screen through openAppSettings. The camera request adds a
 * background probe that opens and releases the camera before deciding on the main thread. Store
 * launching chooses a store by AppConfig.channel and falls back to the qqdownloader package,
 * conditions that canOpenMarketOrQq repeats.
 */
@file:JvmName("AppExtensionsKt")
@file:JvmMultifileClass
package com.dratavia.abc.extensions

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.media.AudioManager
import android.net.Uri
import android.os.IBinder
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseActivity
import com.dratavia.abc.R
import com.dratavia.abc.SuperDialog
import com.dratavia.abc.utils.StorageUtil
import com.tencent.stat.StatService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.Properties
import java.util.concurrent.Callable

fun FragmentActivity.hideKeyboard(binder: IBinder? = null) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Flags of 0 request an unconditional hide; the binder is passed through as given, including
    // the null default.
    imm.hideSoftInputFromWindow(binder, 0)
}


/**
 * 申请相机和录音权限
 */
fun BaseActivity<*>.requestMicThenCameraPermission(
    onCancel: (() -> Unit)? = null, cross: () -> Unit
) {
    // The camera request starts only inside the microphone callback, so cross runs after both
    // succeed; onCancel is shared by both steps while onDenied and the texts keep their defaults.
    requestMicPermission(onCancel = onCancel, cross = {
        requestCameraPermission(onCancel = onCancel, cross = {
            cross()
        })
    })
}

/**
 * 申请文件读写权限
 */
fun BaseActivity<*>.requestStoragePermission(
    msg: String = getString(R.string.permission_write_content),
    des: String = getString(R.string.permission_write_des),
    onCancel: (() -> Unit)? = null,
    onDenied: (() -> Unit)? = null,
    cross: () -> Unit
) {
    // If a dialog is already showing, the whole call does nothing, so neither cross nor onDenied
    // runs; this stops a second prompt stacking over the first.
    this.let { activity ->
        if (this.dialog == null || this.dialog?.isShowing == false) {
            // The trailing lambda is the callback given to requestPermissions; onDenied is
            // assigned only if the call returns a non-null object.
            requestPermissions(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) {
                // On denial, onDenied runs first and the confirm dialog is stored in this.dialog
                // so later requests see it and stay quiet while it is open.
                cross()
            }?.onDenied = {
                onDenied?.invoke()
                this.dialog =
                    activity.showConfirmDialog(
                        "权限申请",
                        msg,
                        "去设置",
                        null,
                        des
                    ) { which, dialog ->
                        if (which == 1) {
                            // A which of 1 goes to the settings screen; any other value counts as
                            // cancel.
                            openAppSettings()
                        } else {
                            onCancel?.invoke()
                        }
                    }
            }
        }
    }
}

/**
 * 申请麦克风权限
 */
fun BaseActivity<*>.requestMicPermission(
    msg: String = getString(R.string.permission_mic_content),
    des: String = getString(R.string.permission_mic_des),
    onCancel: (() -> Unit)? = null,
    onDenied: (() -> Unit)? = null,
    cross: () -> Unit
) {
    // Same guard and flow as the storage request, using RECORD_AUDIO and the microphone texts.
    this.let { activity ->
        if (this.dialog == null || this.dialog?.isShowing == false) {
            requestPermissions(
                activity,
                Manifest.permission.RECORD_AUDIO
            ) {
                cross()
            }?.onDenied = {
                onDenied?.invoke()
                this.dialog =
                    activity.showConfirmDialog(
                        "权限申请",
                        msg,
                        "去设置",
                        null,
                        des
                    ) { which, dialog ->
                        if (which == 1) {
                            openAppSettings()
                        } else {
                            onCancel?.invoke()
                        }
                    }
            }
        }
    }
}

/**
 * 请求相机权限
 *
 * [onDenied] 在[onCancel]之前执行
 */
fun BaseActivity<*>.requestCameraPermission(
    msg: String = getString(R.string.permission_camera_content),
    des: String = getString(R.string.permission_camera_des),
    onCancel: (() -> Unit)? = null,
    onDenied: (() -> Unit)? = null,
    cross: () -> Unit
) {
    this.let { activity ->
        if (this.dialog == null || this.dialog?.isShowing == false) {
            requestPermissions(
                activity, Manifest.permission.CAMERA
            ) {
                // 0: camera usable, 1: camera could not be opened, 2: device has no camera
                io.reactivex.Observable.fromCallable(Callable<Int> {
                    // The probe runs on the io scheduler because Camera.open can block; result 2
                    // short-circuits before any open attempt when no camera is counted.
                    if (!activity.hasCamera()) {
                        return@Callable 2
                    }
                    var mCamera: Camera? = null
                    try {
                        // Opening the camera checks that it is really usable, since the permission
                        // may be granted while another app holds the device.
                        mCamera = android.hardware.Camera.open()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        return@Callable 1
                    } finally {
                        // The finally block releases the camera on every path where open
                        // succeeded, so the probe never keeps it open; when open throws, mCamera
                        // stays null and nothing is released.
                        if (mCamera != null) {
                            mCamera.release()
                        }
                    }
                    return@Callable 0
                })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Int> { cameraState ->
                        if (cameraState != 1 && cameraState != 2) {
                            // Only state 0 reaches cross directly; states 1 and 2 go through a
                            // dialog first.
                            cross()
                        } else if (cameraState == 2) {
                            // With no camera, choosing "ignore" (which 1) still runs cross; any
                            // other choice does nothing, and onCancel is not called here.
                            activity.dialog =
                                activity.showConfirmDialog(
                                    "提示",
                                    "该设备没有摄像头，是否忽略继续？",
                                    "忽略", null, null
                                ) { which, d ->
                                    if (which == 1) {
                                        cross()
                                    }
                                }
                        } else {
                            // A camera that could not be opened gets the same settings prompt as a
                            // denial, but onDenied is not invoked on this path.
                            activity.dialog =
                                activity.showConfirmDialog(
                                    activity.getString(R.string.permission_title),
                                    activity.getString(R.string.permission_camera_content),
                                    activity.getString(R.string.permission_confirm),
                                    null,
                                    activity.getString(R.string.permission_camera_des)
                                ) { which, dialog ->
                                    if (which == 1) {
                                        activity.openAppSettings()
                                    } else {
                                        onCancel?.invoke()
                                    }
                                }
                        }
                    }, Consumer<Throwable> { it.printStackTrace() })
            }?.onDenied = {
                onDenied?.invoke()
                this.dialog =
                    activity.showConfirmDialog(
                        activity.getString(R.string.permission_title),
                        activity.getString(R.string.permission_camera_content),
                        activity.getString(R.string.permission_confirm),
                        null,
                        activity.getString(R.string.permission_camera_des)
                    ) { which, dialog ->
                        if (which == 1) {
                            openAppSettings()
                        } else {
                            onCancel?.invoke()
                        }
                    }
            }
        }
    }
}

/**
 * The package: URI built from this app's packageName opens the system app-details page, where the
 * user can grant permissions by hand.
 */
fun BaseActivity<*>.openAppSettings() {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    intent.data = Uri.fromParts("package", this.packageName, null)
    startActivity(intent)
}

fun Context.getDimensionFloat(@DimenRes resId: Int) =
    resources.getDimension(resId)

/**
 * toInt truncates toward zero, so a dimension of 10.7 px becomes 10.
 */
fun Context.getDimensionPixelSize(@DimenRes resId: Int) =
    resources.getDimension(resId).toInt()

fun Context.hasCamera(): Boolean {
    // True when at least one camera is reported; it does not show that a camera can be opened.
    return Camera.getNumberOfCameras() > 0
}

fun Context.launchAppMarket(): Boolean =
    when {
        // A channel that is in marketChannels but has no branch below returns false without trying
        // the qqdownloader fallback.
        AppConfig.marketChannels.contains(AppConfig.channel) -> when (AppConfig.channel) {
            "meizu" -> startMarketDetail("com.meizu.mstore")
            "huawei" -> startMarketDetail(
                "com.huawei.appmarket",
                packageName + ".huawei"
            )
            "samsung" -> {
                try {
                    val uri =
                        Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=$packageName")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.setClassName(
                        "com.sec.android.app.samsungapps",
                        "com.sec.android.app.samsungapps.Main"
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    this.startActivity(intent)
                    true
                } catch (e: Throwable) {
                    e.printStackTrace()
                    false
                }
            }
            "xiaomi" -> startMarketDetail("com.xiaomi.market")
            "lenovo" -> startMarketDetail("com.lenovo.leos.appstore")
            "oppo" -> startMarketDetail("com.oppo.market")
            "vivo" -> startMarketDetail("com.bbk.appstore")
            else -> false
        }
        // Only reached when the channel is not a listed store; uses qqdownloader if an activity of
        // that package resolves.
        isPackageInstalled("com.tencent.android.qqdownloader") -> startMarketDetail(
            "com.tencent.android.qqdownloader"
        )
        else -> false
    }

fun Context.isPackageInstalled(pg: String): Boolean {
    val intent = Intent().setPackage(pg)
    // The intent carries only a package, so any activity of that package counts; an empty or null
    // result means not installed.
    val resolves = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS)
    return resolves != null && resolves.size >= 1
}

fun Context.startMarketDetail(marketPack: String, drataviaPack: String = packageName): Boolean {
    try {
        val uri = Uri.parse("market://details?id=$drataviaPack")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setPackage(marketPack)
        this.startActivity(intent)
        return true
    } catch (e: Throwable) {
        e.printStackTrace()
        return false
    }
}

/**
 * Repeats the conditions of launchAppMarket's branches, but true does not mean the launch will
 * succeed: a listed channel with no branch, or a failed startActivity, still returns false there.
 */
fun Context.canOpenMarketOrQq(): Boolean =
    AppConfig.marketChannels.contains(AppConfig.channel)
            || isPackageInstalled("com.tencent.android.qqdownloader")

fun FragmentActivity.showNormalDialog(
    msg: String,
    confirmTitle: String,
    title: String? = null,
    cancelText: String? = null,
    onCancel: (() -> Unit)? = null,
    onConfirm: (() -> Unit)? = null
) {
    // The dialog cannot be dismissed by back or outside touch, so the user must press one of its
    // buttons.
    SuperDialog.Builder(this)
        .setLayoutId(R.layout.dialog_normal)
        .setCancelable(false)
        .setInitView { f, dialog ->
            if (cancelText == null) {
                // A null cancelText hides the whole group instead of one view, leaving the confirm
                // button alone.
                f.view!!.findViewById<Group>(R.id.group).hide()
            } else {
                f.view!!.findViewById<TextView>(R.id.normal_third_text).text = cancelText
                f.view!!.findViewById<TextView>(R.id.normal_third_text).setOnClickListener {
                    // Each button dismisses the dialog before its callback, so a callback that
                    // opens another dialog is not covered by this one.
                    dialog?.dismiss()
                    onCancel?.invoke()
                }
            }
            f.view!!.findViewById<TextView>(R.id.normal_fourth_text).text = confirmTitle
            f.view!!.findViewById<TextView>(R.id.normal_fourth_text).setOnClickListener {
                dialog?.dismiss()
                onConfirm?.invoke()
            }
            // A null title hides the title view entirely.
            if (title == null) {
                f.view!!.findViewById<TextView>(R.id.normal_first_text).hide()
            } else {
                f.view!!.findViewById<TextView>(R.id.normal_first_text).text = title
            }
            f.view!!.findViewById<TextView>(R.id.normal_second_text).text = msg
        }
        .show()
}

fun FragmentActivity.dialPhone(phoneNum: String) {
    val intent = Intent(Intent.ACTION_DIAL)
    // ACTION_DIAL opens the dialer with the number filled in and places no call, so no CALL_PHONE
    // permission is needed.
    intent.data = Uri.parse("tel:$phoneNum")
    startActivity(intent)
}

/**
 * 检查是否存储空间少于650M
 * @return 为true说明存储空间不足
 */
fun FragmentActivity.checkLowStorage(): Boolean {
    if (!StorageUtil.hasSpaceFor(650)) {
        // The event is sent with an empty property set, since the source array has no pairs.
        StatService.trackCustomKVEvent(
            this,
            "low_disk_show",
            arrayOf<Pair<String, String>>()
                .let {
                    val properties = Properties()
                    it.forEach {
                        properties.setProperty(it.first, it.second)
                    }
                    properties
                })
        // The trailing lambda becomes onConfirm; cancelText is left null, so the only button is
        // the confirm one that opens the file manager.
        showNormalDialog(
            "手机的存储空间不足啦，为保证正常上课，建议您先清理手机，释放出500M以上空间。",
            "清理手机",
            "存储空间不足"
        ) {
            openFileManager()
        }
        // Returns true whenever the dialog is shown, so the caller can stop its flow while the
        // user frees space.
        return true
    } else {
        return false
    }
}

/**
 * 设置音量（音频文件）
 * @param percent 表示音量的0-1之间的百分比
 */
fun Context.setMusicVolume(percent: Float = 0.5f) {
    val mAm = getSystemService(Context.AUDIO_SERVICE) as AudioManager
    val maxVol = mAm.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    // The volume is only raised, never lowered: with a max of 15 and percent 0.5 the floor is 7,
    // so a current 4 becomes 7 while a current 10 stays 10; flags 0 shows no volume UI.
    mAm.setStreamVolume(
        AudioManager.STREAM_MUSIC,
        mAm.getStreamVolume(AudioManager.STREAM_MUSIC).coerceAtLeast((maxVol * percent).toInt()),
        0
    )
}
