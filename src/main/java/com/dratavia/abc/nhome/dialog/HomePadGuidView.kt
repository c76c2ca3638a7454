/*
 * A guide overlay that plays a level-specific animation and a guide sound once it is attached,
 * then removes itself when the sound ends. Attaching starts playback and resets the dismissed
 * flag. Dismissing or detaching fires the dismiss callback and then clears it, and detaching also
 * releases the player.
 */
package com.dratavia.abc.nhome.dialog

import android.content.Context
import android.view.LayoutInflater
import android.media.MediaPlayer
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleObserver
import com.dratavia.abc.R
import com.dratavia.abc.databinding.AppHomeGuidPadBinding
import com.dratavia.module.basic.dialog.DialogManager
import com.dratavia.module.basic.extension.removeFromParent
import settings.AppSettings
import util.Tracker

class HomePadGuidView protected constructor(context: Context) : ConstraintLayout(context), DialogManager.Companion.ManagedDialog, LifecycleObserver {
    val key: String? = null

    private var dismissed = false
    private lateinit var binding: AppHomeGuidPadBinding
    private var mediaPlayer: MediaPlayer? = null

    init {
        binding = AppHomeGuidPadBinding.inflate(LayoutInflater.from(context), this, true)
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        dismissed = false
        Tracker.instance.setShown(key, true)
        var level: Int = AppSettings.getUser()?.course_position?.level ?: 0
        // Levels above 4 fall back to 0, so level 7 loads speak_home_0.json.
        if (level > 4) {
            level = 0
        }
        binding.animationView.setAnimation("speak_home_${level}.json")
        mediaPlayer = MediaPlayer.create(context, R.raw.mp3_home_guid)
        // Completion calls dismiss, whose removal then triggers onDetachedFromWindow to release
        // the player.
        mediaPlayer?.setOnCompletionListener {
            dismiss()
        }
        mediaPlayer?.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mediaPlayer?.release()
        mediaPlayer = null
        // Covers removal by other means, so the callback still runs even when dismiss was never
        // called.
        if (!dismissed) {
            dismissed = true
            callback?.invoke()
            callback = null
        }
    }

    fun dismiss() {
        if (!dismissed) {
            dismissed = true
            callback?.invoke()
            callback = null
            removeFromParent()
        }
    }

    override fun showIn(fragmentManager: FragmentManager) {
    }

    private var callback: (() -> Unit)? = null
    override fun setDismissCallback(callback: () -> Unit) {
        this.callback = callback
    }

    override fun isShowing(): Boolean {
        // 语音仍在播放时仍视为显示中
        if (dismissed && mediaPlayer?.isPlaying != true) {
            return false
        }
        return true
    }

    companion object
}
