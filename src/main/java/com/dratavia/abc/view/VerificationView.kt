/*
 * Shows a row of single-digit number boxes for entering a verification code, as a ViewGroup
 * holding digitCount EditText children followed by one full-size overlay View. The view is itself
 * the TextWatcher and key listener of every box: each text change runs updateText, which reports
 * the code through listener and moves focus and the soft keyboard to the first empty box. Once all
 * boxes are filled, it disables them, hides the keyboard and calls finish. onLayout spaces the
 * boxes evenly, onDraw strokes a rounded outline per box highlighting focusedIndex, and the
 * overlay, added last and so on top, sends taps to checkLastFilled.
 */
package com.dratavia.abc.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.dratavia.abc.R
import com.dratavia.abc.extensions.getDimensionFloat

class VerificationView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr), TextWatcher, View.OnKeyListener {

    private val density = resources.displayMetrics.density

    /**
     * Pixels, 18 scaled by density, so 36 px at density 2; it is passed to setTextSize with
     * COMPLEX_UNIT_PX.
     */
    private var textSize = 18f * density
    private var digitCount = 4
    private var backgroundColor = Color.BLACK
    private var boxBackgroundRes = 0
    private var textColor = Color.BLACK
    private var autoFocus = true
    private var cursorDrawableRes = 0

    /**
     * Zero means boxes are as wide as viewHeight and onDraw draws no outlines.
     */
    private var boxSize = 0f
    // scales the box size relative to a quarter of the view width
    private var spacingRatio = 1f
    private var strokeColor = Color.BLACK
    private var selectedColor = Color.BLACK
    private var strokeWidth = 1f

    private var paint: Paint
    private var path: Path

    /**
     * listener gets the joined digits and whether every box is filled; finish gets the complete
     * code only when the last box ends up filled.
     */
    var listener: ((String, Boolean) -> Unit)? = null
    var finish: ((String) -> Unit)? = null

    /**
     * Index of the first empty box found by updateText; onDraw gives that box selectedColor.
     */
    private var focusedIndex = 0

