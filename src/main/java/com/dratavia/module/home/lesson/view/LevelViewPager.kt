/*
 * Shows its children as side-by-side pages with a fixed pitch of page width plus spacing, centring
 * the current page and scrolling through scrollX. Touch drags move the content in onTouchEvent. On
 * release a Scroller snaps to a page, and computeScroll replays that animation through the
 * overridden scrollTo. That override shrinks and grows pages around the page where the drag began
 * and reports the progress through the callback. A GestureDetector, fed every event in
 * dispatchTouchEvent, turns off interception for vertical drags and maps taps on the current page
 * or its neighbours to onPageSelected.
 */
package com.dratavia.module.home.lesson.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Scroller
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.module.home.R

class LevelViewPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle), GestureDetector.OnGestureListener {
    //最小滑动速度
    private var mMinFlingVelocity: Int
    /**
     * Width of the first child. Page i sits i × (mPageWidth + mSpace) from page 0 in scroll space.
     */
    private var mPageWidth: Int = 0
    private val mScroller: Scroller
    private var mLastTouchX: Int = 0
    /**
     * Finger travel summed since ACTION_DOWN; positive when the finger moves left, toward the next
     * page.
     */
    private var mDragOffset: Int = 0
    private var mVelocityTracker: VelocityTracker? = null
    private var mPageChangeCallback: OnLevelPageChangeCallback? = null
    private val mGestureDetector: GestureDetector
    /**
     * Page current at ACTION_DOWN; scrollTo scales pages relative to it rather than to
     * mCurrentPage.
     */
    private var mStartPage: Int = 0
    private var mCurrentPage: Int = 0
    /**
     * scrollX at ACTION_DOWN, the base for the scale fraction in scrollTo.
     */
    private var mScrollStartX: Int = 0
    private var mSpace: Int = 0
    private val mViewConfig: ViewConfiguration
    /**
     * Scale given to every page other than the current one; 0.8 unless set in XML.
     */
    private var mCurScale: Float = 0.toFloat()
    /**
     * Vertical placement of each child within spare height: 0 is top, 0.5 centred, 1 bottom.
     */
    private var mVerticalBias: Float = 0.toFloat()
    private val mChildRect: Rect
    /**
     * While true, this view takes the gesture from its children; onScroll recomputes it on every
     * move.
     */
    private var mIntercept: Boolean = false

