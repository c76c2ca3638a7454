/*
 * Turns touches on the gift list into either a list scroll or a drag of one item, showing a
 * floating copy of the item's image under the finger during a drag. On each ACTION_DOWN,
 * dispatchTouchEvent calls selectItemAt to record the pressed item. Later moves decide between
 * dragging and scrolling, placeMovingImage follows the finger, and release passes the drawable,
 * holder and drop point to touchMoveItemEnd. playHintAnimation reuses the same selection and
 * placement to slide a finger image between two rects. Meanwhile interceptAll keeps touches from
 * the children until HideImageRunnable clears it.
 */
package com.dratavia.module.gift

import android.animation.Animator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.module.basic.extension.hide
import com.dratavia.module.basic.extension.show
import settings.AppSettings
import util.dimenPixels as getResDimensionPixelSize
import kotlin.math.abs

class GiftRootView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    val paint: Paint
    private var dragDrawable: Drawable? = null
    private var selectedHolder: GiftActivity.IGiftViewHolder? = null
    private var scrolling = false
    private var dragging = false
    private var touchingItem = false
    private var downX = 0f
    private var downY = 0f
    private val hitRect: RectF
    /**
     * While true, onInterceptTouchEvent claims every event, so children such as the list get no
     * input during the hint animation.
     */
    private var interceptAll = false

    /**
     * Called when a drag ends, with the dragged drawable, its holder and the pointer position in
     * this layout's coordinates.
     */
    var touchMoveItemEnd: ((drawable: Drawable?, holder: GiftActivity.IGiftViewHolder?, x: Float, y: Float) -> Unit)? = null
    var touchDownListener: (() -> Unit)? = null

    init {
        // A ViewGroup skips drawing itself by default, so this lets the layout's own draw pass
        // run.
        this.setWillNotDraw(false)
        hitRect = RectF()
        paint = Paint()
        paint.color = Color.RED
        paint.strokeWidth = 10f
    }

    /**
     * Records the press point and the list item under it. recyclerView.x and y are offsets within
     * its parent, so subtracting them gives RecyclerView-local coordinates only while the list is
     * a direct child of this layout.
     */
    private fun selectItemAt(x: Float, y: Float) {
        val recyclerView = findViewById<RecyclerView>(R.id.giftRecyclerView)
        hitRect.set(recyclerView.x,
                recyclerView.y,
                recyclerView.x + recyclerView.width,
                recyclerView.y + recyclerView.height)
        downX = x
        downY = y
        var foundView: View? = recyclerView.findChildViewUnder(x - recyclerView.x, downY - recyclerView.y)
        // Cleared first so a press on empty space keeps nothing from the previous gesture.
        selectedHolder = null
        dragDrawable = null

        foundView?.let {
            val imageView = it.findViewById<ImageView>(R.id.giftItemImage)
            dragDrawable = imageView?.drawable
            // The cast throws if the list's holder does not implement IGiftViewHolder.
            selectedHolder = recyclerView.getChildViewHolder(it) as GiftActivity.IGiftViewHolder
        }

        // touchingItem is true only when the point lies inside the list's bounds and an item was
        // found there.
        touchingItem = (hitRect.contains(downX, downY) and (selectedHolder != null))
        // Finished or locked items are forced into scroll mode, so the move logic never drags
        // them.
        if (selectedHolder?.getItem()?.finish == true || selectedHolder?.getItem()?.locked == true) {
            scrolling = true
        }
    }

    /**
     * Centres the moving image on (x, y) from its current size. For example, a 200-px-wide view at
     * x = 500 gets a left edge of 400. Only the first call while the view is GONE sets its
     * background and size; later calls only move it.
     */
    private fun placeMovingImage(x: Float, y: Float): Pair<Int, Int> {
        val moveView = findViewById<ImageView>(R.id.giftItemMovingImage)
        moveView.x = x - moveView.width / 2
        moveView.y = y - moveView.height / 2
        if (moveView.visibility == View.GONE) {
            moveView.background = dragDrawable
            moveView.show()
            val layoutParam: LayoutParams = moveView.layoutParams as LayoutParams
            var imageId: Int? = null
            if (selectedHolder?.isEnabled() == true) {
                imageId = selectedHolder?.getItem()?.imageId
            } else {
                imageId = selectedHolder?.getItem()?.imageId
            }
            // Enabled and disabled holders use different size tables keyed by imageId. An id not
            // listed keeps whatever size the layout params already had. Large screens take the
            // larger dimension of each pair.
            if (selectedHolder?.isEnabled() == true) {
                when (imageId) {
                    1, 3, 5 -> {
                        layoutParam.width = context.getResDimensionPixelSize(if (AppSettings.isLargeScreen()) R.dimen.pt_200 else R.dimen.pt_133)
                        layoutParam.height = context.getResDimensionPixelSize(if (AppSettings.isLargeScreen()) R.dimen.pt_175 else R.dimen.pt_116)
                    }
                    2 -> {
                        layoutParam.width = context.getResDimensionPixelSize(if (AppSettings.isLargeScreen()) R.dimen.pt_250 else R.dimen.pt_168)
                        layoutParam.height = context.getResDimensionPixelSize(if (AppSettings.isLargeScreen()) R.dimen.pt_150 else R.dimen.pt_101)
                    }
                    4, 6 -> {
                        layoutParam.width = context.getResDimensionPixelSize(if (AppSettings.isLargeScreen()) R.dimen.pt_225 else R.dimen.pt_150)
                        layoutParam.height = context.getResDimensionPixelSize(if (AppSettings.isLargeScreen()) R.dimen.pt_150 else R.dimen.pt_100)
                    }
                }
            } else {
                when (imageId) {
                    1, 4 -> {
                        layoutParam.width = context.getResDimensionPixelSize(if (AppSettings.isLargeScreen()) R.dimen.pt_325 else R.dimen.pt_217)
                        layoutParam.height = context.getResDimensionPixelSize(if (AppSettings.isLargeScreen()) R.dimen.pt_150 else R.dimen.pt_100)
                    }
                    2, 3 -> {
                        layoutParam.width = context.getResDimensionPixelSize(if (AppSettings.isLargeScreen()) R.dimen.pt_300 else R.dimen.pt_200)
                        layoutParam.height = context.getResDimensionPixelSize(if (AppSettings.isLargeScreen()) R.dimen.pt_175 else R.dimen.pt_117)
                    }
                }
            }
            moveView.layoutParams = layoutParam
        }
        // Returns the layout params size, which holds the new size at once, while width and height
        // change only after the next layout pass.
        return Pair(moveView.layoutParams.width, moveView.layoutParams.height)
    }

    /**
     * Returning true without calling super keeps drag moves from the children, so the list does
     * not scroll under a drag.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        var needDispatch = true
        val moveView = findViewById<ImageView>(R.id.giftItemMovingImage)

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                selectItemAt(ev.x, ev.y)
                needDispatch = super.dispatchTouchEvent(ev)
            }
            MotionEvent.ACTION_MOVE -> {
                if (touchingItem) {
                    if (dragging) {
                        placeMovingImage(ev.x, ev.y)
                        needDispatch = true
                    } else if (scrolling) {
                        needDispatch = super.dispatchTouchEvent(ev)
                    } else {
                        if (AppSettings.isLargeScreen()) {
                            dragging = true
                            // On large screens the first move on a draggable item starts a drag.
                            // That move still goes to the children, but later ones do not.
                            needDispatch = super.dispatchTouchEvent(ev)
                        } else {
                            // A mostly horizontal move drags the item, a vertical one scrolls the list
                            val dx = abs(ev.x - downX)
                            val dy = abs(ev.y - downY)
                            // Until one axis passes 2 px, nothing is decided. For example, from a
                            // press at (100, 100), a move to (104, 101) gives dx 4 and dy 1, so it
                            // drags; a move to (101, 102) decides nothing yet.
                            if (dx > 2 || dy > 2) {
                                if (dx > dy) {
                                    dragging = true
                                } else {
                                    scrolling = true
                                }
                            }
                            needDispatch = super.dispatchTouchEvent(ev)
                        }
                    }
                } else {
                    needDispatch = super.dispatchTouchEvent(ev)
                }
            }
            // Ending a drag hides the image and parks it off screen, then reports the drop.
            // needDispatch stays true and the event is not passed to the children.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false
                    moveView.hide()
                    moveView.x = -moveView.width.toFloat()
                    moveView.y = -moveView.width.toFloat()
                    touchMoveItemEnd?.invoke(dragDrawable, selectedHolder, ev.x, ev.y)
                } else if (scrolling) {
                    scrolling = false
                    needDispatch = super.dispatchTouchEvent(ev)
                } else {
                    needDispatch = super.dispatchTouchEvent(ev)
                }
            }
            else -> {
            }
        }

        return needDispatch
    }


    /**
     * Runs after the hint animation. It clears and hides the finger image, parks it off screen and
     * lets touches reach the children again.
     */
    private class HideImageRunnable(private val imageView: ImageView, private val rootView: GiftRootView) : Runnable {
        override fun run() {
            imageView.setImageDrawable(null)
            imageView.hide()
            imageView.x = -imageView.width.toFloat()
            imageView.y = -imageView.width.toFloat()
            rootView.interceptAll = false
        }
    }

    /**
     * Does nothing when destRect is null. It selects the item at the centre of srcRect so that
     * dragDrawable and the floating image come from it. Then it moves imageView linearly over 2000
     * ms from the top-left that centres the returned size on srcRect to destRect's top-left
     * corner.
     */
    fun playHintAnimation(srcRect: Rect, destRect: Rect?, imageView: ImageView) {
        destRect?.let {
            interceptAll = true
            selectItemAt(srcRect.centerX() / 1f, srcRect.centerY() / 1f)
            imageView.setImageResource(R.drawable.gift_game_finger)
            val size = placeMovingImage(srcRect.centerX() / 1f, srcRect.centerY() / 1f)
            // Start and end are x/y positions, not sizes. With a start of (100, 200) and an end of
            // (300, 200), fraction 0.25 gives (150, 200).
            val animator = ValueAnimator
                    .ofObject(TypeEvaluator<Pair<Float, Float>> { fraction: Float, startValue: Pair<Float, Float>, endValue: Pair<Float, Float> ->
                        interpolateSize(fraction, startValue, endValue)
                    },
                            Pair(srcRect.centerX() - size.first / 2f, srcRect.centerY() - size.second / 2f),
                            Pair(destRect.left / 1f, destRect.top / 1f))

            animator.duration = 2000
            animator.interpolator = LinearInterpolator()
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // Android calls onAnimationEnd after a cancel too, so the cleanup 500 ms later
                    // runs in both cases.
                    postDelayed(HideImageRunnable(imageView, this@GiftRootView), 500)
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }
            })
            animator.addUpdateListener { animation: ValueAnimator -> applyAnimatedPosition(imageView, animation) }
            animator.start()
        }
    }


    /**
     * Runs touchDownListener on each ACTION_DOWN that reaches this method, even while interceptAll
     * is blocking the children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            touchDownListener?.invoke()
        }
        if (interceptAll) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    companion object {
        private fun interpolateSize(fraction: Float, startValue: Pair<Float, Float>, endValue: Pair<Float, Float>): Pair<Float, Float> {
            val startW = startValue.first
            val startH = startValue.second
            val endW = endValue.first
            val endH = endValue.second
            val w = startW + (endW - startW) * fraction
            val h = startH + (endH - startH) * fraction
            return Pair(w, h)
        }

        /**
         * The cast holds because this animator's values come only from interpolateSize, which
         * returns Pair<Float, Float>.
         */
        @Suppress("UNCHECKED_CAST")
        private fun applyAnimatedPosition(imageView: ImageView, animation: ValueAnimator) {
            val pos = animation.animatedValue as Pair<Float, Float>
            imageView.x = pos.first
            imageView.y = pos.second
        }
    }

}
