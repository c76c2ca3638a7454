/*
 * Runs one Camera2 device behind an auto-fitting TextureView and offers preview and MP4 recording
 * through the CameraEngine calls. startPreview opens a camera once the view's surface exists. The
 * device callback then stores the device, builds a preview-only capture session and fits the view
 * transform. startRecording and stopRecording post to the main looper, where they swap that
 * session for one that feeds both the preview and a MediaRecorder surface, and back again. The
 * device, the current session, the request builder, the recorder and isRecording are shared by
 * these paths, so stopPreview and the posted tasks coordinate through null checks on them.
 */
package com.dratavia.cameralibrary.camera2

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.media.Image
import android.media.ImageReader
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Size
import android.util.SparseIntArray
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.dratavia.cameralibrary.AutoFitTextureView
import com.dratavia.cameralibrary.CameraEngine
import com.dratavia.cameralibrary.CameraListener

import java.io.File
import java.util.Collections

/**
 * Also acts as an ImageReader listener, turning each delivered image into per-plane byte arrays
 * for the CameraListener. activity must be non-null at construction, because the texture view is
 * built from it with a non-null assertion.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class Camera2Manager(activity: Activity?, private var readyCallback: (() -> Unit)? = null) : ImageReader.OnImageAvailableListener, CameraEngine {

    /**
     * Cleared by release. Afterwards openCamera, prepareRecorder and configureTransform all return
     * early because each one reads the activity first.
     */
    var activity: Activity? = activity
        private set

    /**
     * The one view handed out by createPreview. Its surface availability gates opening the camera,
     * starting a recording and rebuilding the preview after a stop.
     */
    private val textureView = AutoFitTextureView(activity!!)

    /**
     * Reassigned whenever a session is built: a preview template in createPreviewSession and a
     * record template in startRecording. updateRepeatingRequest builds from whichever was set
     * last.
     */
    private lateinit var previewRequestBuilder: CaptureRequest.Builder
    private val tag = "Camera2Manager"
    /**
     * Recording start and stop run as posts on this main-looper handler, so they execute in the
     * order they were called, after the caller returns.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Maps display rotation to the orientation hint in degrees given to MediaRecorder. For
     * example, ROTATION_0 yields a hint of 90.
     */
    private val orientations = SparseIntArray().apply {
        append(Surface.ROTATION_0, 90)
        append(Surface.ROTATION_90, 0)
        append(Surface.ROTATION_180, 270)
        append(Surface.ROTATION_270, 180)
    }
    /**
     * Serves both as the recorder's output size and as the aspect ratio that chooseOptimalSize
     * filters preview sizes by.
     */
    private val videoSize = Size(640, 480)
    /**
     * Filled in by openCamera and applied to every repeating request.
     */
    private var faceDetectMode = 0

    /**
     * Set only on the UI thread once the recorder starts, and cleared first in the posted stop
     * task. While it is true, stopPreview leaves the recorder for that task to release.
     */
    private var isRecording = false
    private var isReady = false//是否准备就绪

    private var mediaRecorder: MediaRecorder? = null
    private var callback: CameraListener? = null
    private var cameraDevice: CameraDevice? = null
    private lateinit var previewSize: Size
    private var sensorOrientation = 0
    /**
     * Holds 640 × 480 × 3 / 2 = 460800 bytes, which is 1.5 bytes per pixel at the video size.
     */
    private val bufferSize = 480 * 640 * 3 / 2

    /**
     * Each acquired image is closed at the end, even with no listener set, so the reader gets its
     * buffer slot back.
     */
    override fun onImageAvailable(reader: ImageReader) {
        val image = reader.acquireNextImage()
        callback?.let { listener ->
            val planes = readPlanes(image, sensorOrientation)
            val array = ByteArray(bufferSize)
            var index = 0
            for (plane in planes) {
                if (plane == null) {
                    break
                }
                System.arraycopy(plane, 0, array, index, plane.size)
                index += plane.size
            }
            // The listener receives the separate plane arrays along with the sensor orientation
            // read in openCamera.
            listener.onFrameBatch(planes, sensorOrientation)
        }
        image?.close()
    }

    /**
     * Allocates one array per plane sized to the buffer's remaining bytes, so row padding in the
     * buffer is copied along with the pixels.
     */
    private fun readPlanes(image: Image, sensorOrientation: Int): Array<ByteArray?> {
        val array = arrayOfNulls<ByteArray>(image.planes.size)
        image.planes.forEachIndexed { index, plane ->
            val buffer = plane.buffer
            val data = ByteArray(buffer.remaining())
            buffer.get(data)
            array[index] = data
        }
        return array
    }

    init {
        textureView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Only stores the listener and returns the view. The caller has to place the view in a layout
     * before its surface can become available.
     */
    override fun createPreview(listener: CameraListener): View {
        this.callback = listener
        return textureView
    }

    /**
     * If the surface already exists, the camera opens at the view's current size. Otherwise the
     * listener defers the open to onSurfaceTextureAvailable.
     */
    override fun startPreview() {
        Log.i(tag, "textureView.isAvailable ${textureView.isAvailable}")
        if (textureView.isAvailable) {
            openCamera(textureView.width, textureView.height)
        } else {
            textureView.surfaceTextureListener = surfaceTextureListener
        }
    }

    override fun stopPreview() {
        stopRecording()
        // The session is closed before the device, and the device before the recorder is released;
        // a running recording is stopped and released by the stop posted above.
        try {
            closeCaptureSession()
            cameraDevice?.close()
            // With the device cleared, updateRepeatingRequest and startRecording return early, and
            // the posted stop task does not rebuild a preview.
            cameraDevice = null
            if (!isRecording) {
                mediaRecorder?.release()
                mediaRecorder = null
            }
        } catch (e: InterruptedException) {
            throw RuntimeException("Interrupted while trying to lock camera closing.", e)
        }
    }

    private var captureSession: CameraCaptureSession? = null

    private fun closeCaptureSession() {
        captureSession?.close()
        captureSession = null
    }

    /**
     * Sizes the texture buffer to previewSize before wrapping it in a Surface, so the preview
     * stream matches the size chosen in openCamera.
     */
    private fun createPreviewSession(device: CameraDevice) {
        try {
            val texture = textureView.surfaceTexture
            texture?.setDefaultBufferSize(previewSize.width, previewSize.height)
            previewRequestBuilder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            val previewSurface = Surface(texture)
            previewRequestBuilder.addTarget(previewSurface)
            // Passing a null handler delivers the session callbacks on the calling thread's
            // looper.
            device.createCaptureSession(listOf(previewSurface), object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(session: CameraCaptureSession) {
                    // The repeating request starts before the session is stored. A configure
                    // failure leaves the previous value, which stopPreview or onOpened cleared
                    // beforehand.
                    updateRepeatingRequest(session)
                    captureSession = session
                }

                override fun onConfigureFailed(session: CameraCaptureSession) {
                }
            }, null)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * Applies auto control and the stored face-detect mode to the current builder and repeats it
     * with no capture callback, so face results are not read here.
     */
    private fun updateRepeatingRequest(session: CameraCaptureSession) {
        if (null == cameraDevice) {
            return
        }
        try {
            previewRequestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)
            previewRequestBuilder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, faceDetectMode)
            session.setRepeatingRequest(previewRequestBuilder.build(), null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns without action when no device is open or the surface is missing. Otherwise all the
     * work runs later on the main looper.
     */
    override fun startRecording(savepath: String) {
        cameraDevice ?: return
        if (!textureView.isAvailable) return
        mainHandler.post(object : Runnable {
            override fun run() {
                try {
                    val f = File(savepath)
                    if (f.exists()) f.deleteOnExit()

                    // The recorder has to be prepared before its surface is read and added to the
                    // session.
                    prepareRecorder(savepath)
                    val texture = textureView.surfaceTexture
                    texture?.setDefaultBufferSize(previewSize.width, previewSize.height)
                    // The preview-only session is closed before the two-surface session is
                    // created, because a device keeps only one active session.
                    closeCaptureSession()
                    val previewSurface = Surface(texture)
                    val recorderSurface: Surface = mediaRecorder!!.surface
                    val surfaces = ArrayList<Surface>()
                    surfaces.add(previewSurface)
                    surfaces.add(recorderSurface) //预览的surface与录制的surface都添加,边预览边录制

                    // A record-template request that targets both surfaces, so frames keep
                    // reaching the view while they are encoded.
                    previewRequestBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_RECORD).apply {
                        addTarget(previewSurface)
                        addTarget(recorderSurface)
                    }

                    cameraDevice?.createCaptureSession(surfaces, object : CameraCaptureSession.StateCallback() {
                        override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                            updateRepeatingRequest(cameraCaptureSession)
                            captureSession = cameraCaptureSession
                            // The recorder starts only after the session is configured and
                            // repeating, so its surface already receives frames. isRecording
                            // becomes true at the same moment.
                            activity?.runOnUiThread {
                                try {
                                    isRecording = true
                                    mediaRecorder?.start()
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                            closeCaptureSession()
                        }
                    }, null)
                    isReady = false
                } catch (e: Exception) {
                    e.printStackTrace()
                    stopPreview()
                    startPreview()
                    Log.i(tag, "发生错误，没有录制的文件：${savepath}")
                    isReady
                    isReady = true
                }
            }
        })
    }


    /**
     * Does nothing without an activity. Otherwise it creates a fresh recorder, and the order of
     * calls below follows MediaRecorder's required sequence: source, format, file, encoding
     * settings, then prepare.
     */
    private fun prepareRecorder(path: String) {
        activity ?: return
        mediaRecorder = MediaRecorder()

        // The hint comes from the display rotation at the time recording starts. For example,
        // ROTATION_90 gives a hint of 0.
        val rotation = activity!!.windowManager.defaultDisplay.rotation
        mediaRecorder?.setOrientationHint(orientations.get(rotation))
        mediaRecorder?.apply {
            setVideoSource(MediaRecorder.VideoSource.SURFACE)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setOutputFile(path)
            // The bit rate is 240 × 1024 = 245760 bits per second, at 25 frames per second and the
            // fixed video size.
            setVideoEncodingBitRate(240 * 1024)
            setVideoFrameRate(25)
            setVideoSize(videoSize.width, videoSize.height)
            setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            prepare()
        }
    }

    /**
     * Has no effect unless a recording has started. Otherwise the whole stop is queued on the main
     * looper behind any pending start.
     */
    override fun stopRecording() {
        if (isRecording) {
            mainHandler.post(object : Runnable {
                override fun run() {
                    isRecording = false
                    //先设置state ,再stop
                    try {
                        // Repeating requests stop and in-flight captures are aborted before the
                        // recorder stops, so no frames go to its surface while it shuts down.
                        captureSession?.stopRepeating()
                        captureSession?.abortCaptures()
                        captureSession?.close()
                        captureSession = null
                        if (null != mediaRecorder) {
                            // MediaRecorder.stop throws a RuntimeException when no frames were
                            // recorded. That is caught below, and the recorder is still dropped.
                            mediaRecorder!!.stop()
                            mediaRecorder!!.reset()
                            mediaRecorder!!.release()
                        }
                        mediaRecorder = null
                    } catch (e: CameraAccessException) {
                        e.printStackTrace()
                    } catch (e: RuntimeException) {
                        e.printStackTrace()
                    }
                    // After stopping, a preview-only session is rebuilt when a device is still
                    // open and the view has a surface.
                    cameraDevice?.let { if (textureView.isAvailable) createPreviewSession(it) }
                }
            })
        }
    }


    override fun release() {
        activity = null
    }

    @SuppressLint("MissingPermission")
    private fun openCamera(width: Int, height: Int) {
        // A finishing activity, or one already cleared by release, stops the open before any
        // camera work begins.
        if (activity?.isFinishing == true) {
            return
        }
        val manager = activity?.getSystemService(Context.CAMERA_SERVICE) as? CameraManager ?: return

        try {
            val cameraIds = manager.cameraIdList
            if (cameraIds.isEmpty()) {
                callback?.onCameraError()
                return
            }
            // Uses the second listed camera when more than one exists, and the only one otherwise.
            val faceCameraId =  if (manager.cameraIdList.size <= 1) {
                 manager.cameraIdList[0]
            } else {
                manager.cameraIdList[1]
            }

            // Choose the sizes for camera preview and video recording
            val characteristics = manager.getCameraCharacteristics(faceCameraId)
            // Face-detect modes OFF, SIMPLE and FULL are 0, 1 and 2, so max picks the most
            // detailed supported mode. For example, [0, 1] gives SIMPLE. FULL is used when the
            // list is absent.
            faceDetectMode = characteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES)?.max() ?: CameraMetadata.STATISTICS_FACE_DETECT_MODE_FULL

            // This exception lands in the RuntimeException branch below and shows a toast instead
            // of propagating.
            val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                    ?: throw RuntimeException("Cannot get available preview/video sizes")
            sensorOrientation =  characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)

            // The preview size is chosen from the sizes this camera supports for SurfaceTexture
            // output, using the view size and the video aspect ratio.
            previewSize = chooseOptimalSize(map.getOutputSizes(SurfaceTexture::class.java), width, height, videoSize)

            // In portrait the pair is swapped, so a 1280x960 preview sets the view ratio to
            // 960:1280.
            if (activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                textureView.setAspectRatio(previewSize.width, previewSize.height)
            } else {
                textureView.setAspectRatio(previewSize.height, previewSize.width)
            }
            // The device arrives asynchronously in deviceStateCallback. A null handler uses the
            // current thread's looper.
            manager.openCamera(faceCameraId, deviceStateCallback, null)

        } catch (e: CameraAccessException) {
            e.printStackTrace()
            showToast("无法连接到相机，请重启手机")
        } catch (e: NullPointerException) {
            e.printStackTrace()
            showToast("无法连接到相机(03)")
        } catch (e: InterruptedException) {
            showToast("无法连接到相机(01)")
        } catch (e: RuntimeException) {
            showToast("无法连接到相机(02)")
        }
    }

    private fun showToast(text: String) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
    }

    /**
     * Returning true from onSurfaceTextureDestroyed lets the view release the texture itself. A
     * size change only refits the transform and does not reopen the camera.
     */
    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
            openCamera(width, height)
        }

        override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
            configureTransform(width, height)
        }

        override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
            return true
        }

        override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        }
    }

    /**
     * Keeps sizes with exactly the requested ratio that are at least the view size. For a 640x480
     * ratio and an 800x600 view, 1280x960 qualifies (1280 × 480 / 640 = 960), 1920x1080 fails the
     * ratio test and 640x480 is too small. The minimum under SizeComparator among the survivors is
     * returned.
     */
    private fun chooseOptimalSize(choices: Array<Size>, width: Int, height: Int, aspectRatio: Size): Size {
        // Collect the supported resolutions that are at least as big as the preview Surface
        val w = aspectRatio.width
        val h = aspectRatio.height
        val bigEnough = ArrayList<Size>()
        for (option in choices) {
            if (option.height == option.width * h / w && option.width >= width && option.height >= height) {
                bigEnough.add(option)
            }
        }

        // Pick the smallest of those, assuming we found any
        return if (bigEnough.isNotEmpty()) {
            Collections.min(bigEnough, SizeComparator())
        } else {
            // When nothing qualifies, the first supported size is used whatever its ratio, for
            // example when the view is taller than every size of that ratio.
            choices[0]
        }
    }

    /**
     * Maps the rotated buffer onto the view for landscape display rotations only. For 0 and 180
     * the matrix stays identity.
     */
    private fun configureTransform(viewWidth: Int, viewHeight: Int) {
        if (null == activity) {
            return
        }
        val rotation = activity!!.windowManager.defaultDisplay.rotation
        val matrix = Matrix()
        val viewRect = RectF(0F, 0F, viewWidth.toFloat(), viewHeight.toFloat())
        // Width and height are swapped because the buffer is shown turned 90 degrees relative to
        // the view in these rotations.
        val bufferRect = RectF(0F, 0F, previewSize.height.toFloat(), previewSize.width.toFloat())
        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
            val scale = Math.max(
                    viewHeight.toFloat() / previewSize.height,
                    viewWidth.toFloat() / previewSize.width)
            matrix.postScale(scale, scale, centerX, centerY)
            // With ROTATION_90 (1) this rotates by 90 × (1 − 2) = −90 degrees, and with
            // ROTATION_270 (3) by +90 degrees.
            matrix.postRotate((90 * (rotation - 2)).toFloat(), centerX, centerY)
        }
        // The transform is posted to the view so it is applied on the UI thread, whichever thread
        // computed it.
        textureView.post(object : Runnable {
            override fun run() {
                textureView.setTransform(matrix)
            }
        })
    }


    private val deviceStateCallback = object : CameraDevice.StateCallback() {

        // Readiness is reported before the device is stored. When the surface is not yet
        // available, only the device is kept and no session is created.
        override fun onOpened(cameraDevice: CameraDevice) {
            callback?.onCameraReady()
            this@Camera2Manager.cameraDevice = cameraDevice

            if (!textureView.isAvailable) return
            // Any earlier session is closed before the new preview session replaces it.
            closeCaptureSession()
            createPreviewSession(cameraDevice)

            configureTransform(textureView.width, textureView.height)
        }

        // Disconnection and errors both close the device and clear the reference, so the other
        // paths see no open camera. Only errors notify the listener.
        override fun onDisconnected(cameraDevice: CameraDevice) {
            cameraDevice.close()
            this@Camera2Manager.cameraDevice = null
        }

        override fun onError(cameraDevice: CameraDevice, error: Int) {
            val msg = "错误ID：${error}"
            println(msg)
            callback?.onCameraError()
            cameraDevice.close()
            this@Camera2Manager.cameraDevice = null
        }
    }

}
