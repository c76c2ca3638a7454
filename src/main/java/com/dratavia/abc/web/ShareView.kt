/*
 * A share panel inflated from R.layout.share into this ConstraintLayout. Its close button runs
 * hideWithAnimation. That method slides the content out while the backing view fades from opaque
 * to clear over 300 ms. When the fade's callback runs, it removes this view from its parent
 * ViewGroup.
 */
package com.dratavia.abc.web

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratavia.abc.R
import com.dratavia.abc.extensions.animateAlpha

class ShareView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    init {
        val root = LayoutInflater.from(context).inflate(R.layout.share, this, true)
        val btnClose = root.findViewById<ImageView>(R.id.share_close)
        btnClose.setOnClickListener {
            hideWithAnimation()
        }
    }

    fun hideWithAnimation() {
        val content = findViewById<ConstraintLayout>(R.id.view)
        val animIn = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_out)
        content.startAnimation(animIn)

        val view = findViewById<View>(R.id.share_v_bac)
        // Removal happens only in the fade's completion block, after the 300 ms animation ends.
        view.animateAlpha(1f, 0f, 300L) {
            (this.parent as ViewGroup).removeView(this)
        }
    }
}
