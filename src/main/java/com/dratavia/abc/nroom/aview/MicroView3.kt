/*
 * A full-screen microphone overlay for one speech-answer round. On attach it fades in the mask and
 * mic, starts a one-second countdown and shows the expected words. It then either starts
 * recognition through DrataviaSpeechManager, passing start, hit and result events to the
 * constructor callbacks, or, on replay, only animates the wave views. Hits arrive through the
 * recognition callback or showHits, and showScore stops the countdown and ends with dismiss.
 * Detaching disposes the countdown, clears the callbacks and stops the speech manager.
 */
package com.dratavia.abc.nroom.aview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.orhanobut.logger.Logger
import com.dratavia.abc.R
import com.dratavia.abc.audio.IjkAudioPlayer
import com.dratavia.abc.bean.AnswerHit
import com.dratavia.abc.bean.SpeechCallBackBean
import com.dratavia.abc.bean.pojo.ActionDetail
import com.dratavia.abc.extensions.animateAlpha
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.logInfo
import com.dratavia.abc.extensions.setInvisible
import com.dratavia.abc.extensions.show
import com.dratavia.abc.AppConfig
import com.dratavia.abc.AppConfig.gson
import com.dratavia.abc.speech.DrataviaSpeechManager
import com.dratavia.abc.view.MicroHitView
import com.dratavia.abc.view.WaveVoiceView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * round is handed to the speech manager as elementCount, and isReplay suppresses every
 * speech-manager call except the stop in onDetachedFromWindow.
 */
