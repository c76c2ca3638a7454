/*
 * Runs the camera check: execute stores the listener as a CameraCallback, then doWork reports
 * "Camera" to the target and posts an empty message to a main-looper handler. On the main thread,
 * that handler gets the callback's CameraGLSurfaceView and requests a redraw.
 */
package com.dratavia.abc.set.env.check.camera

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.dratavia.abc.set.env.check.CheckListener
import com.dratavia.abc.set.env.check.CheckTask

class CameraChecker : CheckTask<CameraChecker.CameraCallback<Any>>() {

    interface CameraCallback<R> : CheckListener<R> {
        fun getSurfaceView(): CameraGLSurfaceView
    }

    private var surfaceView: CameraGLSurfaceView? = null
    private var callback: CameraCallback<Any>? = null
    private var messageId: Int = 0
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg?.what) {
                messageId -> {
                    startCamera()
                }
            }
        }
    }

    override fun execute(listener: CheckListener<*>?) {
        @Suppress("UNCHECKED_CAST")
        callback = listener as CameraCallback<Any>
        setTarget(callback)
    }

    override fun doWork() {
        target?.onMessage("Camera")
        handler.sendEmptyMessage(messageId)
    }

    private fun startCamera() {
        surfaceView = callback?.getSurfaceView()
        surfaceView?.requestRedraw()
    }
}
