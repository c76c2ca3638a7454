/*
 * Load-more footer for SmartRefreshLayout that shows the same frame animation as the header, with
 * 10 dp of bottom padding. The animation starts in onStartAnimator and stops 800 ms after
 * onFinish. When there is no more data, the footer becomes invisible. Most other callbacks are
 * empty.
 */
package com.dratavia.module.basic.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.dratavia.module.basic.R
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class TaotaoLoadingFooter @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr), RefreshFooter {

    init {
        setImageResource(R.drawable.taotao_loading)
        // Converts 10 dp to pixels by multiplying by the density; for example, a density of 3
        // gives 30 px.
        setPadding(0, 0, 0, (context.resources.displayMetrics.density * 10).toInt())
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // The drawable must be an AnimationDrawable, or the cast throws. The 500 ms finish delay
        // comes before the stop at 800 ms.
        postDelayed({ (drawable as AnimationDrawable).stop() }, 800)
        return 500
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        // INVISIBLE keeps the footer's space in the layout, while GONE would collapse it.
        // Returning true reports that this footer handled the state.
        visibility = if (noMoreData) View.INVISIBLE else View.VISIBLE
        return true
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun getView(): View {
        return this
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {

    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        (drawable as AnimationDrawable).start()
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {

    }
}
