/*
 * Wraps a horizontal RecyclerView with a PagerSnapHelper and lays a row of dots over its bottom
 * centre. An inline decoration adds itemSpace to the left of every card, and setItemSpace
 * invalidates the decorations so a new value also reaches cards already laid out. updateIndicator
 * rebuilds the dots whenever the adapter is set, the indicator is switched on or off, or a scroll
 * comes to rest. Because the snap helper settles each scroll on a card, the red dot follows the
 * card left in view.
 */
package com.dratavia.abc.nhome.views.banner

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.R

/**
 * Horizontal banner strip: a snapping list of the adapter's cards, with a space before each card
 * and, when asked for, a row of dots that marks the card in front.
 */
class BannerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val recyclerView = RecyclerView(context)
    private val indicator = LinearLayout(context)
    private var itemSpace = 0
    private var showIndicator = false
    private var bannerGravity = Gravity.CENTER

    init {
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Every card, the first included, gets the space on its left and none on its
                // right.
                outRect.left = itemSpace
            }
        })
        // Snapping makes each fling stop on a settled card; the idle callback below then reads
        // which card that is.
        PagerSnapHelper().attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) updateIndicator()
            }
        })
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Added after the list, so the dots are drawn on top of the cards.
        addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        indicator.visibility = View.GONE
    }

    fun setItemSpace(space: Int) {
        itemSpace = space
        recyclerView.invalidateItemDecorations()
    }

    fun setShowIndicator(show: Boolean) {
        showIndicator = show
        updateIndicator()
    }

    /** Gravity.LEFT starts the first card at the item space; any other value centres a lone card. */
    fun setBannerGravity(gravity: Int) {
        bannerGravity = gravity
        (recyclerView.layoutParams as LayoutParams).gravity = gravity
        // With LEFT the list fills the width, so the cards start at the left edge. Otherwise the
        // list wraps its content, so a single card sits where the gravity puts it.
        recyclerView.layoutParams.width = if (gravity == Gravity.LEFT) LayoutParams.MATCH_PARENT else LayoutParams.WRAP_CONTENT
        recyclerView.requestLayout()
    }

    fun setAdapter(adapter: BannerAdapter) {
        recyclerView.adapter = adapter
        updateIndicator()
    }

    private fun updateIndicator() {
        val count = recyclerView.adapter?.itemCount ?: 0
        // Dots show only when the switch is on and there are at least two cards; with one card or
        // none the row stays hidden.
        indicator.visibility = if (showIndicator && count > 1) View.VISIBLE else View.GONE
        if (indicator.visibility != View.VISIBLE) return
        // When no card is fully visible, findFirstCompletelyVisibleItemPosition gives -1, which is
        // clamped to the first dot.
        val current = (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition().coerceAtLeast(0)
        // The dots are rebuilt from scratch each time, so a changed item count is picked up. For
        // example, three cards with the second in front give gray, red, gray.
        indicator.removeAllViews()
        for (i in 0 until count) {
            indicator.addView(ImageView(context).apply {
                setImageResource(if (i == current) R.drawable.red_dot else R.drawable.gray_dot)
                // The padding is in raw pixels, not dp.
                setPadding(4, 4, 4, 4)
            })
        }
    }
}
