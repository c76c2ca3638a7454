/*
 * When an animation ends, this listener takes the dragged ImageView held in the shared reference
 * off the root ConstraintLayout. It then turns paging on the GiftViewPager and the title controls
 * back on. Start and repeat callbacks do nothing.
 */
package com.dratavia.abc.gift

import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratavia.abc.R
import kotlin.jvm.internal.Ref

class GiftAnimationResetListenerCopy(
    private val dragImage: Ref.ObjectRef<*>,
    private val activity: GiftActivity
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
    }

    /**
     * The left and right title views go through safe casts and are skipped when missing; the other
     * lookups cast directly and throw if the view is not found.
     */
    override fun onAnimationEnd(animation: Animation) {
        (activity.findViewById(R.id.constraintlayout) as ConstraintLayout).removeView(dragImage.element as ImageView)
        (activity.findViewById(R.id.gift_viewpager) as GiftViewPager).slide = true
        (activity.findViewById(R.id.gift_title_ll2) as View).isEnabled = true
        (activity.findViewById(R.id.gift_title_right) as? View)?.isEnabled = true
        (activity.findViewById(R.id.gift_title_left) as? View)?.isEnabled = true

    }

    override fun onAnimationRepeat(animation: Animation) {
    }
}
