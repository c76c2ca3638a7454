package com.dratavia.abc.web

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Outline
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

import com.dratavia.abc.R

@SuppressLint("ClickableViewAccessibility")
class WebCameraView(context: Context) : FrameLayout(context) {
    /**
     * One provider future shared by binding and unbinding, so both act on the same camera
     * provider.
     */
    private val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
    private val previewView = PreviewView(context)
    private var downX: Float = 0f
    private var downY: Float = 0f

    init {
        // Lets callers find this view using the value from the companion getTag().
        setTag(TAG)
        setBackgroundResource(R.drawable.half_transparent_bg)
        previewView.setBackgroundResource(R.drawable.half_transparent_bg)
        addView(previewView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // About one density-independent pixel, so the frame background shows as a thin border
        // around the preview.
        val padding = context.resources.displayMetrics.density.toInt()
        setPadding(padding, padding, padding, padding)
        post {
            previewView.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    val rect = Rect(0, 0, view.width, view.height)
                    // Corners use a fixed 15 pixel radius, taken from the preview's current size
                    // each time the outline is asked for.
                    outline.setRoundRect(rect, 15.0f)
                }
            }
            previewView.clipToOutline = true
        }
    }

    private fun listenForCameraProvider(lifeCycleOwner: LifecycleOwner) {
        cameraProviderFuture.addListener(
            { bindPreview(lifeCycleOwner) },
            ContextCompat.getMainExecutor(context)
        )
    }

    /**
     * Runs from the future's listener on the main executor, so get() here returns a result that is
     * already available.
     */
    private fun bindPreview(lifecycleOwner: LifecycleOwner) {
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(previewView.surfaceProvider)

        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
            .build()
        val cameraProvider = cameraProviderFuture.get()
        // Ties the front-camera preview to the owner's lifecycle, so CameraX starts and stops it
        // with that owner.
        cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, preview)

    }

    fun startCamera(lifecycleOwner: LifecycleOwner) {
        post {
            listenForCameraProvider(lifecycleOwner)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases every use case bound on this provider, stopping the preview.
        cameraProviderFuture.get().unbindAll()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Local coordinates record where inside the view the finger landed.
            downX = event.x
            downY = event.y
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            val layoutParams = this.layoutParams as MarginLayoutParams
            // Raw screen position minus the grab offset gives the new top-left, so the view keeps
            // the same point under the finger.
            var disX = event.rawX - downX
            var disY = event.rawY - downY
            if (disX < 0) {
                disX = 0F
            }

            if (disY < 0) {
                disY = 0F
            }
            // Clamps so the view stays on screen: with a 1080-pixel-wide screen, width 300, rawX
            // 1000 and downX 50, the 950 becomes 780.
            disX = disX.coerceAtMost(context.resources.displayMetrics.widthPixels.toFloat() - layoutParams.width)
            disY = disY.coerceAtMost(context.resources.displayMetrics.heightPixels.toFloat() - layoutParams.height)
            layoutParams.leftMargin = disX.toInt()
            layoutParams.topMargin = disY.toInt()
            this.layoutParams = layoutParams
        }
        // Consuming every event keeps the view receiving the move events that follow a down.
        return true
    }

    companion object {
        private const val TAG = "camera_view"

        fun getTag():String {
            return TAG
        }
    }
}
