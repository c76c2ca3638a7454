/*
 * A horizontal scroll view that asks a listener to load more data when a swipe ends while the
 * content is scrolled to its right end. Layout records the full width of the single child, scroll
 * callbacks track the offset and pass it on, and the release of a touch compares the two. The view
 * never changes `load`, so the listener's owner has to set it during a load and clear it
 * afterwards.
 */
package com.dratavia.abc.nhome.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.HorizontalScrollView

class ContentHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.horizontalScrollViewStyle
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    var onLoadDataListener: RefreshListener? = null
    var onScrollChangedListener: InsetsListener? = null

    private var contentWidth: Int = 0

    private var scrollX: Int = 0

    var load: Boolean = false

    private var touchStartX: Float = 0f

    private var dragging: Boolean = false

    var enable: Boolean = true

    /**
     * This expects a child at index 0. The recorded width includes its horizontal margins, so the
     * end test matches the real scroll range.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        getChildAt(0).let {
            val params = it.layoutParams as FrameLayout.LayoutParams
            contentWidth = it.width + params.leftMargin + params.rightMargin
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = event.x
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                dragging = true
            }
            MotionEvent.ACTION_UP -> {
                // A move counts as a swipe only if the finger ended farther from its start than
                // the system touch slop, so a tap at the end does not load.
                val diffX = Math.abs(event.x - touchStartX)
                val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
                // Released after a swipe while scrolled to the end of the content
                if (diffX > touchSlop && contentWidth > 0 &&
                        scrollX + width >= contentWidth && !load && enable
                ) {
                    onLoadDataListener?.onRefresh()
                }
            }
        }
        // Handling always falls through to the base class, so normal scrolling and flinging go on.
        return super.onTouchEvent(event)
    }

    override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
        super.onScrollChanged(left, top, oldLeft, oldTop)
        // The offset is cached here for the end-of-content test in onTouchEvent.
        scrollX = left
        onScrollChangedListener?.onInsetsChanged(left, top, oldLeft, oldTop)
    }
}
