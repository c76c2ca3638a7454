/*
 * Runs the same loading animation as a fragment. An 8-second animator from 0 to 980 updates the
 * progress bar and the pop view's right margin, and it shows the back view when it ends. The
 * Lottie file comes from the "jsonName" argument and defaults to "look". Back finishes the host
 * activity, and unlike the activity, no success broadcast is handled here.
 */
package com.dratavia.abc.module.step

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.dratavia.abc.module.step.databinding.StepActivityLoadBinding
import com.dratavia.module.basic.application.BaseApplication
import com.dratavia.module.basic.extension.show
import settings.AppSettings
import util.ImageLoader

class StepLoadFragment: Fragment(), ValueAnimator.AnimatorUpdateListener {
    private var _binding: StepActivityLoadBinding? = null
    /**
     * Reading this throws until onCreateView has set _binding, so the animator callbacks depend on
     * the view existing.
     */
    val binding: StepActivityLoadBinding
        get() = _binding!!

    private val animator: ValueAnimator = ValueAnimator.ofInt(0, 980).apply {
        duration = 8000

        addUpdateListener(this@StepLoadFragment)

        addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                binding.back?.show()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
    }
    val maxRightMargin = ImageLoader.getDimenPixelSize(BaseApplication.context, if (AppSettings.isTablet()) R.dimen.pt_600 else R.dimen.pt_400)
    val bottomMargin = ImageLoader.getDimenPixelSize(BaseApplication.context, if (AppSettings.isTablet()) R.dimen.pt_15 else R.dimen.pt_5)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The animation starts here, after onCreateView, so the binding is already set.
        binding.lottie.setAnimation("step_load/${arguments?.getString("jsonName") ?: "look"}.json")

        animator.start()

        binding.back.setOnClickListener {
            activity?.finish()
        }
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        binding.progressBar?.progress = animation.animatedValue as Int
        binding.pop?.run {
            val params = this.layoutParams as ConstraintLayout.LayoutParams
            params.setMargins(0, 0, (maxRightMargin * (1 - binding.progressBar.progress / 1000f)).toInt(), bottomMargin)
            layoutParams = params
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StepActivityLoadBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling when the view is destroyed stops updates that would otherwise touch the
        // binding of a destroyed view.
        animator.cancel()
    }
}
