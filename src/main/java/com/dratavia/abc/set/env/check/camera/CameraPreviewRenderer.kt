/*
 * Shows a live camera preview through OpenGL. When the GL surface is created, the code makes an
 * external OES texture and wraps it in a SurfaceTexture and a drawer. After 200 ms it opens the
 * camera through CameraHelper and starts the preview into that SurfaceTexture. Each new camera
 * frame triggers a render request, and onDrawFrame then latches the frame and draws it with its
 * transform matrix. release shuts down the camera, then the drawer, the SurfaceTexture and the
 * texture.
 */
package com.dratavia.abc.set.env.check.camera

import android.app.Activity
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.util.Log
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class CameraPreviewRenderer(private var context: Context, private var surfaceView: GLSurfaceView) : SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {
    private var textureId = -1
    private var surfaceTexture: SurfaceTexture ?= null
    private var frameFilter: ExternalTextureDrawer ?= null
    private val bufferCount = 3
    /**
     * Makes sure the thread priority is raised only once, on the first draw.
     */
    private var threadPriorityset = false
    private var previewWidth = 540
    private var previewHeight = 960

    fun getSurfaceTexture(): SurfaceTexture ?= surfaceTexture

    override fun onDrawFrame(gl: GL10?) {
        if (!threadPriorityset) {
            // This applies to the calling thread, which is the GL render thread, and a negative
            // value raises its priority.
            android.os.Process.setThreadPriority(-8)
            threadPriorityset = true
        }

        val transformMatrix = FloatArray(16)
        try {
            // Latching must come before reading the matrix, because the matrix describes the frame
            // that updateTexImage has just made current.
            surfaceTexture!!.updateTexImage()
            surfaceTexture!!.getTransformMatrix(transformMatrix)
            frameFilter?.draw(transformMatrix)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        Log.e("asd", "$width :onSurfaceChanged: $height||||||| $surfaceTexture")
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        textureId = textures[0]
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)

        // The SurfaceTexture needs the texture id, so it is created only after the texture has
        // been generated and set up.
        surfaceTexture = SurfaceTexture(textureId)
        surfaceTexture!!.setOnFrameAvailableListener(this)
        frameFilter = ExternalTextureDrawer(textureId)
        // Open the camera shortly after the GL surface exists and start the preview on the new texture
        surfaceView.postDelayed(object : Runnable {
            override fun run() {
                CameraHelper.getHelper().openCamera(object : CameraHelper.CameraOpenListener {
                    override fun onCameraOpened(camera: Camera) {
                        // If the camera is already previewing, the preview is left as it is, but a
                        // render is still requested.
                        if (!CameraHelper.getHelper().isPreviewing) {
                            CameraHelper.getHelper().startPreview(context as Activity, getSurfaceTexture()!!, 1.0f)
                        }
                        surfaceView.requestRender()
                    }
                })
            }

        }, 200)

    }

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
        // Each camera frame schedules one draw, which then latches that frame.
        surfaceView.requestRender()
    }

    fun release() {
        CameraHelper.getHelper().release()
        if (frameFilter != null) {
            frameFilter?.release()
        }
        if (surfaceTexture != null) {
            surfaceTexture?.release()
        }
        GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
    }

    fun onResume() {
    }

    fun onPause() {

    }
}
