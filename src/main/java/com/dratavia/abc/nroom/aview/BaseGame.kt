/*
 * A base view for interactive course items that feeds touches through a GestureDetector into four
 * coordinate callbacks that subclasses implement: down, single tap, drag and finger up. All
 * touches are dropped while in replay mode or while customDispatch is set. Attaching to a window
 * caches the CourseRelativeLayout parent and notifies feedBack.
 */
package com.dratavia.abc.nroom.aview

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import com.dratavia.abc.bean.pojo.ActionDetail
import com.dratavia.abc.nroom.other.ReplayCallback
import com.dratavia.abc.view.CourseRelativeLayout

abstract class BaseGame(context: Context, val detail: ActionDetail, var feedBack: ReplayCallback?,
                        var bReplay: Boolean = false, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr), GestureDetector.OnGestureListener {

    /**
     * When true, dispatchTouchEvent returns false, so this view's onTouchEvent and its callbacks
     * never run.
     */
    protected var customDispatch = false //自定义事件分发，不自动通过外层view

    protected var mParent: CourseRelativeLayout? = null

    private val gestureDetector = GestureDetector(context, this)

    protected val density: Float = resources.displayMetrics.density

    override fun onSingleTapUp(event: MotionEvent): Boolean { //单击
        onSingleTap(event.x, event.y)
        return true
    }

    override fun onShowPress(event: MotionEvent?) { //长按started
    }

    override fun onDown(event: MotionEvent): Boolean { // down
        // Returning true makes the detector claim the gesture, so later move and up events keep
        // arriving at onTouchEvent.
        onDownAt(event.x, event.y)
        return true
    }

    override fun onFling(event1: MotionEvent?, event2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean { //滑动
        return false
    }

    override fun onScroll(event1: MotionEvent?, event2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean { // 长按 拖动
        return false
    }

    override fun onLongPress(event: MotionEvent?) { //长按
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean { //replay mode drop touch event
        return if(bReplay || customDispatch) false else super.dispatchTouchEvent(event)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The parent must be a CourseRelativeLayout; the cast throws if the view is added to any
        // other container.
        mParent = parent as CourseRelativeLayout
        feedBack?.onGameAttached()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mParent = null
    }

    final override fun onTouchEvent(event: MotionEvent): Boolean {
        //todo 捕获手势
        val ret = gestureDetector.onTouchEvent(event)
        // On ACTION_UP, ret is true only when the detector reports a single tap, so onTouchUp runs
        // for releases that were not taps, such as the end of a drag. onDragAt receives every move
        // event whatever ret is.
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!ret) onTouchUp(event.x, event.y) //未消耗
            }
            MotionEvent.ACTION_MOVE -> onDragAt(event.x, event.y)
        }

        return ret //初步计划 在所有View都消耗掉后，未消耗，且收起时消耗
    }


    abstract fun onSingleTap(x: Float, y: Float) //单击

    abstract fun onDownAt(x: Float, y: Float) //down

    abstract fun onTouchUp(x: Float, y: Float) //手指抬起

    abstract fun onDragAt(x: Float, y: Float) //move
}
