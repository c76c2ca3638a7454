/*
 * Card layout that fills a title, mark, image and scrolling marquee from an Activity, and hides
 * itself when given null. Once the marquee has been started with the scrollbar texts, a posted
 * callback hooks its outgoing animation. Each time that animation starts, the image of a randomly
 * chosen scrollbar entry is loaded into the user icon.
 */
package com.dratavia.module.home.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratavia.module.basic.extension.loadIcon
import com.dratavia.module.basic.extension.loadImage
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.home.bean.Activity
import com.dratavia.module.home.databinding.HomeViewCardImageButtonBinding

/**
 * @Description:    带图片和按钮的卡片
 */
class HomeCardWithImageAndButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated and attached to this layout at construction, so the child views exist before
     * setActivity is called.
     */
    private val binding = HomeViewCardImageButtonBinding.inflate(LayoutInflater.from(context), this, true)

    fun setActivity(activity: Activity?) {
        // Visibility is set before the null check so that a null activity hides the card.
        setVisibleOrGone(activity != null)
        activity ?: return
        binding.title.text = activity.title
        binding.mark.text = activity.mark
        binding.image.loadImage(activity.image)
        binding.scrollbars.setVisibleOrGone(!activity.scrollbars.isNullOrEmpty())
        activity.scrollbars?.let { scrollbars ->
            binding.marquee.startWithList(scrollbars.map { it.text })
            // Posting defers the listener hookup until after startWithList has returned.
            binding.marquee.post {
                bindScrollbarAnimation(this, activity)
            }
        }
    }

    private fun bindScrollbarAnimation(card: HomeCardWithImageAndButton, activity: Activity) {
        // An Animation holds only one listener, so each setActivity call replaces the previous one
        // with a listener bound to the latest activity.
        card.binding.marquee.outAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                // show the icon of a randomly chosen scrollbar entry
                card.binding.homeCardUserIcon.loadIcon(activity.scrollbars?.random()?.image)
            }

            override fun onAnimationEnd(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
    }
}
