/*
 * Shows an image dialog whose picture is decoded from a file path argument and sized to the
 * bitmap's aspect ratio. When a key argument is present, it also records that key with the current
 * time through Tracker. Tapping the close control or the image dismisses the dialog, and so does
 * the host pausing.
 */
package com.dratavia.module.basic.dialog

import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratavia.module.basic.databinding.BasicDialog3ImageBinding
import util.Tracker

class WelcomeDialogV3() : BaseDialog<Unit, BasicDialog3ImageBinding>() {
    private var player: MediaPlayer? = null

    private fun onCancelClick(v: View) {
        dismissAllowingStateLoss()
    }

    private fun onConfirmClick(v: View) {
        dismissAllowingStateLoss()
    }

    override fun onDestroyViewBinding() {
        player?.release()
    }

    override fun setupViews() {
        getBinding().dialog3ImageClose.setOnClickListener(this::onCancelClick)
        getBinding().dialog3ImageBac.setOnClickListener(this::onConfirmClick)

        arguments?.getString("picUrl")?.let {
            // decodeFile yields null for a missing or undecodable file, which leaves the image
            // view as laid out.
            val bitmap = BitmapFactory.decodeFile(it)
            if (bitmap != null) {
                val lp = getBinding().dialog3ImageBac.layoutParams as ConstraintLayout.LayoutParams
                // A 1080x1920 bitmap gives "1080:1920", so the view keeps the picture's
                // proportions. The params are assigned back so that the change takes effect.
                lp.dimensionRatio = "${bitmap.width}:${bitmap.height}"

                getBinding().dialog3ImageBac.layoutParams = lp
                getBinding().dialog3ImageBac.setImageBitmap(bitmap)
            }
        }
        arguments?.getString("key")?.let {
            Tracker.record(it, System.currentTimeMillis())
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): BasicDialog3ImageBinding {
        return BasicDialog3ImageBinding.inflate(inflater, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen closes the dialog, and the state-loss variant avoids an exception if
        // state has already been saved.
        dismissAllowingStateLoss()
    }
}
