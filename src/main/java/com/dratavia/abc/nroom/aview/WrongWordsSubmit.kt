/*
 * Shows a white "Done" label that starts invisible and, while visible, draws attention to itself.
 * A one-shot frame animation is built once from numbered drawables. Each time the view becomes
 * visible, a timer wiggles it every five seconds for up to ten ticks. On the first tick it may ask
 * its parent CourseRelativeLayout to play that animation over the label's centre, tagged
 * "done_image". Hiding or detaching the view stops the timer and removes that tagged view.
 * dismissHint records in SharedPrefs that the hint was seen, so later screens skip it.
 */
package com.dratavia.abc.nroom.aview

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.TextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.extensions.getDimensionFloat
import com.dratavia.abc.extensions.setInvisible
import com.dratavia.abc.utils.SharedPrefs
import com.dratavia.abc.view.CourseRelativeLayout
import java.util.concurrent.TimeUnit

class WrongWordsSubmit @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {
    private var timerDisposable: Disposable? = null
    private var doneAnimated = false
    private val frameAnimation = AnimationDrawable()
    /**
     * Filled once layout has run; its centre is the pivot for the wiggle and the anchor for the
     * frame animation.
     */
    private val visibleRect = Rect()
    /**
     * Persisted hint flag that defaults to true and is cleared for good only by dismissHint.
     */
    private var showDone = false

    init {
        tag = "wws_tv"
        isLongClickable = false
        text = "Done"
        typeface = AppConfig.demiBoldFont
        setTextColor(Color.WHITE)
        val textSize = context.getDimensionFloat(R.dimen.pt_25)
        // The dimension arrives in pixels, and setTextSize(Float) takes scaled units, so it is
        // divided by density; 50px at density 2 becomes 25.
        setTextSize(textSize / resources.displayMetrics.density)
        gravity = Gravity.CENTER
        background = resources.getDrawable(R.drawable.wrong_submit_bac)
        setInvisible()

        // Frames wrong_00001 to wrong_00029, with single digits zero-padded (i=5 gives
        // "wrong_00005"); 29 frames at 33 ms play for about 0.96 s once.
        for (i in 1..29) {
            val drawable = if (i < 10) "0$i" else "$i"
            val id = resources.getIdentifier("wrong_000$drawable", "drawable", context.packageName)
            frameAnimation.addFrame(resources.getDrawable(id), 33)
        }
        frameAnimation.isOneShot = true
        showDone = SharedPrefs.getBoolean("show_done", true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Posted so the rect is measured after layout; measuring straight away could give an empty
        // rect.
        post { getLocalVisibleRect(visibleRect) }
    }

    /**
     * Marks the animation as done for this view and, the first time only, persists
     * show_done=false.
     */
    fun dismissHint() {
        doneAnimated = true
        if (showDone) {
            showDone = false
            SharedPrefs.putBoolean("show_done", false)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        when (getVisibility()) {
            View.VISIBLE -> {
                timerDisposable?.dispose()
                // interval waits one period before its first tick, so ticks 0 to 9 land at 5 s
                // through 50 s; any earlier timer is disposed first so two never overlap.
                timerDisposable = Observable.interval(5, TimeUnit.SECONDS)
                        .take(10)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { time ->
                            time?.also {
                                // The frame animation plays only on tick 0, and only if this view
                                // has not shown it yet or the persisted hint is still on.
                                if (it == 0L && (!doneAnimated || showDone)) {
                                    parent?.also {
                                        if (visibility == View.VISIBLE) {
                                            (it as CourseRelativeLayout).showFrameAnimation(frameAnimation, "done_image", this.x + visibleRect.centerX(), this.y + visibleRect.centerY())
                                            doneAnimated = true
                                        }
                                    }
                                }
                            }
                            // Each tick swings 0 to 15 degrees about the visible centre and back,
                            // over three 100 ms passes in reverse mode.
                            val rotateAnimation = RotateAnimation(0f, 15f, visibleRect.centerX().toFloat(), visibleRect.centerY().toFloat())
                            rotateAnimation.repeatCount = 2
                            rotateAnimation.duration = 100
                            rotateAnimation.repeatMode = Animation.REVERSE
                            startAnimation(rotateAnimation)
                        }
            }

            // Stops the pending wiggles and takes the animation overlay off the parent so it does
            // not outlive the label.
            View.INVISIBLE, View.GONE -> {
                timerDisposable?.dispose()
                removeDoneImage()
            }
        }
    }

    override fun onDetachedFromWindow() {
        removeDoneImage()
        super.onDetachedFromWindow()
        timerDisposable?.dispose()
    }

    /**
     * Does nothing when the parent is not a CourseRelativeLayout or holds no view tagged
     * "done_image".
     */
    private fun removeDoneImage() {
        val parentView = parent as? CourseRelativeLayout
        parentView?.also { parent ->
            parent.findViewWithTag<View>("done_image")?.also { oldView ->
                parent.removeView(oldView)
            }
        }
    }
}
