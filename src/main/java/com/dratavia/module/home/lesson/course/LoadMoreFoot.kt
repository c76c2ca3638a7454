package com.dratavia.module.home.lesson.course

import android.content.Context
import android.util.AttributeSet
import android.view.View
import ra.c_2
import ra.e_2
import ra.f
import sa.b_2

/**
 * Returns itself from getView and draws nothing. Every state and drag callback is empty.
 */
class LoadMoreFoot @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr),
    c_2 {
    override fun getSpinnerStyle(): sa.c_2 {
        return sa.c_2.f
    }

    override fun a(kernel: e_2, extraSpace: Int, height: Int) {
    }

    /**
     * Returns true whatever noMoreData is.
     */
    override fun c(noMoreData: Boolean): Boolean {
        return true
    }

    override fun setPrimaryColors(vararg colors: Int) {
    }

    /**
     * Always returns 0.
     */
    override fun d(refreshLayout: f, success: Boolean): Int {
        return 0
    }

    override fun h(refreshLayout: f, oldState: b_2, newState: b_2) {

    }

    override fun i(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun getView(): View {
        return this
    }

    /**
     * Always returns false.
     */
    override fun j(): Boolean {
        return false
    }

    override fun m(refreshLayout: f, height: Int, maxDragHeight: Int) {

    }

    override fun o(refreshLayout: f, height: Int, maxDragHeight: Int) {

    }

    override fun p(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {

    }

}
