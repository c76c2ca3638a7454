/*
 * Owns one legacy android.hardware.Camera for the process and drives its lifecycle. openCamera
 * runs first and records facing and cameraId. startPreview then binds a SurfaceTexture, lets
 * configureParameters pick the preview size, frame rate, orientation and focus mode, and starts
 * the preview. release stops and frees the camera, and later calls see whatever state the last
 * call left in the fields.
 */
package com.dratavia.abc.set.env.check.camera

import android.app.Activity
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.Surface
import android.view.WindowManager
import java.io.IOException
import java.util.Collections

class CameraHelper private constructor() {
    companion object {
        /**
         * The one CameraHelper is built lazily, on first access to Holder.
         */
        fun getHelper() = Holder.helper
    }

    private object Holder {
        val helper = CameraHelper()
    }

    /**
     * 是否预览中
     */
    var isPreviewing = false
        private set
    private var camera: Camera? = null
    private var previewWidth: Int = 0
    private var previewHeight: Int = 0
    private var cameraId = -1
    private var facing: Int = 0
    private val aspectRatio = 1.33f

    /**
     * These start at 540x960 and configureParameters overwrites both, so the next call begins from
     * the previous result, for example 720 after a 1280x720 preview.
     */
    private var targetWidth = 540
    private var targetHeight = 960
    private var parameters: Camera.Parameters? = null
    private var focusModes: List<String>? = null

    fun openCamera(listener: CameraOpenListener?): Camera {
        val numberOfCameras = Camera.getNumberOfCameras()
        if (numberOfCameras > 0) {
            // 优先打开前置摄像头，失败时回退到默认摄像头
            for (i in 0 until numberOfCameras) {
                try {
                    val cameraInfo = Camera.CameraInfo()
                    Camera.getCameraInfo(i, cameraInfo)
                    // Non-front cameras are skipped with continue, so the break below is reached
                    // only after the first front camera is tried, whether it opened or threw.
                    if (cameraInfo.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        continue
                    }
                    this.facing = cameraInfo.facing
                    this.cameraId = i
                    camera = Camera.open(i)
                    if (listener != null) {
                        listener.onCameraOpened(camera!!)
                    }
                } catch (e: Exception) {
                    // Any failure here, including an exception thrown by the listener, releases
                    // the camera and clears cameraId so the fallback below runs.
                    if (camera != null) {
                        camera!!.release()
                        camera = null
                    }
                    cameraId = -1
                }
                break
            }
            // Camera.open() with no argument opens the first back-facing camera and returns null
            // if there is none, which leads to the RuntimeException; cameraId 0 is assumed for it.
            if (camera == null) {
                this.facing = Camera.CameraInfo.CAMERA_FACING_BACK
                this.cameraId = 0
                camera = Camera.open()
                camera?.let { listener?.onCameraOpened(it) }
            }
            if (camera == null) {
                throw RuntimeException("Unable to open camera")
            }
        }
        return camera!!
    }

    @Throws(IOException::class)
    fun startPreview(activity: Activity?, texture: SurfaceTexture, rate: Float) {
        if (camera != null) {
            camera!!.setPreviewTexture(texture)
            configureParameters(activity!!, rate)
            camera!!.startPreview()
            isPreviewing = true
        }
    }

