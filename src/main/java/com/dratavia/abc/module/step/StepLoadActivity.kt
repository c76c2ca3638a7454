/*
 * Shows a loading screen whose progress bar and pop view are driven by an 8-second animator from 0
 * to 980, with a Lottie animation chosen by the "jsonName" extra. The screen closes when the load
 * success broadcast arrives, when it is paused, or when the user taps the back view, which is
 * shown only after the animator ends. The system back press is ignored.
 */
package com.dratavia.abc.module.step

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratavia.abc.module.step.databinding.StepActivityLoadBinding
import com.dratavia.module.basic.BaseActivity
import com.dratavia.module.basic.BaseViewModel
import com.dratavia.module.basic.application.BaseApplication
import com.dratavia.module.basic.extension.show
import settings.AppSettings
import util.ImageLoader

class StepLoadActivity : BaseActivity<BaseViewModel, StepActivityLoadBinding>(), ValueAnimator.AnimatorUpdateListener {
    private val viewModel: BaseViewModel by viewModels()
    private val maxRightMargin = ImageLoader.getDimenPixelSize(BaseApplication.context, if (AppSettings.isTablet()) R.dimen.pt_600 else R.dimen.pt_400)
    private val bottomMargin = ImageLoader.getDimenPixelSize(BaseApplication.context, if (AppSettings.isTablet()) R.dimen.pt_15 else R.dimen.pt_5)

    /**
     * The animator stops at 980, short of the 1000 that onAnimationUpdate uses as the full scale.
     */
    private val animator: ValueAnimator = ValueAnimator.ofInt(0, 980).apply {
        duration = 8000

        addUpdateListener(this@StepLoadActivity)

        addListener(object : Animator.AnimatorListener{
            override fun onAnimationEnd(animation: Animator) {
                binding.back?.show()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
    }

    override fun onBindingReady() {
        binding.lottie.setAnimation("step_load/${intent.getStringExtra("jsonName")}.json")

        animator.start()

        binding.back.setOnClickListener {
            ImageLoader.sendBroadcast(this, "com.dratavia.abc.activity.close")
            finish()
        }
    }

    override fun getReceiverActions() = arrayOf("com.dratavia.abc.load.success")

    override fun dispatchIntentToFragments(intent: Intent?) {
        if (intent?.action == "com.dratavia.abc.load.success") {
            // This check skips the work when the activity is already finishing. The animator is
            // cancelled before finish so its updates stop.
            if (!isFinishing) {
                animator.cancel()
                finish()
            }
        }
    }

    override fun isPortraitDevice(): Boolean = true

    override fun getPortraitExtra(): Boolean? = null

    override fun inflateBinding(inflater: LayoutInflater): StepActivityLoadBinding = StepActivityLoadBinding.inflate(inflater)

    override fun onBackPressed() {
        // Back is ignored while loading
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        binding.progressBar?.progress = animation.animatedValue as Int
        binding.pop?.run {
            val params = this.layoutParams as ConstraintLayout.LayoutParams
            // The right margin shrinks as progress grows: at 490 it is 51% of maxRightMargin, and
            // at 980 it is 2%.
            params.setMargins(0, 0, (maxRightMargin * (1 - binding.progressBar.progress / 1000f)).toInt(), bottomMargin)
            layoutParams = params
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        animator.cancel()
    }

    override fun onPause() {
        super.onPause()

        // Leaving the foreground ends the loading screen instead of letting it resume later.
        finish()
    }
}
