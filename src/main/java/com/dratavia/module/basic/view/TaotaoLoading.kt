/*
 * Pull-to-refresh header for SmartRefreshLayout that shows the taotao_loading frame animation. The
 * view can be rotated by rotate degrees when attached. onStartAnimator starts the animation, and
 * the animation stops 800 ms after onFinish. Most other callbacks are empty.
 */
package com.dratavia.module.basic.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.dratavia.module.basic.R
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class TaotaoLoading(
        context: Context,
        val rotate: Float = 0f,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : ImageView(context, attrs, defStyleAttr), RefreshHeader {

    /**
     * Creates the header without rotation.
     */
    constructor(context: Context) : this(context, 0f, null, 0)

    init {
        setImageResource(R.drawable.taotao_loading)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Applied on every attach, so it replaces any rotation set earlier.
        rotation = rotate
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // The drawable resource must be an AnimationDrawable, or the cast throws. Frames stop 800
        // ms later, after the 500 ms returned here as the finish delay, so they keep moving while
        // the header closes.
        postDelayed({ (drawable as AnimationDrawable).stop() }, 800)
        return 500
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate moves the header along with the content.
        return SpinnerStyle.Translate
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