    private fun configureParameters(activity: Activity, rate: Float) {
        parameters = camera!!.parameters
        parameters!!.previewFormat = ImageFormat.NV21
        parameters!!.pictureFormat = ImageFormat.JPEG
        var mScreenWidth = activity.resources.displayMetrics.widthPixels
        // The screen's real aspect ratio is applied to a 720-wide frame and the result is capped
        // at 1280; for example, 1080x2340 gives 720*2.1667=1560, capped to 1280.
        var mScreenHeight = (720 * (1.0f * getScreenHeight(activity) / mScreenWidth)).toInt()
        if(mScreenHeight > 1280){
            mScreenHeight = 1280
        }
        // Note the argument order: 720 goes to th and the scaled height goes to tw, so each size's
        // width is compared with the scaled screen height.
        val previewSize = choosePreviewSize(camera, 720, mScreenHeight)
        if (previewSize != null) {
            previewWidth = previewSize.width
            previewHeight = previewSize.height
            Log.e("asd", previewWidth.toString() + ">>>>previewSize>>>>>" + previewHeight)
            parameters!!.setPreviewSize(previewWidth, previewHeight)
            var destWidth: Int = targetWidth
            // A target frame is derived from the preview ratio, then the long side is snapped to a
            // multiple of 16 with the short side fixed at 720. For a 1280x720 preview:
            // 1280*540/720=960, then 960*720/540=1280, remainder 0, giving 720x1280.
            targetHeight = (previewWidth * destWidth * 1.0f / previewHeight).toInt()
            var destHeight = targetHeight
            if (destHeight > destWidth) {
                //说明竖屏下width约束不住，就要以高度为标准来定
                val remainder = destHeight * 720 / destWidth % 16
                destHeight = destHeight * 720 / destWidth - remainder
                destWidth = 720//横屏状态下的width常数
            } else if (destHeight < destWidth) {
                val remainder = destWidth * 720 / destHeight % 16
                destWidth = destWidth * 720 / destHeight - remainder
                destHeight = 720//横屏状态下的height常数
            }
            targetWidth = destWidth
            targetHeight = destHeight
        }
        applyFrameRate()
        camera!!.setDisplayOrientation(getPreviewDegree(activity, cameraId))
        focusModes = parameters!!.supportedFocusModes
        val modes = focusModes
        // Focus changes only for the back camera: models matched by Build.MODEL get
        // continuous-picture when supported, others continuous-video when supported, and the front
        // camera keeps its default mode.
        if (facing == Camera.CameraInfo.CAMERA_FACING_BACK && modes != null) {
            val model = Build.MODEL
            val isGTMODEL = model.startsWith("GT-I950") || model.endsWith("SCH-I959") || model.endsWith("MEIZU MX3")
            if (isGTMODEL && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters!!.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            } else if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters!!.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
            }
        }
        // Runs after the back-camera branch, applies only to the back camera and keeps a
        // continuous-picture choice.
        if (facing == Camera.CameraInfo.CAMERA_FACING_BACK && parameters!!.focusMode != Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE && modes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) == true) {
            parameters!!.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
        }
        camera!!.parameters = parameters
    }

    private fun getPreviewDegree(activity: Activity, CameraId: Int): Int {
        Log.e("asd", "getPreviewDegree: $CameraId")
        // Back cameras subtract the display rotation, while front cameras add it and mirror. Back
        // orientation 90 at rotation 0 gives 90, and front orientation 270 at rotation 0 gives
        // (360-270)%360=90. A failing getCameraInfo yields 0.
        val degree = try {
            val info = Camera.CameraInfo()
            val rotation = getDisplayRotation(activity)
            Camera.getCameraInfo(CameraId, info)
            if (info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                (info.orientation - rotation + 360) % 360
            } else {
                (360 - (info.orientation + rotation) % 360) % 360
            }
        } catch (e: RuntimeException) {
            0
        }
        Log.e("asd", "getPreviewDegree>>>>>>>>>$degree")
        return degree
    }

    private fun getDisplayRotation(activity: Activity): Int {
        val windowManager = activity.windowManager as WindowManager
        val rotation = windowManager.defaultDisplay.rotation
        return when (rotation) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }

    }

    /**
     * 设置所支持的最大帧速率
     */
    private fun applyFrameRate() {
        //设置帧率
        var previewFpsMax = 0
        // The highest single rate the camera lists is picked; with an empty list, 0 is passed to
        // setPreviewFrameRate.
        val supportedPreviewFpsRanges = parameters!!.supportedPreviewFrameRates
        for (fps in supportedPreviewFpsRanges) {
            if (fps > previewFpsMax) {
                previewFpsMax = fps
            }
        }
        parameters!!.setPreviewFrameRate(previewFpsMax)
    }

    // 选择不小于目标尺寸的预览分辨率，像素总数超出上限时逐级降低
    private fun choosePreviewSize(camera: Camera?, th: Int, tw: Int): Camera.Size? {
        var ret: Camera.Size? = null
        val sizes = camera?.getParameters()?.getSupportedPreviewSizes()
        // The list is sorted ascending by width, then height, so the loop leaves ret at the
        // largest size meeting both minimums, and index always ends at the last entry.
        Collections.sort(sizes,SizeComparator());
        if (sizes != null && sizes.size > 0) {
            var exist = false
            var index = -1
            for (size in sizes) {
                index++
                Log.e("asd","当前手机支持的分辨率：" + size.width + "*" + size.height)
                if (size != null && size.width >= tw && size.height >= th) {
                    ret = size
                    exist = true
                }
            }
            if (!exist) {
                index = (sizes?.size as Int) - 1
                ret = sizes?.get(index)
            }
            // The pixel cap is 1280 by 1280*tw/th; for tw=1280, th=720 that is 1280*2275.6, about
            // 2.91 million. The loop then takes earlier entries from the end of the sorted list
            // until one fits or index reaches 0.
            val maxPicturePixels: Float = 1280.toFloat() * (tw * 1.0f / th * 1280.toFloat())
            while (ret?.width!! * ret.height > maxPicturePixels && index > 0) {
                ret = sizes.get(--index)
            }
        }
        return ret!!
    }

    /**
     * 获取屏幕真实高度，获取失败时使用 DisplayUtils 的屏幕高度
     */
    private fun getScreenHeight(context: Context?): Int {
        if (context == null) return 0
        var height = 0
        try {
            val wm = context
                    .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val mDisplay = wm.defaultDisplay
            val dm = DisplayMetrics()

            // getRealMetrics is called through reflection and reports the full display height,
            // including system bars. Any failure leaves height at 0, so the app-area height is
            // used instead.
            val c = Class.forName("android.view.Display")
            val method = c.getMethod("getRealMetrics", DisplayMetrics::class.java)
            method.invoke(mDisplay, dm)
            height = dm.heightPixels
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return if (height == 0) context.resources.displayMetrics.heightPixels else height
    }

    open fun release() {
        // This does nothing when no camera is held; otherwise it stops and frees the camera and
        // clears isPreviewing.
        if (camera != null) {
            camera!!.setPreviewCallback(null)
            camera!!.stopPreview()
            camera!!.release()
            camera = null
            isPreviewing = false
        }
    }

    private class SizeComparator : Comparator<Camera.Size?> {

        override fun compare(lhs: Camera.Size?, rhs: Camera.Size?): Int {
            return if (lhs!!.width != rhs!!.width) {
                lhs.width - rhs.width
            } else (lhs.height - rhs.height)
        }
    }

    interface CameraOpenListener {
        @Throws(IOException::class)
        fun onCameraOpened(camera: Camera)
    }

}
