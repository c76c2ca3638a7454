/*
 * Shows a countdown label that ticks once per second from totalSeconds down to 1 and turns red
 * below 10. It places itself inside its RelativeLayout parent at the fractional position held by
 * cutDown. When the remaining count reaches one less than cutDown.time, it asks the
 * CourseRelativeLayout parent to finish the countdown and removes itself. The timer subscription
 * lives in disposable and is disposed when the view leaves the window.
 */
package com.dratavia.abc.room.course

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import com.dratavia.abc.R
import com.dratavia.abc.view.CourseRelativeLayout
import com.dratavia.model.pojo.Countdown
import java.util.concurrent.TimeUnit

@SuppressLint("ViewConstructor")
class TimeOutTextView(context: Context, totalSeconds: Int, cutDown: Countdown, endListener: (() -> Unit)?) : TextView(context) {

    /**
     * Created in init and disposed only in onDetachedFromWindow, so the ticks stop once the view
     * is removed.
     */
    private val disposable: Disposable
    private val density = context.resources.displayMetrics.density

    init {
        // Deferred with post so the parent has been laid out and its width and height are nonzero
        // when the fractional position is scaled.
        post {
            // cutDown.pos holds fractions of the parent size, e.g. x 0.5 in a 1000px-wide parent
            // gives x = 500.
            x = cutDown.pos.x * (parent as RelativeLayout).width
            y = cutDown.pos.y * (parent as RelativeLayout).height
            width = (48 * density).toInt()
            val drawable = context.resources.getDrawable(R.drawable.timer)
            drawable.setBounds(0, 0, 50, 58)
            setCompoundDrawables(drawable, null, null, null)
            compoundDrawablePadding = (5 * density).toInt()
        }
        textSize = 18f
        gravity = Gravity.CENTER_HORIZONTAL
        // The ticks run 0 to totalSeconds-1, so the shown values run from totalSeconds down to 1
        // and never reach 0. For example, totalSeconds 30 and cutDown.time 5 fire the finish call
        // and remove the view when 4 is shown.
        disposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(totalSeconds.toLong())
                .map(RemainingMapper(totalSeconds))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> { remaining ->
                    if (remaining != 0L && remaining == cutDown.time.toLong() - 1) {
                        (parent as CourseRelativeLayout).onCountdownFinished(cutDown) {
                            endListener?.invoke()
                        }
                        (parent as RelativeLayout).removeView(this)
                    }
                    // This still runs after the view has removed itself, so the final value is
                    // written to the detached label.
                    setTextColor(if (remaining < 10) Color.RED else Color.BLACK)
                    text = remaining.toString()
                })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposable.dispose()
    }

    // Turns the elapsed tick count into the seconds left.
    private class RemainingMapper(private val totalSeconds: Int) : Function<Long, Long> {
        /**
         * o is the tick index, so totalSeconds 30 maps tick 0 to 30 and tick 29 to 1.
         */
        override fun apply(o: Long): Long {
            return totalSeconds - o
        }
    }
}
