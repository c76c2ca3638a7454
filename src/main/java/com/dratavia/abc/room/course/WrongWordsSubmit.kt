/*
 * Plays a one-shot frame animation over this text view after a delay, drawn by the
 * CourseRelativeLayout parent in a separate view tagged "wws_tv". playWithDelay waits on a
 * background timer, builds the frames off the main thread, then hands them to the parent on the
 * main thread. Detaching the view or hiding it with GONE cancels a pending run and removes the
 * tagged animation view. The played flag keeps a finished animation from being started again.
 */
package com.dratavia.abc.room.course

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import com.dratavia.abc.view.CourseRelativeLayout
import java.util.concurrent.TimeUnit

class WrongWordsSubmit @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attributeSet, defStyleAttr) {

    init {
        // Long clicks are turned off for this view.
        isLongClickable = false
    }

    private var disposable: Disposable? = null
    /**
     * Set only after the parent has received the animation, so calls made before then still start
     * a new timer.
     */
    private var played = false
    fun playWithDelay(delay: Long) {
        if (!played) {
            disposable = Observable.timer(delay, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .filter(Predicate<Long> {
                        // The frames are built only if, when the delay ends, the view is still
                        // attached to a parent and visible; otherwise nothing is emitted and
                        // played stays false.
                        return@Predicate parent != null && visibility == View.VISIBLE
                    })
                    .map({ _ ->
                        return@map AnimationDrawable().apply {
                            for (i in 1..29) {
                                // The index is zero-padded to two digits, so i = 5 gives
                                // "wrong_00005" and i = 12 gives "wrong_00012".
                                val resId = resources.getIdentifier("wrong_000" + if (i < 10) "0$i" else "$i", "drawable", context.packageName)
                                // 29 frames at 33 ms each run for about 957 ms.
                                addFrame(resources.getDrawable(resId), 33)
                            }
                            isOneShot = true
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<AnimationDrawable> {
                        val rect = Rect()
                        // The visible part of this view in its own coordinates is passed to the
                        // parent along with its x and y position.
                        getLocalVisibleRect(rect)

                        (parent as CourseRelativeLayout).addAnimationView(it, rect, "wws_tv", x, y)
                        played = true
                    })
        }
    }

    /**
     * The tagged animation view lives in the parent, not in this view, so it has to be removed
     * separately here.
     */
    override fun onDetachedFromWindow() {
        disposable?.dispose()
        (parent as? CourseRelativeLayout)?.findViewWithTag<View>("wws_tv")?.let {
            (parent as CourseRelativeLayout).removeView(it)
        }
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Only GONE cancels and cleans up. INVISIBLE leaves a pending timer running, and that run
        // is then dropped by the visibility filter.
        if (visibility == View.GONE) {
            disposable?.dispose()
            (parent as? CourseRelativeLayout)?.findViewWithTag<View>("wws_tv")?.let {
                (parent as CourseRelativeLayout).removeView(it)
            }
        }
    }
}
