/*
 * Supplies a load-more footer for SmartRefreshLayout as a plain View that draws nothing of its
 * own. It hands itself back as the footer view, moves with the content, refuses horizontal drag,
 * and leaves the drag, release, animation and state callbacks empty.
 */
package com.dratavia.module.home.lesson.course

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class LoadMoreFoot @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr),
    RefreshFooter {
    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate makes the footer slide along with the content rather than stay fixed.
        return SpinnerStyle.Translate
    }

    override fun onInitialized(kernel: RefreshKernel, extraSpace: Int, height: Int) {
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        // Returns true whatever noMoreData is, and keeps no state for it.
        return true
    }

    override fun setPrimaryColors(vararg colors: Int) {
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // A zero delay lets the layout close the footer as soon as loading ends.
        return 0
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {

    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun getView(): View {
        return this
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {

    }

}