class MicroView3(context: Context, val round: Int, val isReplay: Boolean, val actionDetail: ActionDetail,
                 var speechHits: ((String, String) -> Unit)? = null,
                 var speechStart: ((Long, String, Boolean) -> Unit)?,
                 var speechServiceResult: ((SpeechCallBackBean, MicroView3) -> Unit)?,
                 attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    private val dialog_micro_bac by lazy { findViewById<View>(R.id.dialog_micro_bac) }
    private val dialog_micro_cutdown by lazy { findViewById<LottieAnimationView>(R.id.dialog_micro_cutdown) }
    private val dialog_micro_hitview by lazy { findViewById<MicroHitView>(R.id.dialog_micro_hitview) }
    private val dialog_micro_mic by lazy { findViewById<LottieAnimationView>(R.id.dialog_micro_mic) }
    private val mic_score by lazy { findViewById<LottieAnimationView>(R.id.mic_score) }
    private val mic_voice_left by lazy { findViewById<WaveVoiceView>(R.id.mic_voice_left) }
    private val mic_voice_right by lazy { findViewById<WaveVoiceView>(R.id.mic_voice_right) }

    // 无展示文本
    private val noText = actionDetail.showText.isNullOrEmpty()

    init {
        bringToFront()
        tag = "MicroView3"
        // The lazy view fields resolve against this inflated layout, so they are first touched
        // only after this block has run.
        View.inflate(context, R.layout.class_micro3, this)
    }

    /**
     * The optional out animations run alongside the 300 ms fade of the whole view; finish is
     * invoked before the view removes itself from its parent.
     */
    fun dismiss(animateOut: Boolean = false, finish: () -> Unit) {
        if (animateOut) {
            dialog_micro_hitview.startAnimation(AnimationUtils.loadAnimation(context, R.anim.micro3_topview_out))
            dialog_micro_mic.startAnimation(AnimationUtils.loadAnimation(context, R.anim.micro3_micview_out))
        }
        mic_voice_left.setInvisible()
        mic_voice_right.setInvisible()
        animateAlpha(duration = 300) {
            finish()
            (parent as? ViewGroup)?.removeView(this@MicroView3)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 蒙层动画
        dialog_micro_bac.animateAlpha(0f, 1f, 300, null)
        // 话筒动画
        dialog_micro_mic.animateAlpha(0.4f, 1f) {
            mic_voice_left.show()
            mic_voice_right.show()
        }
        dialog_micro_mic.playAnimation()

        // 倒计时结束机制
        var countdown = actionDetail.countdown
        // Any negative countdown falls back to 8 ticks; a countdown of 0 makes take emit nothing,
        // so none of the tick actions run.
        if (countdown < 0) {
            countdown = 8
        }
        // interval emits 0, 1, 2… and take keeps countdown values. With 8 the ticks run 0 to 7:
        // tick 1 pauses the mic, tick 4 shows the countdown hint, tick 6 ends ASR and tick 7 stops
        // recording.
        countdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(countdown.toLong())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Branches are tested in order and only the first match runs. With countdown
                    // 3, tick 1 equals both 1 and countdown-2, so it pauses the mic and endAsr is
                    // not called.
                    when (it) {
                        1L -> {
                            dialog_micro_mic.pauseAnimation()
                        }
                        countdown - 2L -> {
                            if (!isReplay) DrataviaSpeechManager.instance.endAsr()
                        }
                        countdown - 1L -> {
                            "devuser microview dorce endTime".logInfo(AppConfig.logTag)
                            if (!isReplay) DrataviaSpeechManager.instance.stopLater()
                        }
                        // The countdown hint appears only when there is no answer text to display.
                        countdown - 4L -> {
                            // 倒计时提示动画
                            if (noText) {
                                dialog_micro_cutdown.show()
                                dialog_micro_cutdown.playAnimation()
                            }
                        }
                    }
                }

        // 答案动画
        if (!noText) {
            // The answer text is split on single spaces, one entry per word.
            dialog_micro_hitview.setTexts(actionDetail.showText.split(" "), false)
            dialog_micro_hitview.startAnimation(AnimationUtils.loadAnimation(context, R.anim.micro3_topview_in))
        }

        // 开始录音
        if (!isReplay) {
            val isPhonics = actionDetail.isPhonics == "1"
            // The same millisecond timestamp serves as the recording start time and its file name,
            // and speechStart receives it before the manager starts.
            val time = System.currentTimeMillis()
            val fileName = time.toString()
            speechStart?.invoke(time, fileName, isPhonics)
            DrataviaSpeechManager.instance.start(startTime = time,
                    callback = { result ->
                        speechServiceResult?.invoke(result, this)
                    }, hitIncreaseCallback = { hit, hitIncreased ->
                if (!actionDetail.showText.isNullOrEmpty()) {
                    speechHits?.invoke(gson.toJson(hit), gson.toJson(hitIncreased))
                    // Posting runs the hit-view update on the UI thread's queue.
                    dialog_micro_hitview.post {
                        // The displayed words are replaced by the recognised ones only if the view
                        // already holds hits and the new list is not empty.
                        if (!dialog_micro_hitview.hasNoHits() && hit.isNotEmpty()) {
                            dialog_micro_hitview.setTexts(hit.map { it.word })
                        }
                        dialog_micro_hitview.highlightHits(hitIncreased)
                    }
                }
            }, answers = actionDetail.answerDetail2.answers,
                    list = actionDetail.speechServices2,
                    answerDetail2 = gson.toJson(actionDetail.answerDetail2),
                    phonics = actionDetail.unisound_phonics,
                    elementCount = round,
                    progressCallBack = { value ->
                        mic_voice_left.setVoiceInt(value)
                        mic_voice_right.setVoiceInt(value)
                    })
        } else {
            // In replay nothing is recorded, so the wave views animate from their own sampling
            // instead of voice levels.
            mic_voice_right.startSampling()
            mic_voice_left.startSampling()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countdownDisposable?.dispose()
        speechStart = null
        speechHits = null
        speechServiceResult = null
        DrataviaSpeechManager.instance.stop()
    }

    private var countdownDisposable: Disposable? = null


    /**
     * Same drawing rules as the recognition callback, but guarded by this view's monitor. Only
     * index 1 also colours the hits.
     */
    fun showHits(hits: List<AnswerHit>, misses: List<AnswerHit>?, index: Int) {
        if (!actionDetail.showText.isNullOrEmpty()) {
            synchronized(this) {
                if (!dialog_micro_hitview.hasNoHits()) {
                    dialog_micro_hitview.setTexts(hits.map { it.word })
                }

                // A null misses list skips highlighting.
                misses?.toTypedArray()?.let { dialog_micro_hitview.highlightHits(it) }

                if (index == 1) {
                    dialog_micro_hitview.colorHits(hits)
                }
            }
        }
    }

    /**
     * Disposing here stops any later endAsr or stopLater ticks. The visual changes are posted to
     * the UI thread.
     */
    fun reset() {
        countdownDisposable?.dispose()
        dialog_micro_hitview.post {
            dialog_micro_hitview.colorMisses()
            mic_voice_left.setInvisible()
            mic_voice_right.setInvisible()
            dialog_micro_cutdown.setInvisible()
        }
    }

    /**
     * The delay is 1000 ms only when reset is true and there is answer text, otherwise 0. Without
     * text or a score, the view dismisses with the out animation.
     */
    fun showScore(list: List<AnswerHit>?, reset: Boolean, score: Int?, finish: () -> Unit) {
        reset()
        list?.let { dialog_micro_hitview.colorHits(it) }
        // 播放打分动画

        postDelayed({
            if (noText || score == null) {
                dismiss(true) { finish() }
            } else {
                dialog_micro_mic.hide()
                dialog_micro_hitview.hide()
                mic_voice_left.hide()
                mic_voice_right.hide()
                Logger.d("播放动画：" + score.toString())
                // The score picks matching asset names, e.g. 3 gives micro_score/flower3.mp3 and
                // flower3.json.
                val afd = context.assets.openFd("micro_score/flower${score}.mp3")
                // The first callback starts the score animation and the second dismisses without
                // the out animation.
                IjkAudioPlayer.instance.playAsset(afd, {
                    // 显示
                    mic_score.setAnimation("micro_score/flower${score}.json")
                    mic_score.playAnimation()
                }, {
                    dismiss { finish() }
                })
            }
        }, if (reset && !noText) 1000L else 0L)
    }

    companion object

}
