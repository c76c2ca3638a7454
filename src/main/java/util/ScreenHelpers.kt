package util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.view.View
import androidx.annotation.DimenRes

/** dp to pixels on this device's screen density (rounded). */
object DpUtils {
    @JvmStatic
    fun dp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}

/** A dimension resource in pixels. */
fun Context.dimenFloat(@DimenRes id: Int): Float = resources.getDimension(id)

/** A dimension resource in whole pixels (for sizes). */
fun Context.dimenPixels(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

/** This many dp, in pixels. */
val Int.dp: Int get() = DpUtils.dp(this)

fun Int.dpToPx(): Int = DpUtils.dp(this)

/** Gives [view] the height of the status bar (see [ImageLoader.fitStatusBar]). */
fun Context.fitStatusBar(view: View?) {
    if (view != null) ImageLoader.fitStatusBar(this, view)
}

/** Whether the system is in night (dark) mode. */
fun isDarkTheme(): Boolean =
    Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
