/*
 * Shows a row of up to three score cells, each with a number and a title. The constructor inflates
 * the layout and then sizes text and margins for tablet or phone. bindScores fills the cells in
 * the map's insertion order and shows or hides cells and separator lines to match the entry count.
 * It also attaches click streams that pass each entry's url and landscape flag to the caller's
 * callback. Those subscriptions live in the caller's CompositeDisposable, so the caller controls
 * when they end.
 */
package com.dratavia.abc.nhome.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.bean.ScoreInfo
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.getDimensionFloat
import com.dratavia.abc.extensions.getDimensionPixelSize
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.show
import java.util.concurrent.TimeUnit

class SettingScoreView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle:Int = 0) : ConstraintLayout(context, attributeSet) {


    init {
        // Inflation must come first because updateLayoutForScreen looks up the inflated children
        // by id.
        LayoutInflater.from(context).inflate(R.layout.layout_setting_score, this)
        updateLayoutForScreen()
    }

    /**
     * The entry at iteration position i fills cell i, so the map must hold at most three entries
     * to fit the three fixed slots.
     */
    fun bindScores(scoreMap: LinkedHashMap<String, ScoreInfo>, disposeBag: CompositeDisposable, itemClick:(jsonUrl:String, landscape: Boolean)->Unit) {
        val containers = arrayOf(findViewById<LinearLayout>(R.id.container1), findViewById<LinearLayout>(R.id.container2), findViewById<LinearLayout>(R.id.container3))
        val numTexts = arrayOf(findViewById<TextView>(R.id.numText1), findViewById<TextView>(R.id.numText2), findViewById<TextView>(R.id.numText3))
        val titleTexts = arrayOf(findViewById<TextView>(R.id.titleText1), findViewById<TextView>(R.id.titleText2), findViewById<TextView>(R.id.titleText3))
        // One entry hides both separators, two show only line1, and three show both; any other
        // size leaves the separators as they were.
        when(scoreMap.size) {
            1 -> {
                findViewById<View>(R.id.line1).hide()
                findViewById<View>(R.id.line2).hide()
            }
            2 -> {
                findViewById<View>(R.id.line1).show()
                findViewById<View>(R.id.line2).hide()
            }
            3 -> {
                findViewById<View>(R.id.line1).show()
                findViewById<View>(R.id.line2).show()
            }
            else -> Unit
        }

        // Cells below the entry count are shown and the rest hidden; for example, two entries show
        // container1 and container2 and hide container3.
        containers.forEachIndexed { index, linearLayout ->
            if(index < scoreMap.size) containers[index].show() else containers[index].hide()
        }

        scoreMap.keys.forEachIndexed { index, key ->
            val scoreInfo = scoreMap[key]
            numTexts[index].text = scoreInfo?.value
            // Only "integrals" and "remaining" get their own labels; any other key falls back to
            // the third label.
            titleTexts[index].text = when(key) {
                "integrals" -> "星果币"
                "remaining" -> "剩余课时"
                else -> "成就勋章"
            }
            // Clicks are mapped to Unit, and throttleFirst passes the first click and drops
            // further clicks on that cell for one second.
            com.jakewharton.rxbinding2.view.RxView.clicks(containers[index]).map(com.jakewharton.rxbinding2.internal.AnyToUnit).throttleFirst(1L, TimeUnit.SECONDS).subscribe(ScoreClickAction(scoreInfo, scoreMap, numTexts, titleTexts, containers, itemClick, disposeBag)).addToDisposeBag(disposeBag)
        }

    }

    /**
     * Receives each throttled click for one cell; accept reads only info and itemClick.
     */
    private class ScoreClickAction(val info: ScoreInfo?, val scoreMap: LinkedHashMap<String, ScoreInfo>, val numTexts: Array<TextView>, val titleTexts: Array<TextView>,
                                   val containers : Array<LinearLayout>, val itemClick: (String, Boolean) -> Unit, val disposeBag: CompositeDisposable): Consumer<Unit> {
       override fun accept(t: Unit?) {
            // A missing entry or url yields an empty string, and a missing landscape flag yields
            // false.
            val url = info?.url ?: ""
            val portray = info?.landscape ?: false
            itemClick.invoke(url, portray)
        }

    }

    /**
     * Text sizes are read from dimension resources as pixel floats and applied with
     * COMPLEX_UNIT_PX, so no second density scaling happens.
     */
    private fun updateLayoutForScreen(){
        val containers = arrayOf(findViewById<LinearLayout>(R.id.container1),
            findViewById<LinearLayout>(R.id.container2),
            findViewById<LinearLayout>(R.id.container3))
        val numTexts = arrayOf(findViewById<TextView>(R.id.numText1),
            findViewById<TextView>(R.id.numText2),
            findViewById<TextView>(R.id.numText3))
        val titleTexts = arrayOf(findViewById<TextView>(R.id.titleText1),
            findViewById<TextView>(R.id.titleText2),
            findViewById<TextView>(R.id.titleText3))

        if (AppConfig.isPad) {
            titleTexts.forEach {
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getDimensionFloat(R.dimen.pt_14))
            }
            numTexts.forEach {
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getDimensionFloat(R.dimen.pt_28))
            }
            // On tablet, container1 keeps its XML margin, container2 gets pt_60, and container3
            // gets pt_32.
            containers.forEachIndexed { index, linearLayout ->
                val constraintLayoutParams = (linearLayout.layoutParams as ConstraintLayout.LayoutParams)
                when (index) {
                    1 -> constraintLayoutParams.marginStart = context.getDimensionPixelSize(R.dimen.pt_60)
                    2 -> constraintLayoutParams.marginStart =  context.getDimensionPixelSize(R.dimen.pt_32)
                }
                // Setting layoutParams back makes the view request a new layout, so the changed
                // margin takes effect.
                linearLayout.layoutParams = constraintLayoutParams
            }


            // The separator margins use the same two values as the containers, in reverse order:
            // pt_32 for line1 and pt_60 for line2.
            val line1LayoutParams = (findViewById<View>(R.id.line1).layoutParams as ConstraintLayout.LayoutParams)
            line1LayoutParams.marginStart = context.getDimensionPixelSize(R.dimen.pt_32)
            findViewById<View>(R.id.line1).layoutParams= line1LayoutParams

            val line2LayoutParams = (findViewById<View>(R.id.line2).layoutParams as ConstraintLayout.LayoutParams)
            line2LayoutParams.marginStart = context.getDimensionPixelSize(R.dimen.pt_60)
            findViewById<View>(R.id.line2).layoutParams = line2LayoutParams
        } else {
            titleTexts.forEach {
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getDimensionFloat(R.dimen.pt_12))
            }
            numTexts.forEach {
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getDimensionFloat(R.dimen.pt_23))
            }
            // On phone, every container except the first gets the same pt_26 start margin.
            containers.forEachIndexed { index, linearLayout ->
                if (index != 0) {
                    val layoutParams = (linearLayout.layoutParams as ConstraintLayout.LayoutParams)
                    layoutParams.marginStart = context.getDimensionPixelSize(R.dimen.pt_26)
                    linearLayout.layoutParams = layoutParams
                }
            }
        }
    }

}
