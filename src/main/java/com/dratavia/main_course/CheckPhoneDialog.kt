/*
 * Screens whether the device can record its screen, reports an integer code to the callback given
 * to showCheckDialog, then dismisses itself. initView reads total memory off the main thread and
 * runs a Qualcomm chip check to pick a first code. Code 0 leads to the system screen-capture
 * consent prompt, shown the first time after an explanation dialog whose shown state persists in
 * SharedPrefs. Once consent is granted, onActivityResult mirrors the screen into an ImageReader,
 * times three reflective screenshots, averages the frame rate and picks the final code. Declining
 * goes through showRecordAfterDialog, which can ask again or report 0.
 */
package com.dratavia.main_course

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.media.ImageReader
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.orhanobut.logger.Logger
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.SuperDialog
import com.dratavia.abc.dialog.BaseDialogFragment
import com.dratavia.abc.extensions.logIfDebug
import com.dratavia.abc.utils.CatonMonitor
import com.dratavia.abc.utils.SharedPrefs
import com.dratavia.abc.utils.StorageUtil
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

/**
 * 手机型号筛查
 */
class CheckPhoneDialog : BaseDialogFragment<Any>() {

    /**
     * Host activity, set in onAttach; the projection manager, media projection, frame layout size,
     * dpi and event connection used by the checks all live on it.
     */
    private var courseActivity: CourseActivity? = null

    /**
     * Holds the current Rx subscription so releaseResources can dispose it; onImageAvailable
     * replaces the initView subscription with the sampling one.
     */
    private var disposable: Disposable? = null

    /**
     * Receives the screening code; set only by showCheckDialog and cleared in releaseResources, so
     * a dialog shown any other way reports nothing.
     */
    private var callback: ((Int) -> Unit)? = null

    /**
     * Whether the explanation dialog before the consent prompt has been shown; read from
     * SharedPrefs under "hasShowBefore" when the fragment is created and written back by
     * setHasShownBefore.
     */
    private var hasShownBefore = SharedPrefs.getBoolean("hasShowBefore", false)

    override fun getLayoutId(): Int {
        return R.layout.dialog_loading_common
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setNotFloat()
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the dialog is attached to any activity other than
        // CourseActivity.
        courseActivity = requireActivity() as CourseActivity
    }