    init {
        mViewConfig = ViewConfiguration.get(context)
        mScroller = Scroller(context)
        mGestureDetector = GestureDetector(context, this)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.LevelViewPager)
        mSpace = ta.getDimension(R.styleable.LevelViewPager_lvp_space, 0f).toInt()
        mCurScale = ta.getFloat(R.styleable.LevelViewPager_lvp_scale, 0.8f)
        mVerticalBias = ta.getFloat(R.styleable.LevelViewPager_lvp_vertical_bias, 0.5f)
        ta.recycle()
        mMinFlingVelocity = mViewConfig.scaledMinimumFlingVelocity
        mChildRect = Rect()
        mIntercept = true
    }

    /**
     * Posted so it runs after layout has set mPageWidth. A page of -1 is treated as 0. The
     * callback is stored at once, before the jump runs.
     */
    fun setCurrentPage(page: Int, onLevelPageChangeCallback: OnLevelPageChangeCallback) {
        post {
            val willScroll = if (page == -1) 0 else page
            // super.scrollTo skips the scaling in the override. The page's offset is set
            // absolutely, so a later call or a swipe before it does not shift the target.
            super.scrollTo(willScroll * (mPageWidth + mSpace), 0)
            for (index in 0 until childCount) {
                if (index != willScroll) {
                    getChildAt(index).apply {
                        scaleX = mCurScale
                        scaleY = mCurScale
                    }
                }
            }
            // The safe call leaves nothing to scale when the page index has no child.
            getChildAt(willScroll)?.apply { scaleX = 1f; scaleY = 1f }
            this.mCurrentPage = willScroll
            invalidate()
        }
        this.mPageChangeCallback = onLevelPageChangeCallback
    }

    override fun computeScroll() {
        // Each frame takes the next Scroller position and sends it through the overridden
        // scrollTo, so page scaling and onPageScrolled follow the snap animation.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.currX, mScroller.currY)
            invalidate()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The detector sees every event before interception is decided, which lets onScroll change
        // mIntercept during the gesture.
        mGestureDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Returning true keeps the detector tracking the rest of the gesture.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onFling(
        e1: MotionEvent?, e2: MotionEvent,
        velocityX: Float, velocityY: Float
    ): Boolean {
        // Flings are handled from the VelocityTracker in onTouchEvent instead.
        return true
    }


    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return mIntercept
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Centres page 0, for example (1080 - 800) / 2 = 140. Scrolling by i × pitch then centres
        // page i.
        var left = (measuredWidth - mPageWidth) / 2
        val childCount = childCount
        for (i in 0 until childCount) {
            val v = getChildAt(i)
            val top = ((measuredHeight - v.measuredHeight) * mVerticalBias).toInt()
            v.layout(left, top, left + v.measuredWidth, top + v.measuredHeight)
            if (mChildRect.left == 0) {
                mChildRect.set(left, top, left + v.measuredWidth, top + v.measuredHeight)
            }
            left += mPageWidth + mSpace
        }
    }

    override fun onLongPress(e: MotionEvent) {

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        //测量子view
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        //以第一个子view的宽度作为页宽
        if (childCount > 0) {
            // Every page is assumed to be as wide as the first.
            mPageWidth = getChildAt(0).measuredWidth
        }
    }

    override fun onScroll(
        e1: MotionEvent?, e2: MotionEvent,
        distanceX: Float, distanceY: Float
    ): Boolean {
        // Clears interception when vertical travel beats horizontal in either direction. For
        // example, a move from (100, 500) to (120, 400) rises 100 against 20 sideways, so children
        // keep the gesture.
        mIntercept = !(e1!!.y - e2.y > Math.abs(e1.x - e2.x)) && !(e2.y - e1.y > Math.abs(e1.x - e2.x))
        return true
    }

    override fun onShowPress(e: MotionEvent) {

    }

    /**
     * Tests the current page first, then its left and right neighbours. Touch points are shifted
     * by the scroll to match the children's hit rects, which include their scale.
     */
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        val rect = Rect()
        val childAt = getChildAt(mCurrentPage)
        childAt?.apply {
            getHitRect(rect)
        }
        if (rect.contains(e.x.toInt() + scrollX, e.y.toInt() + scrollY)) {
            mPageChangeCallback?.onPageSelected(mCurrentPage)
        } else {
            getChildAt(mCurrentPage - 1)?.apply {
                getHitRect(rect)
            }
            // The null check is needed because a missing neighbour leaves rect holding the current
            // page's bounds.
            if (getChildAt(mCurrentPage - 1) != null && rect.contains(e.x.toInt() + scrollX, e.y.toInt() + scrollY)) {
                mPageChangeCallback?.onPageSelected(mCurrentPage - 1)
            } else {
                getChildAt(mCurrentPage + 1)?.apply {
                    getHitRect(rect)
                }
                if (getChildAt(mCurrentPage + 1) != null && rect.contains(e.x.toInt() + scrollX, e.y.toInt() + scrollY)) {
                    mPageChangeCallback?.onPageSelected(mCurrentPage + 1)
                }
            }
        }
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no pages there is nothing to drag, but the event is still consumed.
        if (childCount == 0) return true
        val x = event.x.toInt()
        if (mVelocityTracker == null) {
            mVelocityTracker = android.view.VelocityTracker.obtain()
        }
        mVelocityTracker?.addMovement(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Stops any running snap so the new drag starts from where the content is now,
                // then records the drag bases.
                if (!mScroller.isFinished) {
                    mScroller.abortAnimation()
                }
                mDragOffset = 0
                mScrollStartX = scrollX
                mStartPage = mCurrentPage
            }
            MotionEvent.ACTION_MOVE -> {
                // mLastTouchX is updated after every event, including DOWN, so dx is the travel
                // since the last event.
                val dx = mLastTouchX - x
                mDragOffset += dx
                // Scrolling stops past 1.5 pitches from the start, but mDragOffset keeps counting.
                if (Math.abs(mDragOffset) < 1.5f * (mPageWidth + mSpace)) {
                    scrollBy(dx, 0)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Velocity in pixels per second, compared against the system minimum fling speed.
                mVelocityTracker?.computeCurrentVelocity(1000)
                val xVelocity = mVelocityTracker?.xVelocity ?: 0F
                var destX = 0//最终移动到的X坐标
                var duration = 0//滑动时长
                //滑回去的标准,需要判断之间是 左边还是右边缘,
                if (xVelocity > mMinFlingVelocity && mDragOffset < 0) {
                    //向右滑动,显示左边即可,如果是第一个啥也不用做
                    if (mCurrentPage == 0) {
                        // At the first page destX stays 0, so the content springs back over 1000
                        // ms.
                        duration = 1000
                    } else {
                        mCurrentPage--
                        if (mCurrentPage < 0) mCurrentPage = 0
                        destX = mCurrentPage * (mPageWidth + mSpace)
                        duration = 500
                    }
                } else if (xVelocity < -mMinFlingVelocity && mDragOffset > 0) {
                    //向左滑动,显示右边即可,如果是最后一个 啥也不用做
                    if (mCurrentPage == childCount - 1) {
                        // At the last page a fling springs back to that page's position.
                        destX = (childCount - 1) * (mPageWidth + mSpace)
                        duration = 1000
                    } else {
                        mCurrentPage++
                        if (mCurrentPage > childCount - 1) mCurrentPage = childCount - 1
                        destX = mCurrentPage * (mPageWidth + mSpace)
                        duration = 500
                    }
                } else {
                    // A slow release turns the page only past half a pitch. With an 840 px pitch,
                    // a 300 px drag snaps back, while a 500 px drag moves one page in the drag
                    // direction.
                    val offset = Math.abs(mDragOffset)
                    if (offset < (mPageWidth + mSpace) / 2) {
                        //滚回去
                        destX = (mPageWidth + mSpace) * mCurrentPage
                        duration = 500
                    } else {
                        if (mDragOffset > 0) {
                            mCurrentPage++
                            if (mCurrentPage > childCount - 1) mCurrentPage = childCount - 1
                            destX = mCurrentPage * (mPageWidth + mSpace)
                            duration = 500
                        } else {
                            mCurrentPage--
                            if (mCurrentPage < 0) {
                                mCurrentPage = 0
                            }
                            destX = (mPageWidth + mSpace) * mCurrentPage
                            duration = 500
                        }
                    }
                }
                // The snap starts from the live scrollX; computeScroll then drives it frame by
                // frame.
                mScroller.startScroll(scrollX, 0, destX - scrollX, 0, duration)
                invalidate()
                mVelocityTracker?.recycle()
                mVelocityTracker = null
            }
        }
        mLastTouchX = x
        return true
    }

    /**
     * Scales pages from how far scrollX has moved since DOWN. With an 840 px pitch and a scale of
     * 0.8, a move of 420 px gives an offset of 0.5 and a diff of 0.1, so both the current and the
     * incoming page end at 0.9. The diff is capped at one full page.
     */
    override fun scrollTo(x: Int, y: Int) {
        super.scrollTo(x, y)
        val cur = getChildAt(mStartPage)
        val left = getChildAt(mStartPage - 1)
        val right = getChildAt(mStartPage + 1)
        val deltaX = x - mScrollStartX
        var mOffset = deltaX.toFloat() / (mPageWidth + mSpace).toFloat()//偏移百分比
        var diff1 = Math.abs(mOffset) * (1.0f - mCurScale)//下一个放大的程度
        if (diff1 > 1.0f - mCurScale) {
            diff1 = 1.0f - mCurScale
        }
        val scaleX: Float = mCurScale + diff1
        if (deltaX > 0) {
            right?.scaleX = scaleX
            right?.scaleY = scaleX
        } else {
            left?.scaleX = scaleX
            left?.scaleY = scaleX
        }

        cur?.scaleX = 1 - diff1
        cur?.scaleY = 1 - diff1
        // Reports the start page and the uncapped fraction of a pitch, which is negative toward
        // the previous page.
        mPageChangeCallback?.onPageScrolled(mStartPage, mOffset)
    }

    /**
     * Builds every item eagerly, one view holder per item with view type 0, and adds each item
     * view as a page. Later adapter changes are not observed here.
     */
    fun <VH : RecyclerView.ViewHolder> setAdapter(adapter: RecyclerView.Adapter<VH>) {
        val itemCount = adapter.itemCount
        (0 until itemCount).forEach {
            val viewHolder = adapter.createViewHolder(this, 0)
            addView(viewHolder.itemView)
            adapter.bindViewHolder(viewHolder, it)
        }
        requestLayout()
    }

    /**
     * Lets callers force or release interception until the next onScroll recomputes it.
     */
    fun setIntercept(intercept: Boolean) {
        this.mIntercept = intercept
    }

    //切换到某页的回调
    interface OnLevelPageChangeCallback {
        fun onPageScrolled(position: Int, positionOffset: Float)
        fun onPageSelected(position: Int)
    }
}
