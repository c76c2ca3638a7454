package utils

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Clips this view to a rounded rectangle of corner [radius] pixels. */
fun View.setRoundRadius(radius: Int) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) = outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
    }
    clipToOutline = true
}