    init {
        // Values are read by position in R.styleable.VerificationView, and recycle must stay after
        // every read because the TypedArray cannot be used once released.
        context.obtainStyledAttributes(attrs, R.styleable.VerificationView).run {
            textSize = getDimension(9, 18f * density)
            digitCount = getInteger(8, digitCount)
            boxBackgroundRes = getResourceId(2, 0)
            backgroundColor = getColor(1, Color.BLACK)
            textColor = getColor(7, Color.BLACK)
            cursorDrawableRes = getResourceId(3, 0)
            autoFocus = getBoolean(0, autoFocus)

            boxSize = getDimension(10, boxSize)
            spacingRatio = getFloat(11, spacingRatio)
            strokeColor = getColor(5, Color.BLACK)
            selectedColor = getColor(4, Color.BLACK)
            strokeWidth = getDimension(6, strokeWidth)
            recycle()
        }

        paint = Paint()
        path = Path()

        setWillNotDraw(false)
        // Children 0 until digitCount are the boxes in order; every getChildAt(i) as EditText cast
        // relies on the overlay being added after them.
        for (i in 0 until digitCount) {
            val et = EditText(context).apply {

                gravity = Gravity.CENTER
                includeFontPadding = false
                // Color.BLACK is treated as unset, so a black backgroundColor leaves the
                // EditText's default background.
                if (backgroundColor != Color.BLACK) {
                    background = ColorDrawable(backgroundColor)
                }
                includeFontPadding = false
                if (boxBackgroundRes != 0) {
                    setBackgroundResource(boxBackgroundRes)
                }
                setEms(1)

                isCursorVisible = false
                // 反射修改光标颜色
                if (cursorDrawableRes != 0) {
                    // The cursor resource is written into TextView's private mCursorDrawableRes
                    // field; any Throwable is swallowed, leaving the default cursor.
                    try {
                        TextView::class.java.getDeclaredField("mCursorDrawableRes").let { field ->
                            field.isAccessible = true
                            field.set(this, cursorDrawableRes)
                        }
                    } catch (e : Throwable) {
                    }
                }
                inputType = InputType.TYPE_CLASS_NUMBER
                setTextColor(textColor)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, this@VerificationView.textSize)
                addTextChangedListener(this@VerificationView)
                setOnKeyListener(this@VerificationView)

                // The tag holds the box index, which onKey compares with digitCount - 1;
                // LengthFilter(1) keeps each box to one character.
                tag = i
                filters = arrayOf(InputFilter.LengthFilter(1))
            }
            addView(et)
        }
        // Covers the whole view, so a tap anywhere goes to checkLastFilled instead of a single
        // box.
        addView(View(context).apply {
            setOnClickListener {
                checkLastFilled()
            }
        })
    }

    private var viewWidth = 0
    private var viewHeight = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The raw spec sizes, not the measured size, are kept; onLayout and onDraw compute every
        // box position from them.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)

        measureChildren(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (autoFocus) {
            // The delay postpones the first updateText, which focuses box 0 and opens the
            // keyboard.
            postDelayed({
                updateText()
            }, 200L)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Example: viewWidth 400, spacingRatio 0.8 gives boxSize 80; with 4 boxes the gap is (400
        // - 320) / 3 = 26 by integer division, so boxes start at 0, 106, 212 and 318.
        if (spacingRatio != 1f) {
            boxSize = spacingRatio * viewWidth / 4
        }
        val bound = if (boxSize != 0f) boxSize.toInt() else viewHeight
        val paddingBetween = (viewWidth - bound * digitCount) / (digitCount - 1)
        for (i in 0 until digitCount) {
            val child = getChildAt(i) as EditText

            // All boxes share child 0's layout params, sized bound by viewHeight.
            getChildAt(0).layoutParams.apply {
                width = bound
                height = viewHeight
            }
            getChildAt(i).layoutParams = getChildAt(0).layoutParams

            child.layout(
                    (paddingBetween + bound) * i, 0, ((paddingBetween + bound) * i) + bound, viewHeight
            )
        }
        // The overlay is child digitCount and spans the full view.
        getChildAt(digitCount).layout(0, 0, viewWidth, viewHeight)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Outlines exist only when boxSize came from an attribute or from spacingRatio.
        if (boxSize == 0f) return
        paint.isAntiAlias = true
        paint.color = strokeColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth

        val bound = if (boxSize != 0f) boxSize.toInt() else viewHeight
        val paddingBetween = (viewWidth - bound * digitCount) / (digitCount - 1)
        val radio = context.getDimensionFloat(R.dimen.pt_10)
        for (i in 0 until digitCount) {
            // Left, top and bottom are inset by strokeWidth, while right lands exactly on the
            // box's right edge.
            val left = strokeWidth + ((paddingBetween + bound) * i)
            val right = bound + left - strokeWidth
            val top = strokeWidth
            val bottom = viewHeight - strokeWidth
            paint.color = if (i == focusedIndex) selectedColor else strokeColor
            // The float drawRoundRect overload needs API 21; older builds trace the same outline
            // with quadratic corners.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas?.drawRoundRect(left, top, right, bottom, radio, radio, paint)
            } else {
                val outerRight = bound + left
                path.reset()
                path.moveTo(left + radio, top)
                path.lineTo(outerRight - radio, top)
                path.quadTo(outerRight, top, outerRight, radio)
                path.lineTo(outerRight, bottom - radio)
                path.quadTo(outerRight, bottom, outerRight - radio, bottom)
                path.lineTo(left + radio, bottom)
                path.quadTo(left, bottom, left, viewHeight - radio)
                path.lineTo(left, radio)
                path.quadTo(left, top, left + radio, top)
                canvas?.drawPath(path, paint)
            }
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        synchronized(this) {
            updateText()
        }
    }


    /**
     * Records whether the last box was empty before any box's edit, for onKey to read.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        val lastChild = getChildAt(digitCount - 1) as EditText
        lastEmpty = lastChild.text.isEmpty()
    }

    private var lastEmpty = true

    /**
     * Only on delete key-up: in the last box, a digit is cleared here only if that box was already
     * empty; in any other box, the rightmost filled box is cleared. Returning false still lets the
     * EditText handle the key.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DEL && event != null) {
            if (event.action == KeyEvent.ACTION_UP) {
                if (v?.tag == digitCount - 1) {
                    if (lastEmpty) {
                        clearLastDigit()
                    }
                    lastEmpty = true
                } else {
                    clearLastDigit()
                }
            }
        }
        return false
    }

    /** Clears every box (a wrong code), so the code is typed again from the first box. */
    fun reset() {
        for (i in digitCount - 1 downTo 0) (getChildAt(i) as EditText).setText("")
    }

    /**
     * Scans from the right and clears the highest-index filled box; its setText triggers
     * afterTextChanged, so updateText moves focus there, e.g. "12__" clears box 1 and focuses it.
     */
    private fun clearLastDigit() {
        for (i in digitCount - 1 downTo 0) {
            val child = getChildAt(i) as EditText
            if (child.text.length == 1) {
                child.setText("")
                break
            }
        }
    }

    /**
     * With 4 boxes holding "1", "2", "", "", the listener gets ("12", false), because the length
     * equals digitCount only when every box has its one character.
     */
    private fun updateText() {
        val sb = StringBuffer()
        for (i in 0 until digitCount) {
            val child = getChildAt(i) as EditText
            sb.append(child.text.toString())
        }
        listener?.invoke(sb.toString(), sb.length == digitCount)

        // The first empty box takes focus and the highlight, and the early return skips the
        // completion branch.
        for (i in 0 until digitCount) {
            val child = getChildAt(i) as EditText
            // 先都设置为可以编辑
            child.isEnabled = true
            if (child.text.isEmpty()) {
                focusEditText(child)
                focusedIndex = i
                invalidate()
                return
            }
        }
        // 所有的都填充满了，则收起键盘，切取键盘焦点
        val child = getChildAt(digitCount - 1) as EditText
        // Reached only when no box is empty.
        if (child.text.isNotEmpty()) {

            // 不让更改验证码
            for (i in 0 until digitCount) {
                val sc = getChildAt(i) as EditText
                sc.isEnabled = false
            }

            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(child.windowToken, 0)
            child.clearFocus()
            finish?.invoke(sb.toString())
        }
    }

    /**
     * After completion all boxes are disabled, so a tap re-enables just the last box and focuses
     * it for editing; if the last box is empty, updateText picks the first empty box instead.
     */
    private fun checkLastFilled() {
        val child = getChildAt(digitCount - 1) as EditText
        if (child.text.isNotEmpty()) {
            child.isEnabled = true
            focusEditText(child)
        } else {
            updateText()
        }
    }

    /**
     * Makes the box focusable, requests focus, then asks the input method to show the keyboard for
     * it.
     */
    private fun focusEditText(v: EditText) {
        v.isFocusable = true
        v.isFocusableInTouchMode = true
        v.requestFocus()
        val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(v, 0)
    }
}
