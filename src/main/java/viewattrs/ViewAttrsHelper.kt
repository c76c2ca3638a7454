/*
 * Applies a layout's rolling attributes to a ViewFlipper. The interval sets how often the view
 * flips. The duration is written to both its in and out animations. An attribute missing from the
 * set leaves the view's own value as it was.
 */
package viewattrs

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewFlipper
import com.dratavia.module.home.R

/** Applies the rolling attributes of a layout (R.styleable.VerticalRollingLayout) to a flipping view. */
object ViewAttrsHelper {
    @JvmStatic
    fun apply(view: ViewFlipper, context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalRollingLayout)
        if (typedArray.hasValue(R.styleable.VerticalRollingLayout_rolling_interval)) {
            view.setFlipInterval(typedArray.getInt(R.styleable.VerticalRollingLayout_rolling_interval, 3500))
        }
        if (typedArray.hasValue(R.styleable.VerticalRollingLayout_rolling_duration)) {
            val duration = typedArray.getInt(R.styleable.VerticalRollingLayout_rolling_duration, 1000).toLong()
            // An animation that is null is skipped. The defaults 3500 and 1000 are never read,
            // because hasValue is checked first.
            view.inAnimation?.duration = duration
            view.outAnimation?.duration = duration
        }
        typedArray.recycle()
    }
}
