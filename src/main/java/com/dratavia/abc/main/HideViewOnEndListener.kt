/*
 * Animation listener that hides its view once the animation ends and ignores start and repeat
 * events.
 */
package com.dratavia.abc.main

import android.view.View
import android.view.animation.Animation
import com.dratavia.abc.extensions.hide

class HideViewOnEndListener(val view: View) : Animation.AnimationListener {
    override fun onAnimationRepeat(p0: Animation) {}
    override fun onAnimationEnd(p0: Animation) = view.hide()
    override fun onAnimationStart(p0: Animation) {}
}
