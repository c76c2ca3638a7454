/*
 * Shows strings as wrapped rows of MicroHitTextView children and recolors them from AnswerHit
 * results matched by child index. setTexts rebuilds the children. onMeasure calls
 * getMultiTotalHeight, which both positions the children and returns the size, so onLayout has
 * nothing to do. After setTexts with initialized false, a posted check shrinks all text to three
 * quarters when more than three rows are needed, and textShrunk carries into later setTexts calls.
 * highlightHits stores the array that colorMisses and hasNoHits read afterwards.
 */
package com.dratavia.abc.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import com.dratavia.abc.R
import com.dratavia.abc.bean.AnswerHit

class MicroHitView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr) {
    private var texts: List<String>? = null
    private var hits: Array<AnswerHit>? = null

    private var maxWidth: Int = 0
    private var maxHeight: Int = 0
    private var lineCount: Int = 0
    var isInit = false
    private var textShrunk: Boolean = false

    private val density: Float
    private val textSize: Float
    private val textColor: Int
    private val hitColor: Int
    private val missColor: Int
    private val itemSpacing: Int
    private val topPadding: Int
    private val horizontalPadding: Int

    init {
        val r = context.resources
        density = r.displayMetrics.density
        // Attributes are read by styleable index, with dp defaults scaled by density, so 14
        // becomes 42 px at density 3.
        val a = context.obtainStyledAttributes(attrs, R.styleable.MicroHitView)
        textSize = a.getDimension(6, 14 * density)
        textColor = a.getColor(3, Color.BLACK)
        hitColor = a.getColor(4, Color.parseColor("#28c86e"))
        missColor = a.getColor(5, Color.parseColor("#ff8c64"))
        itemSpacing = a.getDimension(2, 8 * density).toInt()
        topPadding = a.getDimension(1, 10 * density).toInt()
        horizontalPadding = a.getDimension(0, 10 * density).toInt()
        a.recycle()
    }

    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)
        val modeHeight = MeasureSpec.getMode(heightMeasureSpec)
        maxWidth = MeasureSpec.getSize(widthMeasureSpec)
        maxHeight = MeasureSpec.getSize(heightMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)

        val mh = getMultiTotalHeight()
        setMeasuredDimension(Math.min(mh[0], maxWidth), mh[1])
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    }

    // Lays the children out in wrapped rows and returns the needed width and height
    private fun getMultiTotalHeight(): IntArray {
        // Wraps against the parent's measured width, not this view's spec. Before the parent is
        // measured it lays nothing out and returns (0, 0).
        val parentWidth = (parent as ViewGroup).measuredWidth
        if (parentWidth == 0) {
            return intArrayOf(0, 0)
        }

        val count = childCount
        var line = 1
        var totalWidth = 0
        var totalHeight = 0
        var top = 0
        var maxWidth = 0

        for (i in 0 until count) {
            val view = getChildAt(i)
            val w = view.measuredWidth
            val h = view.measuredHeight
            // totalWidth is the row's right edge plus one trailing gap. With parentWidth 300,
            // spacing 8 and three 100-wide children, the third makes 324, wraps, and restarts the
            // row at 108.
            totalWidth += w + itemSpacing
            if (totalWidth > parentWidth) {
                // 这里是换行
                line++
                top += h
                totalWidth = w + itemSpacing
            }
            // For that third child, l = 108 - 100 - 8 + horizontalPadding, which is the start of
            // the row.
            val l = totalWidth - w - itemSpacing + horizontalPadding
            val t = top
            val r = l + w
            val b = t + h
            view.layout(l, t, r, b)
            maxWidth = Math.max(maxWidth, totalWidth)
            totalHeight = line * h
        }
        lineCount = line
        // Drops the trailing gap and pads both sides, so two 100-wide children with spacing 8 and
        // padding 10 give 216 - 8 + 20 = 228.
        return intArrayOf(maxWidth - itemSpacing + 2 * horizontalPadding, totalHeight)
    }

    /**
     * True whenever isInit is true, and otherwise true only if highlightHits stored an empty
     * array.
     */
    fun hasNoHits(): Boolean {
        return if (!isInit)
            (hits != null && hits!!.size == 0)
        else
            true
    }

    fun setTexts(texts: List<String>?, initialized: Boolean = true) {
        this.isInit = initialized
        if (!initialized) {
            textShrunk = false
        }
        this.texts = texts
        removeAllViews()

        this.texts?.apply {
            for (text in this) {
                text.length
            }
        }
        this.texts?.forEachIndexed { i, it ->
            val textView = MicroHitTextView(context)
            textView.setTextSize(if (textShrunk) textSize * 3 / 4 else textSize)
            textView.setTextColor(textColor)
            textView.text = it.trim()
            textView.tag = 0
            if (!textShrunk) {
                textView.setPadding(0, topPadding / 2, 0, 0)
            }
            addView(textView)
        }

        if (!initialized) {
            (parent as ViewGroup).post {
                shrinkTextIfNeeded()
            }
        }
    }

    /**
     * Counts rows like getMultiTotalHeight but measures children with unspecified specs. It wraps
     * when the width reaches parentWidth, so a row that would end exactly at parentWidth wraps
     * here.
     */
    private fun getLines(): Int {
        val parentWidth = (parent as ViewGroup).measuredWidth
        var totalWidth = 0
        val count = childCount
        var line = 1
        for (i in 0 until count) {
            val view = getChildAt(i)
            view.measure(0, 0)
            val w = view.measuredWidth
            totalWidth += w + itemSpacing
            if (totalWidth >= parentWidth) {
                // 这里是换行
                line++
                totalWidth = w + itemSpacing
            }
        }
        return line
    }

    private fun shrinkTextIfNeeded() {
        // Runs once: padding is cleared and each textSize is set to three quarters of its current
        // value, without counting rows again.
        if (getLines() > 3) {
            textShrunk = true
            val count = childCount
            for(i in 0 until(count)) {
                val view = getChildAt(i)
                val tv = view as MicroHitTextView
                tv.setPadding(0, 0, 0, 0)
                tv.textSize = tv.textSize * 3 / 4
            }
        }
    }

    /**
     * An entry with hit == 1 calls highlight with hitColor, and any other value calls shake with
     * missColor. Missing children or other view types are skipped by the safe cast, and the list
     * is not stored.
     */
    fun colorHits(hits: List<AnswerHit>) {
        hits.forEachIndexed { i, it ->
            if (it.hit == 1) {
                val view = getChildAt(i)
                val tv = view as? MicroHitTextView
                tv?.highlight(hitColor)
            } else {
                val view = getChildAt(i)
                val tv = view as? MicroHitTextView
                tv?.shake(missColor)
            }
        }
    }

    fun colorMisses() {
        // Does nothing until highlightHits stores an array, and only entries with hit == 0 are
        // shaken.
        hits?.forEachIndexed { i, it ->
            if (it.hit == 0) {
                val view = getChildAt(i)
                val tv = view as? MicroHitTextView
                tv?.shake(missColor)
            }
        }
    }

    fun highlightHits(hits: Array<AnswerHit>) {
        // Only hits are pulsed. Misses are left as they are, kept for colorMisses.
        this.hits = hits
        hits.forEachIndexed { i, it ->
            if (it.hit == 1) {
                val view = getChildAt(i)
                val tv = view as? MicroHitTextView
                tv?.pulse(hitColor)
            }
        }
    }
}
