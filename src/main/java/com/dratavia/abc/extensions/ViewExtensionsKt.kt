/*
 * Small extension helpers for views, mostly independent of each other and sharing no state. They
 * change a view's layout params, play alpha or resource animations with an end callback, and
 * change a checkbox without firing its listener. They also compute the on-screen rectangle of one
 * word inside a TextView from its list of word spans. The rest add a click listener that is
 * throttled and checks the network first, and widen a view's touch area by installing a
 * TouchDelegate on its parent.
 */
@file:JvmName("ViewExtensionsKt")
package com.dratavia.abc.extensions

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.AnimRes
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.jakewharton.rxbinding2.internal.AnyToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.dratavia.abc.R
import com.dratavia.abc.nroom.aview.WrongWordsTextView
import com.dratavia.abc.utils.NetworkUtil
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

fun View.updateLayoutMargins(
    bottom: Int,
    left: Int = 0,
    top: Int = 0,
    right: Int = 0,
    width: Float? = null,
    height: Float? = null
) {
    // Margins change only for the three layout param types checked here; for any other type the
    // margins stay as they are, but width and height are still applied.
    var params = this.layoutParams
    if (params is ConstraintLayout.LayoutParams) {
        params.setMargins(left, top, right, bottom)
    } else if (params is LinearLayout.LayoutParams) {
        params.setMargins(left, top, right, bottom)
    } else if (params is RelativeLayout.LayoutParams) {
        params.setMargins(left, top, right, bottom)
    }

    // Width and height are Floats cut down by toInt, so 12.9f becomes 12 pixels.
    if (null != width) {
        params.width = width.toInt()
    }
    if (null != height) {
        params.height = height.toInt()
    }
    // Assigning layoutParams again is what makes the view request a new layout; changing the
    // params object in place alone may not be applied.
    this.layoutParams = params
}

fun View.animateAlpha(
    fromAlpha: Float = 1.0f,
    toAlpha: Float = 0.0f,
    duration: Long = 500,
    onEnd: ((View) -> Unit)? = null
) {
    val alphaAnimation = AlphaAnimation(fromAlpha, toAlpha).apply {
        this.duration = duration
    }
    alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {

        }

        // The view's own alpha property is not changed by an AlphaAnimation, so onEnd is where a
        // caller should hide or finalize the view.
        override fun onAnimationEnd(animation: Animation?) {
            onEnd?.invoke(this@animateAlpha)
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }

    })
    this.startAnimation(alphaAnimation)
}

fun TextView.setTextColorRes(@ColorRes res: Int) {
    this.setTextColor(context.resources.getColor(res))
}

inline fun CompoundButton.setCheckedSilently(checked: Boolean, listener: CompoundButton.OnCheckedChangeListener) {
    // The listener is removed first so that setting isChecked does not call it; the given listener
    // then replaces whatever listener was set before.
    setOnCheckedChangeListener(null)
    isChecked = checked
    setOnCheckedChangeListener(listener)
}

fun TextView.getWrongWordBounds(s: String, wordIndex: Int, ssArray: ArrayList<WrongWordsTextView.WordSpan>): Rect {
    // 累计单词前的字符偏移，count 为当前行内的偏移
    var index = 0
    var count = 0
    var lineIndex = 0
    // Each earlier span is counted as its text plus one separator character, e.g. spans "I" and
    // "am" before wordIndex 2 give index 2 + 3 = 5.
    for (i in 0 until wordIndex) {
        if (ssArray[i].ss.contains('\n')) {
            count = 0 // 遇到换行符置0
        }

        count += (ssArray[i].ss.length + 1) // 加1是包含每个单词后面的空格符
        index += ssArray[i].ss.length + 1
    }

    // 返回该offset所在行
    var line = layout.getLineForOffset(index)
    // When the target span holds a newline, the next line is used and the horizontal position is
    // measured from offset 0.
    if (ssArray[wordIndex].ss.contains('\n')) {
        lineIndex = ++line
        index = 0
    } else {
        lineIndex = line
    }

    var lineRect = Rect()
    layout.getLineBounds(lineIndex, lineRect)

    var horizontalStart = layout.getPrimaryHorizontal(index)
    val endIndex = index + s.length
    // The end offset is clamped to the text length, e.g. index 8 plus a 4-letter word gives 12,
    // which becomes 10 for a 10-character text.
    var horizontalEnd = layout.getSecondaryHorizontal(if (endIndex > this.length()) this.length() else endIndex)

    // Top and bottom come from the line bounds, while left and right are replaced by the word's
    // horizontal positions.
    lineRect.left = horizontalStart.toInt()
    lineRect.right = horizontalEnd.toInt()

    return lineRect
}

fun View.playAnimationThen(@AnimRes resId: Int, duration: Long, finish: () -> Unit) {
    // If an animation is still running, finish is called at once and no new animation starts.
    if (null != this.animation && !(this.animation.hasEnded())) {
        finish()
        return
    }

    val animation = AnimationUtils.loadAnimation(this.context, resId)
    animation.duration = duration
    // fillAfter keeps the view in the animation's end state after it finishes.
    animation.fillAfter = true
    animation.setOnAnimationEnd { finish() }
    this.startAnimation(animation)
}

fun View.removeFromParent() {
    (this.parent as? ViewGroup)?.removeView(this)
}

// 1 秒内只响应一次点击，无网络时弹出提示
fun View.setThrottledClickListener(disposeBag: CompositeDisposable, itemClicked: () -> Unit) {
    // throttleFirst lets the first click in each one-second window through and drops the rest.
    var d = RxView.clicks(this).map(AnyToUnit).throttleFirst(1L, TimeUnit.SECONDS).subscribe {
        val activeNetworkState = NetworkUtil.getActiveNetworkAvailability(context!!)
        var networkNotAvailable = true
        // The view counts as online if any entry is true; an empty result is treated as having no
        // network.
        activeNetworkState.forEach {
            if (it) {
                networkNotAvailable = false
                return@forEach
            }
        }

        if (networkNotAvailable) {
            context.showToast(resources.getString(R.string.net_error_toast))
        } else {
            itemClicked()
        }
    }
    // Adding the subscription to the bag means disposing the bag stops the click handling.
    d.addToDisposeBag(disposeBag)
}

fun EditText.setTextTrimmed(s: String) {
    setText(s.trim())
    // The cursor is placed at the end of the trimmed text.
    setSelection(s.trim().length)
}
/**
 * 增加view的可点击区域
 */
fun View.expandTouchArea(rect: Rect) {
    // Each side of rect is the amount to grow that side, e.g. a hit rect from 10 to 50 with
    // rect.left and rect.right set to 5 becomes 5 to 55.
    val expandTouchDelegate = {
        val bounds = Rect()
        this.isEnabled = true
        this.getHitRect(bounds)
        bounds.top -= rect.top
        bounds.left -= rect.left
        bounds.bottom += rect.bottom
        bounds.right += rect.right
        val touchDelegate = TouchDelegate(bounds, this)
        if (View::class.java.isInstance(this.getParent())) {
            (this.getParent() as? View)?.touchDelegate = touchDelegate
        }
    }

    (this.parent as? View)?.post {
        // This is posted to the parent so the hit rect is read after layout; a parent keeps only
        // one TouchDelegate, so a new one replaces any earlier one.
        expandTouchDelegate()
    }
}
