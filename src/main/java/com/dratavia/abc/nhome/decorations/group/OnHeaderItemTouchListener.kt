package com.dratavia.abc.nhome.decorations.group

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Makes the headers that a GroupItemDecoration draws tappable: a single tap inside a drawn header
 * clicks that header view (whose listener the decoration set) and is not passed to the items.
 */
class OnHeaderItemTouchListener(recyclerView: RecyclerView, private val decoration: GroupItemDecoration) : RecyclerView.SimpleOnItemTouchListener() {

    private val detector = GestureDetector(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val header = decoration.findHeaderAt(e.x.toInt(), e.y.toInt()) ?: return false
            header.performClick()
            return true
        }
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val onHeader = decoration.findHeaderAt(e.x.toInt(), e.y.toInt()) != null
        return if (onHeader) detector.onTouchEvent(e) && e.action == MotionEvent.ACTION_UP else false
    }
}
