/*
 * Shows an animated character in the bottom-right corner of a ConstraintLayout that speaks a
 * series of audio clips, then hides itself and reports success. touchTaotaoAi fetches the data,
 * removes any earlier view with the same tag, and adds a new one. Each URL gets its own
 * MediaPlayer, which prepares asynchronously. Once the first player is ready, the show animation
 * plays, and its end starts the looping speak animation and the first clip. Each finished clip
 * starts the next one, and after the last clip the hide animation runs; its end calls finish and
 * removes the view. Pausing the observed lifecycle also removes the view, and detaching releases
 * the players.
 */
package com.dratavia.module.basic.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.airbnb.lottie.LottieAnimationView
import com.dratavia.module.basic.bean.TaotaoAi
import com.dratavia.module.basic.extension.removeFromParent
import coroutine.cancelJob
import com.dratavia.abc.api.ApiClient
import com.dratavia.module.basic.BasicApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.dp

/**
 * finish receives ai once, when the hide animation ends, and is then set to null.
 */
class TaoTaoAiView(
        context: Context,
        val ai: TaotaoAi,
        val cid: String,
        val lifecycle: Lifecycle,
        var finish: ((TaotaoAi?) -> Unit)?,
        attrs: AttributeSet? = null
) : LottieAnimationView(context, attrs),
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, LifecycleObserver, Animator.AnimatorListener {

    /**
     * Index of the next clip to start; once it reaches players.size, the hide animation starts.
     */
    private var pageIndex = 0
    /**
     * One player per URL, kept in ai.urls order so that the index matches the playback order.
     */
    private val players = ai.urls.map {
        MediaPlayer().apply {
            setAudioAttributes(AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build())
            setDataSource(it)
            setOnPreparedListener(this@TaoTaoAiView)
            setOnCompletionListener(this@TaoTaoAiView)
            prepareAsync()
        }
    }.toMutableList()

    companion object {
        // Shared by every instance in the process: once set, touchTaotaoAi with an empty cid calls
        // finish(null) without fetching.
        private var sGlobalSuccessSent = false

        /**
         * 发送桃桃AI成功请求
         * @param scene 场景
         */
        private fun sendTaotaoSuccess(cid: String, scene: String, requestOnce: Boolean) {
            if (requestOnce) sGlobalSuccessSent = true
            // The flag is set before this launch, whether or not the request later succeeds;
            // errors are swallowed.
            GlobalScope.launch {
                try {
                    ApiClient.create(BasicApi::class.java).reportTaotaoSuccess(cid, scene)
                } catch (e: Throwable) {
                }
            }
        }

        // view must be a ConstraintLayout; a failed cast, a network error or null data all end in
        // finish(null). start runs only after the data arrives.
        suspend fun touchTaotaoAi(view: View, lifecycle: Lifecycle, cid: String = "", start: (() -> Unit)? = null, finish: (TaotaoAi?) -> Unit) {
            if (sGlobalSuccessSent && cid.isEmpty()) {
                finish.invoke(null)
                return
            }
            try {
                // Removing by tag keeps at most one such view in the layout.
                view.findViewWithTag<View>("taotao_ai_view")?.removeFromParent()
                val response = ApiClient.create(BasicApi::class.java).getTaotaoAi(cid).data
                if (response == null) {
                    throw Throwable("error")
                }
                // An empty cid makes this a once-per-process report.
                response._requestOnce = cid.isEmpty()
                start?.invoke()

                with(view as ConstraintLayout) {
                    addView(
                            TaoTaoAiView(context, response, cid, lifecycle, finish),
                            ConstraintLayout.LayoutParams(200.dp, 200.dp).apply {
                                this.bottomToBottom = ConstraintSet.PARENT_ID
                                this.rightToRight = ConstraintSet.PARENT_ID
                            })
                }
            } catch (e: Throwable) {
                finish.invoke(null)
            }
        }
    }

    private var job: Job? = null

    init {
        tag = "taotao_ai_view"
        // If the view stays up for 3 seconds, success is reported even if the hide animation has
        // not yet run; successSent stops a second report.
        job = GlobalScope.launch {
            delay(3000)
            if (!successSent) {
                sendTaotaoSuccess(cid, ai.scene, ai._requestOnce == true)
                successSent = true
            }
        }
        lifecycle.addObserver(this)
        addAnimatorListener(this)
    }

    private var successSent = false
    private fun playNextSpeech() {
        // Outside RESUMED nothing happens, so no further clip starts and the hide animation does
        // not begin.
        if (lifecycle.currentState == Lifecycle.State.RESUMED) {
            if (pageIndex < players.size) {
                players[pageIndex].start()
                pageIndex++
            } else {
                // For two URLs: the show animation ends and clip 0 starts (index 1); clip 0
                // completes and clip 1 starts (index 2); clip 1 completes, 2 equals the size, and
                // the hide animation plays once.
                repeatCount = 0
                phase = 1
                setAnimation("basic_lottie/${ai.cartoonType}/hide.json")
                playAnimation()
            }
        }
    }

    override fun onCompletion(mp: MediaPlayer) {
        playNextSpeech()
    }

    // 0: 出场动画, 1: 退场动画
    private var phase = 0
    /**
     * Phase 0 ends the entrance and starts speaking; phase 1 ends the exit and tears the view
     * down.
     */
    override fun onAnimationEnd(animation: Animator) {
        when (phase) {
            0 -> {
                repeatCount = ValueAnimator.INFINITE
                setAnimation("basic_lottie/${ai.cartoonType}/speak.json")
                playAnimation()
                playNextSpeech()
            }
            1 -> {
                finish?.invoke(ai)
                finish = null
                if (!successSent) {
                    sendTaotaoSuccess(cid, ai.scene, ai._requestOnce == true)
                    successSent = true
                }
                removeFromParent()
            }
        }
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }

    /**
     * Reached after any removeFromParent (hide end, pause or replacement by tag): it unregisters,
     * frees the audio and cancels the delayed report.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lifecycle.removeObserver(this)
        players.forEach {
            it.release()
        }
        players.clear()
        job?.let { cancelJob(it) }
    }

    @Volatile
    private var prepared = false
    /**
     * prepared together with the first-player check makes sure the show animation starts only
     * once.
     */
    @Synchronized
    override fun onPrepared(mp: MediaPlayer?) {
        // Every player calls this, but only the first clip's player starts the entrance, as the
        // clips play from the first. post moves the animation work onto the UI thread.
        if (!prepared && mp === players.firstOrNull()) {
            prepared = true
            post {
                repeatCount = 0
                setAnimation("basic_lottie/${ai.cartoonType}/show.json")
                playAnimation()
            }
        }
    }

    private var paused = false
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun viewPause() {
        paused = true
        // finish is not called on this path.
        removeFromParent()
    }
}
