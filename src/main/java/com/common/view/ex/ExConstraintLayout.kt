/*
 * A ConstraintLayout subclass that applies custom XML attributes through AttributeApplier when it
 * is inflated with attributes. It also lets an installed TouchInterceptor claim touch events
 * before its children see them. Its coroutineContext comes from a per-view scope, and that scope
 * is cancelled in onDetachedFromWindow.
 */
package com.common.view.ex

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import attr.AttributeApplier
import le.g_2
import nh.p0_2
import nh.q0_2
import shadow.ShadowConfig

open class ExConstraintLayout : ConstraintLayout, p0_2 {

    override val coroutineContext: g_2
        get() = coroutineScope.coroutineContext
    /**
     * Each view creates its own scope, and the coroutineContext getter above reads through it on
     * every access.
     */
    private val coroutineScope = q0_2.b()

    internal var mListener: TouchInterceptor? = null

    public constructor(context: Context) : this(context, null, 0)

    public constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    )

    public constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // Attributes are applied only when an AttributeSet is given, so views built in code with
        // the one-argument constructor skip AttributeApplier.
        attrs?.let { applyAttributes(context, it) }
    }

    /**
     * 使用自定义属性
     */
    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        AttributeApplier.applyTo(this, context, attrs)
    }

    // Assignments are ignored; the value always stays null.
    internal var mShadowConfig: ShadowConfig? = null
        set(value) {}

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels this view's coroutine scope.
        q0_2.d(this, null, 1, null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returns true, which takes the gesture away from the children, only when an installed
        // interceptor claims the event. Otherwise, or with no interceptor, ConstraintLayout's own
        // decision stands.
        return mListener?.let {

            if (it.intercept(ev)) {
                true
            } else {
                super.onInterceptTouchEvent(ev)
            }

        } ?: super.onInterceptTouchEvent(ev)
    }

    interface TouchInterceptor {
        fun intercept(ev: MotionEvent?): Boolean
    }

    /**
     * Replaces any earlier interceptor, because only one is kept.
     */
    fun setListener(listener: TouchInterceptor) {
        this.mListener = listener
    }

    // The given configuration is not applied.
    fun setShadowConfig(shadowConfig: ShadowConfig) {}
}
