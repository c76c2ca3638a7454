/*
 * Makes RecyclerView smooth scrolls stop with the target item centred rather than just brought
 * into view. smoothScrollToPosition starts a CenterSmoothScroller, whose calculateDtToFit ignores
 * the snap preference and returns the distance between the box centre and the view centre.
 */
package com.dratavia.abc.module.music

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * @describe 居中显示
 */
class CenterLayoutManager(context: Context, attributeSet: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
    LinearLayoutManager(context, attributeSet, defStyleAttr, defStyleRes) {
    private class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Example: box 0..1000 and view 100..300 give 500 - 200 = 300, which moves the view to
            // 400..600, centred.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val linearSmoothScroller: RecyclerView.SmoothScroller =
            CenterSmoothScroller(recyclerView.context)
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }
}
