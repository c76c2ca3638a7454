/*
 * Runs a two-step beginner guide as a dialog. It marks the guide as seen, plays the first guide
 * sound and shows group8. A six-second interval then switches to the second step, with group7, the
 * second sound and the mascot animation, and closes the dialog on the next tick. onAnimationEnd
 * goes through the same two steps and uses the step field to tell them apart. The timer
 * subscription is kept in a composite that releaseResources clears and disposes.
 */
package com.dratavia.abc.dialog

import android.animation.Animator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.airbnb.lottie.LottieAnimationView
import com.orhanobut.logger.Logger
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.show
import com.dratavia.abc.utils.SoundPlayer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class BeginGuideDialog : BaseDialogFragment<Any>() , Animator.AnimatorListener{

    /**
     * Only onAnimationEnd uses this: 0 means the second step has not been shown yet, and 1 means
     * the next animation end dismisses.
     */
    private var step = 0
    private val disposables = CompositeDisposable()

    override fun getLayoutId()= R.layout.dialog_beginner_guide

    override fun initView() {
        // The flag is set as soon as the view is built, so closing the dialog early still counts
        // as having seen the guide.
        AppConfig.shownBeginGuide = true
        // A null sound id skips playback, and the guide goes on silently.
        SoundPlayer.guide01SoundIdValue?.apply {
            SoundPlayer.palySound(this)
        }
        requireView().findViewById<Group>(R.id.group7).hide()
        requireView().findViewById<Group>(R.id.group8).show()

        // First tick switches to the second guide step, the second tick closes the dialog
        val disposable = Observable.interval(6, TimeUnit.SECONDS)
                .take(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    Logger.i("interval it = $it")
                    // Because of observeOn, ticks arrive on the main thread, which the view
                    // changes need. Tick 0 comes at 6 s and tick 1 at 12 s, after which take(2)
                    // completes the stream.
                    when(it) {
                        0L -> {
                            SoundPlayer.guide02SoundIdValue?.apply {
                                SoundPlayer.palySound(this)}
                            updateLessonViewOf(this)
                            requireView().findViewById<Group>(R.id.group8).hide()
                            requireView().findViewById<Group>(R.id.group7).show()
                        }
                        else -> {
                            // The state-loss variant does not throw if the host state was already
                            // saved when the timer fires.
                            dismissAllowingStateLoss()
                        }
                    }

                }
        // Keeping the subscription in the bag lets releaseResources stop any pending tick.
        disposable.addToDisposeBag(disposables)
    }

    private fun updateLessonViewOf(beginGuideDialog: BeginGuideDialog) {
        with(beginGuideDialog) {
            // When firstOpen is set, scaleX -1 mirrors the mascot before it plays; the layout
            // params are read and assigned back unchanged.
            if(AppConfig.firstOpen) {
                // Mirror the mascot horizontally
                val params = requireView().findViewById<LottieAnimationView>(R.id.lessonTaotao).layoutParams as ConstraintLayout.LayoutParams
                requireView().findViewById<LottieAnimationView>(R.id.lessonTaotao)?.scaleX = -1f
                requireView().findViewById<LottieAnimationView>(R.id.lessonTaotao)?.scaleY = 1f
                requireView().findViewById<LottieAnimationView>(R.id.lessonTaotao).layoutParams = params
            }
            // The isAnimating check keeps a running animation from being restarted.
            if(!requireView().findViewById<LottieAnimationView>(R.id.lessonTaotao).isAnimating) {
                requireView().findViewById<LottieAnimationView>(R.id.lessonTaotao).playAnimation()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
        Logger.i("onAnimationEnd")

        // The first end shows the second step, and any later end dismisses.
        if(step == 0) {
            updateLessonViewOf(this)
            requireView().findViewById<Group>(R.id.group8).hide()
            requireView().findViewById<Group>(R.id.group7).show()
            step = 1
        } else {
        dismissAllowingStateLoss()
        }
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {

    }

    override fun releaseResources() {
        // clear() disposes the current subscriptions; dispose() then makes the composite dispose
        // anything added later.
        disposables.clear()
        disposables.dispose()
    }
}
