package com.dratavia.module.home.lesson.path

import android.content.Context
import android.graphics.Rect
import android.media.MediaPlayer

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager

import com.dratavia.module.basic.dialog.DialogManager

/**
 * The dismiss callback is invoked when the view leaves the window.
 */
class HomePathGuidView protected constructor(context: Context) : ConstraintLayout(context),DialogManager.Companion.ManagedDialog {
    override fun showIn(fragmentManager: FragmentManager) {

    }
    override fun setDismissCallback(callback: () -> Unit) {
        this.callback = callback
    }

    // Counts as showing until the flag is set, and afterwards only while the sound still plays
    override fun isShowing(): Boolean {
        return !started || mediaPlayer?.isPlaying == true
    }

    private var callback: (() -> Unit)? = null
    /**
     * Must be assigned before it is read, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var locationRect: Rect
    private var started = false
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Each attach clears the flag and starts the sound, so the view counts as showing again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        started = false;
        mediaPlayer?.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mediaPlayer?.release()
        started = true
        callback?.invoke()
    }

    companion object
}
