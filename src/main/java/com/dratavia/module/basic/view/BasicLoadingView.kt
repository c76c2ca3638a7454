/*
 * Runs a suspend block on the main thread once the view is attached, showing an animated loading
 * image while it runs. When the block finishes the overlay removes itself from its parent. When it
 * throws, the overlay switches to an error group with a retry button that reruns the block, and it
 * passes the error to the optional callback. The view starts fully transparent and only becomes
 * visible after 300 ms, so a block that finishes sooner removes it before it is ever seen.
 * Detaching stops the animation and cancels the running job.
 */
package com.dratavia.module.basic.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratavia.module.basic.databinding.BasicViewNetErrorBinding
import com.dratavia.module.basic.extension.hide
import com.dratavia.module.basic.extension.removeFromParent
import com.dratavia.module.basic.extension.show
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Basic Loading View
 * @param context Context
 * @param textColorBlack Boolean
 * @param net Response net request block
 * @param errorCallback Response net request error block, optional
 */
class BasicLoadingView(
    context: Context,
    val net: (suspend () -> Unit),
    val errorCallback: ((Throwable) -> Unit)? = null,
    textColorBlack: Boolean,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Set as every instance's view tag in init.
         */
        val TAG = "basic_loading_view"
    }

    private val binding: BasicViewNetErrorBinding
    /**
     * Job of the most recent doNet call; onDetachedFromWindow cancels it.
     */
    private var netJob: Job? = null

    init {
        binding = BasicViewNetErrorBinding.inflate(LayoutInflater.from(context), this, true)
        tag = TAG

        // The layout's text colour is kept unless textColorBlack is false, which switches it to
        // white.
        if (!textColorBlack)
            binding.retryTitle.setTextColor(Color.WHITE)
        // 先隐藏, 延迟300ms后再显示
        alpha = 0f
        MainScope().launch {
            delay(300)
            alpha = 1f
        }
    }

    private fun doNet() {
        // MainScope dispatches on the main thread, so net runs there unless it changes context
        // itself.
        netJob = MainScope().launch {
            binding.apply {
                val loadingImage = this.loadingImage
                val errorGroup = errorGroup

                (loadingImage.drawable as AnimationDrawable).start()
                loadingImage.show()
                errorGroup.hide()

                try {
                    net.invoke()
                    removeFromParent()
                } catch (e: CancellationException) {
                    e.printStackTrace()
                } catch (e: Throwable) {
                    e.printStackTrace()
                    loadingImage.hide()
                    errorGroup.show()
                    errorCallback?.invoke(e)
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // 开始网络请求
        doNet()
        // 设置网络异常重试按钮
        binding.retryButton.setOnClickListener {
            // Each retry starts a new doNet run and replaces netJob.
            doNet()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        (binding.loadingImage.drawable as AnimationDrawable).stop()
        netJob?.cancel()
    }
}
