/*
 * A nested vertical scroll view that fires a refresh listener when a swipe ends while the view is
 * at the very top. Layout records the height of the single child with its margins. Scroll
 * callbacks store the vertical offset and forward every change to an optional listener. The
 * release of a touch uses that offset, the touch slop and the `load` and `enable` flags to decide
 * whether to call onRefresh. The view never changes `load` itself.
 */
package com.dratavia.abc.nhome.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

import androidx.core.widget.NestedScrollView

class ContentVerticalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.core.R.attr.nestedScrollViewStyle
) : NestedScrollView(context, attrs, defStyleAttr) {

    var onLoadDataListener: RefreshListener? = null
    private var onScrollChangedListener: InsetsListener? = null

    private var contentHeight: Int = 0

    private var scrollY: Int = 0

    var load: Boolean = false

    private var touchStartY: Float = 0f

    private var dragging: Boolean = false

    var enable: Boolean = true

    /**
     * The scroll listener can only be set through this method, since its property is private.
     */
    fun setOnScrollChangedListener(listener: InsetsListener) {
        onScrollChangedListener = listener
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // This expects a child at index 0 whose layout params are FrameLayout.LayoutParams. The
        // stored height includes its top and bottom margins.
        getChildAt(0).let {
            val params = it.layoutParams as FrameLayout.LayoutParams
            contentHeight = it.height + params.topMargin + params.bottomMargin
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartY = event.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                dragging = true
            }
            MotionEvent.ACTION_UP -> {
                // The swipe distance is the absolute vertical gap, so dragging up or down past the
                // slop both count.
                val diffY = Math.abs(event.y - touchStartY)
                val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
                // Released after a swipe while scrolled to the top
                if (diffY > touchSlop && scrollY == 0 && !load && enable) {
                    onLoadDataListener?.onRefresh()
                }
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
        super.onScrollChanged(left, top, oldLeft, oldTop)
        // This stores the offset that the top-of-content test reads at touch release.
        scrollY = top
        onScrollChangedListener?.onInsetsChanged(left, top, oldLeft, oldTop)
    }
}
