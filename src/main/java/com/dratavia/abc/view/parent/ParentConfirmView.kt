/*
 * Shows a confirmation panel where the user must tap, on an embedded NumberPadView, the digits
 * written in three labels, in order. Each label keeps its expected digit in its tag and stays
 * enabled until it is answered. A tap goes to the first enabled label, overwrites its tag with 100
 * for a match or 0 for a miss, and disables it. After a 200 ms delay, once all three labels are
 * answered, the view either calls unlockSuccess or vibrates, shakes the labels and draws new
 * digits when the shake ends.
 */
package com.dratavia.abc.view.parent

import android.content.Context
import android.util.AttributeSet
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratavia.abc.R
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.setOnAnimationEnd

class ParentConfirmView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {

    var unlockSuccess: (() -> Unit)? = null
    var closeClick: (() -> Unit)? = null

    /**
     * Ten strings indexed by digit value; randomizeDigits shows chineseDigits[n] in a label and
     * stores n as its tag.
     */
    private val chineseDigits = arrayOf("\u96f6", "\u58f9", "\u8d30", "\u53c1", "\u8086", "\u4f0d", "\u9646", "\u67d2", "\u634c", "\u7396")
    private val pinViews = arrayListOf<View>()

    init {
        isFocusable = true
        isClickable = true

        LayoutInflater.from(context).inflate(R.layout.parent_confirm, this)

        pinViews.add(findViewById<TextView>(R.id.confirm_label_one))
        pinViews.add(findViewById<TextView>(R.id.confirm_label_two))
        pinViews.add(findViewById<TextView>(R.id.confirm_label_three))

        val numberPadView = findViewById<NumberPadView>(R.id.number_pad)

        // Matching compares the tapped Int with the label's Int tag, so it only works while
        // randomizeDigits has left a digit in the tag.
        numberPadView.numClick = {
            val pinView = pinViews.firstOrNull { it.isEnabled }
            println("$it ${pinView?.tag} ${pinView?.tag == it}")
            pinView?.let { view ->
                // 100 marks a correctly entered digit, 0 a wrong one
                view.tag = (it == view.tag).takeIf { state -> state }.let { state ->
                    if (state == true) {
                        100
                    } else {
                        0
                    }
                }
                // Disabling marks this label as answered and sends the next tap to the following
                // label.
                view.isEnabled = false
            }
            numberPadView.postDelayed({
                // The delayed check runs after every tap but acts only when no label is still
                // enabled.
                if (pinViews.all {
                        !it.isEnabled
                    }) {
                    if (pinViews.all {
                            it.tag == 100
                        }) {
                        unlockSuccess?.invoke()
                    } else {
                        (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(300L)
                        // The labels move up by 10 dp. Two reversed repeats make three 200 ms
                        // passes, which is 600 ms in all.
                        val shake = TranslateAnimation(0f, 0f, 0f, (-10 * resources.displayMetrics.density)).apply {
                            interpolator = LinearInterpolator()
                            duration = 200
                            repeatCount = 2
                            repeatMode = Animation.REVERSE
                            fillBefore = true
                            setOnAnimationEnd {
                                // New digits re-enable every label, so entry starts again from the
                                // first one.
                                randomizeDigits()
                            }
                        }
                        pinViews.forEach { it.startAnimation(shake) }
                    }
                }
            }, 200L)
        }

        // Seeds the labels before any input, so the first taps have digits to compare against.
        randomizeDigits()

        findViewById<ImageView>(R.id.icon_one).setOnClickListener {
            closeClick?.invoke()
            // Closing also draws new digits, so the next attempt starts fresh.
            randomizeDigits()
        }
    }

    fun setTime(time: String) {
        findViewById<TextView>(R.id.confirm_label_four).text = time
    }

    private fun randomizeDigits() {
        repeat(3) {
            // Math.random() is below 1, so rand is always 0 to 9 and a valid index. Each label is
            // drawn on its own, so digits can repeat.
            val rand = (Math.random() * 10).toInt()
            val textView: TextView = when (it) {
                0 -> findViewById(R.id.confirm_label_one)
                1 -> findViewById(R.id.confirm_label_two)
                else -> findViewById(R.id.confirm_label_three)
            }
            textView.text = chineseDigits[rand]
            textView.tag = rand
            textView.isEnabled = true
        }
    }

    fun resetTime() {
        findViewById<TextView>(R.id.confirm_label_four).hide()
    }
}