    override fun initView() {
        view!!.findViewById<TextView>(R.id.loading_message).text = "正在处理..."

        // Total memory is read and mapped to a code on an IO thread, so the cpuinfo read and the
        // two-second sleep stay off the main thread; the code is then handled on the main thread.
        disposable = Observable.fromCallable(FloatSupplierTask)
                .subscribeOn(Schedulers.io())
                .map {
                    var rs = 0
                    // Readings above 0 and under 1800 MB give -1 straight away, e.g. 1500 gives -1
                    // while 3000 goes on to the chip check; a reading of 0 or less also goes on.
                    if (it > 0 && it < 1800) {
                        rs = -1
                    } else if (isQualcommMsmSupported()) {
                        Thread.sleep(2000)
                        // duration is 0L / 3, which is 0, so the 1..40 range below does not match
                        // and rs stays 0 on this path; the event still reports 0 with which set to
                        // fbo.
                        val duration = 0L / 3
                        courseActivity?.conn?.sendEvent("record_check", "duration" to duration, "which" to "fbo")
                        if (duration in 1..40) {
                            rs = 2
                        }
                    }
                    rs
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    when (it) {
                        // Code 0 starts the consent flow instead of reporting; its outcome arrives
                        // later in onActivityResult under request code 1101.
                        0 -> {
                            //如果以前已经申请过了就不在弹框了。
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // The projection manager is fetched lazily and stored on the
                                // activity, so later requests, including the retry in
                                // showRecordAfterDialog, reuse it.
                                if (null == courseActivity?.projectionManager) {
                                    courseActivity?.apply {
                                        projectionManager = context?.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as? MediaProjectionManager
                                    }
                                }
                                if (hasShownBefore) {
                                    startActivityForResult(courseActivity?.projectionManager?.createScreenCaptureIntent()!!, 1101)
                                } else {
                                    // Marked shown before the explanation dialog appears, so it is
                                    // displayed at most once even if the user leaves partway.
                                    setHasShownBefore(true)
                                    SuperDialog.Builder(requireActivity())
                                            .setLayoutId(R.layout.dialog_screen_recod_before)
                                            .setDefaultStyle()
                                            .setCancelable(false)
                                            .setInitView { dialog, _ ->
                                                dialog.view!!.findViewById<ImageView>(R.id.record_before_close).setOnClickListener {
                                                    // Closing the explanation leads to the follow-up
                                                    // dialog instead of the consent prompt.
                                                    dialog.dismissAllowingStateLoss()
                                                    showRecordAfterDialog()
                                                }

                                                dialog.view!!.findViewById<TextView>(R.id.record_before_confirm).setOnClickListener {
                                                    dialog.dismissAllowingStateLoss()
                                                    startActivityForResult(courseActivity?.projectionManager?.createScreenCaptureIntent()!!, 1101)
                                                }
                                            }
                                            .show()
                                }
                            } else {
                                // Below Lollipop there is no MediaProjection, so 1 is reported
                                // without a consent prompt.
                                callback?.invoke(1)
                                dismissAllowingStateLoss()
                            }
                        }
                        else -> {
                            // Any non-zero code from the map, such as -1 for low memory, is passed
                            // through unchanged.
                            callback?.invoke(it)
                            dismissAllowingStateLoss()
                        }
                    }
                }, {
                    // Failures in the memory read or the map stage report 1, then send the error
                    // message as a record_check_error event with which set to fbo.
                    it.printStackTrace()
                    // 高级录屏能力筛查异常时，当作有录屏能力
                    callback?.invoke(1)
                    dismissAllowingStateLoss()

                    courseActivity?.conn?.sendEvent("record_check_error", "msg" to it.localizedMessage, "which" to "fbo")
                })
    }

    /**
     * Updates the in-memory flag and the stored preference together, so the explanation dialog is
     * skipped in this and later instances.
     */
    private fun setHasShownBefore(boolean: Boolean) {
        hasShownBefore = boolean
        SharedPrefs.putBoolean("hasShowBefore", boolean)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1101) {
            //当用户点同意时
            if (resultCode == Activity.RESULT_OK) {
                //android 5.0以上 调用截屏
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // If getMediaProjection yields null the method returns without invoking the
                    // callback or dismissing, leaving the loading dialog open.
                    courseActivity?.mediaProjection = courseActivity?.projectionManager?.getMediaProjection(resultCode, data)
                    if (courseActivity?.mediaProjection == null) {
                        Logger.d("mediaProjection = null")
                        return
                    }
                    // The capture surface takes the frame layout's current size, with 0 for each
                    // dimension when the layout is missing; the reader holds at most one image.
                    val height = courseActivity?.mFrameLayout?.height ?: 0
                    val width = courseActivity?.mFrameLayout?.width ?: 0
                    CourseActivity.imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1)

                    // Mirrors the screen into the reader's surface at the activity dpi, or 480
                    // when that is null.
                    courseActivity?.mediaProjection?.createVirtualDisplay("ScreenShout", width, height, courseActivity?.dpi
                            ?: 480,
                            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                            CourseActivity.imageReader!!.surface, null, null)

                    // The listener unregisters itself on its first frame, so the sampling below
                    // starts once and only after the mirror produces images.
                    CourseActivity.imageReader!!.setOnImageAvailableListener({ reader ->
                        CourseActivity.imageReader!!.setOnImageAvailableListener(null, null)

                        // Accumulators shared by the three ticks: total time of successful
                        // screenshots, failed screenshots, successful screenshots and summed fps.
                        var all = 0L
                        var udpError = 0
                        var bitmapCount = 0
                        var fpsAll = 0
                        // Three ticks 100 ms apart, handled on the main thread, with values 0, 1
                        // and 2; the tick with value 2 computes the result.
                        disposable = Flowable.interval(100, TimeUnit.MILLISECONDS)
                                .take(3)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    var now = System.currentTimeMillis()
                                    val reflectBitmap = CourseActivity.screenShotByReflect()
                                    // Only successful screenshots add to the timing total and are
                                    // recycled at once; a null result counts as an error.
                                    reflectBitmap?.let { bitmapCount++;it.recycle();all += System.currentTimeMillis() - now }
                                            ?: run { udpError++ }
                                    fpsAll += CatonMonitor.INSTANCE.fps
                                    if (it == 2L) {
                                        fpsAll /= 3
                                        // Clamping to 1 avoids division by zero when all three
                                        // screenshots fail; duration is then 0 and the error count
                                        // of 3 still yields 1.
                                        if (bitmapCount == 0) bitmapCount = 1
                                        var duration = all / bitmapCount
                                        courseActivity?.conn?.sendEvent("record_check", "duration" to duration, "which" to "screen", "errorCount" to udpError)
                                        println("CheckPhoneDialog screen time:$duration bitmapCount:$bitmapCount errorCount:$udpError")
                                        var rs = 3
                                        // Example: timings of 30 and 40 ms with one failure give
                                        // all 70, bitmapCount 2, duration 35 and udpError 1, so rs
                                        // stays 3; an average of 120 ms or two failures gives 1.
                                        if (duration >= 99 || udpError >= 2 || bitmapCount <= 0) {
                                            rs = 1
                                        }
                                        val threshold = AppConfig.template?.record_config?.android_fps_threshold ?: 50
                                        // The fps check runs last and overrides either code: fps
                                        // sums of 60, 55 and 40 average to 51 and pass the default
                                        // threshold of 50, while an average of 45 gives -1.
                                        if (fpsAll < threshold) rs = -1
                                        callback?.invoke(rs)
                                        dismissAllowingStateLoss()
                                    }
                                }, {
                                    // 高级录屏能力筛查异常时，当作有录屏能力
                                    callback?.invoke(1)
                                    // A sampling error reports 1 like the initView error path and
                                    // sends record_check_error with which set to screen.
                                    dismissAllowingStateLoss()

                                    courseActivity?.conn?.sendEvent("record_check_error", "msg" to it.localizedMessage, "which" to "screen")
                                })
                    }, null)
                }
            } else {
                // A declined or cancelled consent shows the follow-up dialog instead of reporting
                // a result.
                showRecordAfterDialog()
            }
        }
    }

    /**
     * Confirm asks for consent again through the same 1101 request, or reports 1 below Lollipop;
     * cancel turns screen recording off in AppConfig and the activity, reports 0 and dismisses.
     */
    private fun showRecordAfterDialog() {
        SuperDialog.Builder(requireActivity())
                .setLayoutId(R.layout.dialog_screen_record_after)
                .setDefaultStyle()
                .setCancelable(false)
                .setInitView { dialog, _ ->
                    dialog.view!!.findViewById<TextView>(R.id.record_after_confirm).setOnClickListener {
                        dialog.dismissAllowingStateLoss()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (null == courseActivity?.projectionManager) {
                                courseActivity?.apply {
                                    projectionManager = context?.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as? MediaProjectionManager
                                }
                            }
                            startActivityForResult(courseActivity?.projectionManager?.createScreenCaptureIntent()!!, 1101)
                        } else {
                            callback?.invoke(1)
                            dismissAllowingStateLoss()
                        }
                    }

                    dialog.view!!.findViewById<TextView>(R.id.record_after_cancle).setOnClickListener {
                        dialog.dismissAllowingStateLoss()
                        AppConfig.isScreenRecord = false
                        courseActivity?.isScreenRecord = false
                        callback?.invoke(0)
                        dismissAllowingStateLoss()
                    }
                }
                .show()
    }


    override fun releaseResources() {
        // Disposes whichever subscription is current and drops the callback, so later emissions
        // reach no callback.
        disposable?.dispose()
        callback = null
    }

    /**
     * Supplies total memory in MB from StorageUtil as the value for initView's fromCallable.
     */
    private object FloatSupplierTask : Callable<Float> {
        override fun call(): Float {
            return StorageUtil.getMemTotalMb()
        }
    }

    /**
     * callback 为筛查完成后的回调。
     */
    fun showCheckDialog(fragment: FragmentManager, callback: (Int) -> Unit) {
        // The callback is stored before show so every result path can reach it.
        this.callback = callback
        super.show(fragment)
    }

    /**
     * 读取 /proc/cpuinfo，判断是否为高通芯片且 MSM 型号不低于 8956
     */
    private fun isQualcommMsmSupported(): Boolean {
        var support = false
        var fr: FileReader? = null
        var br: BufferedReader? = null
        try {
            fr = FileReader("/proc/cpuinfo")
            br = BufferedReader(fr, 8192)
            // Only the first Hardware line mentioning Qualcomm is used; with no such line the
            // result is false.
            support = br.readLines().firstOrNull {
                it.startsWith("Hardware") && it.contains("Qualcomm")
            }?.let { info ->
                try {
                    // A Qualcomm line without any token starting with MSM counts as supported.
                    info.split(" ").firstOrNull { it.startsWith("MSM") }?.let {
                        it.logIfDebug("CheckPhoneDialog")
                        // The token's first three characters are dropped and the rest parsed, e.g.
                        // MSM8953 gives 8953, below 8956, so false, while MSM8996 gives true.
                        it.drop(3).toInt() >= 8956
                    } ?: true
                } catch (e: Exception) {
                    // A token whose remainder is not a plain integer throws during parsing and
                    // also counts as supported.
                    e.printStackTrace()
                    true
                }
            } ?: false
        } catch (e: Exception) {
            // An unreadable cpuinfo file reports false.
            e.printStackTrace()
            support = false
        } finally {
            try {
                if (br != null) {
                    br.close()
                    // fr is non-null whenever br is, since br is only built from fr.
                    fr!!.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return support
    }
}
