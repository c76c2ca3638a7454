/*
 * Shows a sentence as tappable words in a course layout, lets the learner pick a set number of
 * them, then grades the picks. The constructor sizes and places the view, and 300 ms later
 * buildSpans splits the sentence into one WordSpan per word and adds a submit view tagged
 * "WWT_SUB" to the parent. When detail.opsWords is present, words form groups and one pick per
 * group is allowed; otherwise wrongWordIndex marks the answers. Each status change re-appends
 * every span so the new colours are drawn. activate needs an attached view, since layout is set
 * only in onAttachedToWindow; the replay methods drive the same state from outside.
 */
package com.dratavia.abc.nroom.aview

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.dratavia.abc.AppConfig
import com.dratavia.abc.bean.WrongWordsTextViewStatus
import com.dratavia.abc.bean.pojo.ActionDetail
import com.dratavia.abc.extensions.getWrongWordBounds
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.removeFromParent
import com.dratavia.abc.extensions.showToast
import com.dratavia.abc.extensions.setVisibleOrGone
import com.dratavia.abc.nroom.other.ReplayCallback
import com.dratavia.abc.utils.JsonWrapper
import com.dratavia.abc.utils.SharedPrefs
import com.dratavia.abc.view.CourseRelativeLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Fractional detail.size values are divided by percent to get pixels, and detail.pos is scaled by
 * pageWidth and parentHeight. finish receives judgeFunction, a feedback type, its info, the mode,
 * and whether no pick was wrong.
 */
class WrongWordsTextView(
    context: Context,
    val coursePath: String,
    val detail: ActionDetail,
    val actionType: String,
    private val courseKey: String?,
    val percent: Float,
    pageWidth: Int,
    val parentHeight: Int,
    val replay: Boolean = false,
    var feedBack: ReplayCallback?,
    val finish: ((String, String, String, Boolean, Boolean) -> Unit)?
) : AppCompatTextView(context) {
    /**
     * How many words must be picked before submit shows: the size of wrongWordIndex, or the number
     * of opsWords groups.
     */
    private var targetCount = 0
    /**
     * Null until attached and again after detach, so layout calls made outside that window do
     * nothing.
     */
    private var layout: CourseRelativeLayout? = null
    private var timerDisposable: Disposable? = null
    private val spans = arrayListOf<WordSpan>()
    private var isChooseWrongMode = false
    /**
     * True while SharedPrefs holds the first-time mark for courseKey and actionType; the first
     * hand tap clears it.
     */
    private var isMidway = false
    private var isSubmited = false

    //文本高度超出下方剩余空间时使用紧凑模式
    val isCompact: Boolean

    init {
        isChooseWrongMode = detail.wrongWordIndex != null
        isMidway = SharedPrefs.isFirstTime(courseKey, actionType)
        isSubmited = SharedPrefs.getBoolean("wwtv_submit${AppConfig.drataviaId}")
        // Compact when the text's pixel height exceeds the space below it less 55dp. Example:
        // pos.y 0.8, parentHeight 1000, density 2 gives 1000 - 800 - 110 = 90; a size.height of 60
        // at percent 0.5 gives 120, so the view is compact.
        isCompact = detail.size.height / percent > parentHeight - detail.pos.y * parentHeight - 55 * resources.displayMetrics.density
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        // Compact mode lets auto-size shrink text to 8dp instead of 19dp.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            this, if (isCompact) 8 else 19, 20, 1, TypedValue.COMPLEX_UNIT_DIP
        )
        // Long presses are consumed and do nothing.
        setOnLongClickListener { true }
        // Taps stay off until activate.
        isEnabled = false
        tag = "WrongWordsTextView"
        textSize = 20f
        setTextColor(Color.BLACK)
        typeface = AppConfig.demiBoldFont
        width = (detail.size.width / percent).toInt()
        setLineSpacing(0f, 1.2f)
        x = (detail.pos.x * pageWidth)
        y = (detail.pos.y * parentHeight)
        // spans stays empty until this runs, so methods that index spans depend on it having run.
        postDelayed({ buildSpans() }, 300)
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // In replay every touch is swallowed; selections then come only from setSelectedIndexes
        // and the other public methods.
        return if (replay) {
            return true
        } else super.dispatchTouchEvent(event)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Width is forced to the scaled detail width; in compact mode height is the same leftover
        // space computed for isCompact.
        setMeasuredDimension((detail.size.width / percent).toInt(), if (isCompact) {
            (parentHeight - detail.pos.y * parentHeight - 55 * resources.displayMetrics.density).toInt()
        } else {
            measuredHeight
        })
    }

    private fun buildSpans() {
        if (isChooseWrongMode) {
            targetCount = detail.wrongWordIndex?.size!!
        }
        spans.clear()
        val string = detail.sentence
        val allWordsIndex = mutableListOf<Int>()
        // opsWords overrides choose-wrong mode even when wrongWordIndex is set; every group's
        // option indexes become the clickable set.
        detail.opsWords?.let {
            isChooseWrongMode = false
            it.forEach {
                allWordsIndex.addAll(it.optionsIndex)
            }
            targetCount = it.size!!
        }
        if (string.isNotEmpty()) {
            // The word's position after splitting on single spaces is its index everywhere: in
            // wrongWordIndex, optionsIndex, rightIndex and spans. Two spaces in a row yield an
            // empty word that still takes an index.
            val words = string.split(" ")
            words.forEachIndexed { index, s ->
                var dot = 0
                // Only one last character is left out of the clickable range, whichever it is:
                // "cat," becomes "cat".
                if (s.contains('.') || s.contains(',') || s.contains('?')) {
                    dot = 1
                }
                val ss = SpannableString(s)

                // With no groups every word is clickable; with groups only words named in some
                // group are.
                if (detail.opsWords == null || allWordsIndex.contains(index)) {
                    //决定是否显示单词下划线
                    val dl = !isChooseWrongMode
                    val cs = WordClickSpan(dl,
                        index,
                        s.substring(0, s.length - dot)) { ind, _, clickSpan ->
                        if (!isChooseWrongMode) {
                            //先把同一组的取消状态
                            detail.opsWords.forEach {
                                // Every word in the tapped word's group is reset, the tapped one
                                // included, and toggleWord then selects it. Tapping another word
                                // in the group moves the pick; tapping the picked word leaves it
                                // picked.
                                if (it.optionsIndex.contains(ind)) {
                                    it.optionsIndex.forEach {
                                        spans[it].clickSpan?.status = WrongWordsTextViewStatus.NORMAL
                                    }
                                }
                            }
                        }
                        val ssIndex =
                            spans.filter { it.clickSpan?.status == WrongWordsTextViewStatus.HAND_SELECTED }
                        // With targetCount 2 and two words picked, tapping a third shows a toast
                        // and changes nothing, while tapping a picked word unpicks it.
                        if (ssIndex.size == targetCount) {
                            //选中的个数已经足够，只能取消已选中的单词
                            if (clickSpan.status == WrongWordsTextViewStatus.HAND_SELECTED) {
                                toggleWord(ind, true)
                            } else {
                                context.showToast("只有${targetCount}个错误单词，请先取消1个再选~")
                            }
                        } else {
                            //不是选中的个数已经足够，直接可以点击
                            toggleWord(ind, true)
                        }
                        val selectIndex =
                            spans.filter { it.clickSpan?.status == WrongWordsTextViewStatus.HAND_SELECTED }
                        // Picks are reported as positions in spans, which equal word indexes, so
                        // setSelectedIndexes can replay them.
                        feedBack?.onResult("WrongWordsTextView",
                            if (isChooseWrongMode) "ERRORCORRECTION_REPLAY_SELECT" else "CHOOSEWORDS_REPLAY_SELECT",
                            0.0,
                            JsonWrapper().put2("selectIndex", selectIndex.map { spans.indexOf(it) }
                                .toIntArray()).toJsonString())
                        val shouldShowSubmit = selectIndex.size == targetCount
                        layout?.findViewWithTag<WrongWordsSubmit>("WWT_SUB")?.setVisibleOrGone(shouldShowSubmit)
                    }
                    ss.setSpan(cs, 0, s.length - dot, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    spans.add(WordSpan(ss, cs, index))
                } else {
                    // Words outside every group get no click span but still take a slot, keeping
                    // spans[i] aligned with word i.
                    spans.add(WordSpan(ss, null, index))
                }
                append(ss)
                append(" ")
            }
            // LinkMovementMethod is what routes taps to ClickableSpan.onClick; the transparent
            // highlight hides its press highlight.
            highlightColor = Color.TRANSPARENT
            movementMethod = LinkMovementMethod.getInstance()
            // Posted so measuredHeight is known when placing submit 5dp below the text.
            post {
                val s = WrongWordsSubmit(context)
                s.tag = "WWT_SUB"
                s.measure(0, 0)
                layout?.addView(s)
                s.x = x
                s.y = y + measuredHeight + 5 * resources.displayMetrics.density
                // In replay the submit view gets no listener; showMachineResult does the grading
                // instead.
                if (!replay) {
                    s.setOnClickListener {
                        s.dismissHint()
                        // Submitting clears the stored submit flag when it was set.
                        if (isSubmited) SharedPrefs.putBoolean("wwtv_submit${AppConfig.drataviaId}", false)
                        isEnabled = false
                        layout?.getTimeOutRating()
                        layout?.removeView(it)
                        // Only picked words are graded; unpicked words keep NORMAL.
                        spans.filter { it.clickSpan?.status == WrongWordsTextViewStatus.HAND_SELECTED }.forEach {
                            it.clickSpan?.status = if (isChooseWrongMode) {
                                if (detail.wrongWordIndex?.contains(it.index)!!) {
                                    WrongWordsTextViewStatus.MACHINE_RIGHT_SELECTED
                                } else {
                                    WrongWordsTextViewStatus.MACHINE_WRONG_SELECTED
                                }
                            } else {
                                // In group mode a pick is right when it is the rightIndex of any
                                // group.
                                val allindex = detail.opsWords?.map { it.rightIndex }
                                if (allindex?.contains(it.index)!!) {
                                    WrongWordsTextViewStatus.MACHINE_RIGHT_SELECTED
                                } else {
                                    WrongWordsTextViewStatus.MACHINE_WRONG_SELECTED
                                }
                            }
                        }
                        text = ""
                        spans.forEach {
                            append(it.ss)
                            append(" ")
                        }
                        // Holds the wrong picks; the last finish argument is true only when it is
                        // empty, and fail or succ feedback is chosen from it.
                        val success = spans.filter { it.clickSpan?.status == WrongWordsTextViewStatus.MACHINE_WRONG_SELECTED }
                        finish?.invoke(detail.judgeFunction,
                            if (success.isNotEmpty()) detail.feedbacks.fail.type else detail.feedbacks.succ.type,
                            if (success.isNotEmpty()) detail.feedbacks.fail.info else detail.feedbacks.succ.info,
                            isChooseWrongMode,
                            success.isEmpty())
                    }
                }
            }
        }
    }

    /**
     * A hand tap clears the first-time mark once. Any status other than NORMAL, graded ones
     * included, flips back to NORMAL.
     */
    private fun toggleWord(index: Int, hand: Boolean) {
        //只要是主动点，第一次等待就可以清除了
        if (isMidway && hand) {
            isMidway = false
            SharedPrefs.clearFirstTime(courseKey, actionType)
        }
        val vws = spans[index]
        vws.clickSpan?.let { cs ->
            val topic = when (cs.status) {
                WrongWordsTextViewStatus.NORMAL -> {
                    WrongWordsTextViewStatus.HAND_SELECTED
                }
                else -> {
                    WrongWordsTextViewStatus.NORMAL
                }
            }
            cs.status = topic
            text = ""
            spans.forEach {
                append(it.ss)
                append(" ")
            }
        }
    }

    /**
     * Text of the span at the first right index, trailing punctuation included.
     */
    private fun getRightWord() = spans[getRightIndex3()].ss.toString()

    /**
     * Only the first wrongWordIndex entry or the first group's rightIndex counts here.
     */
    private fun getRightIndex3() = if (isChooseWrongMode) detail.wrongWordIndex?.get(0)!! else detail.opsWords?.get(0)?.rightIndex!!

    private fun selectRight(selected: Boolean) {
        val index = getRightIndex3()
        // Returns at once when the right word is already picked, since toggleWord would unpick it.
        if (spans[index].clickSpan?.status == WrongWordsTextViewStatus.HAND_SELECTED) return
        if (!isChooseWrongMode) {
            // Clears the first group before selecting, in the same way a hand tap does.
            detail.opsWords[0].optionsIndex.forEach { spans[it].clickSpan?.status = WrongWordsTextViewStatus.NORMAL }
        }
        // hand is false, so the first-time mark stays.
        toggleWord(index, selected)
        layout?.findViewWithTag<WrongWordsSubmit>("WWT_SUB")?.setVisibleOrGone(spans.count { it.clickSpan?.status == WrongWordsTextViewStatus.HAND_SELECTED } == targetCount)
    }

    /**
     * Unpicks every word, graded ones included.
     */
    private fun resetWords() {
        text = ""
        spans.forEach {
            it.clickSpan?.status = WrongWordsTextViewStatus.NORMAL
            append(it.ss)
            append(" ")
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Null when the parent is not a CourseRelativeLayout, which turns every layout call into a
        // no-op.
        layout = parent as? CourseRelativeLayout
        feedBack?.onClosed()
    }

    override fun onDetachedFromWindow() {
        // The submit view lives in the parent, not in this view, so it is removed here; the timer
        // and spans go with the view.
        val parent = parent as RelativeLayout
        parent.findViewWithTag<View>("WWT_SUB")?.removeFromParent()
        super.onDetachedFromWindow()
        layout = null
        timerDisposable?.dispose()
        spans.clear()
        feedBack = null
    }

    fun activate() {
        isEnabled = true
        // When the countdown ends, a visible submit is clicked so the picks get graded; otherwise
        // words are reset and finish reports the timeout type unless replaying.
        if (detail.feedbacks.countdown != null) {
            layout?.showTimeOut(detail.feedbacks.timeout.time, coursePath, detail.feedbacks.countdown) {
                isEnabled = false
                val viewWithTag = (parent as RelativeLayout).findViewWithTag<View>("WWT_SUB")
                if (viewWithTag != null && viewWithTag.visibility == View.VISIBLE) {
                    viewWithTag.performClick()
                } else {
                    resetWords()
                    if (!replay) finish?.invoke(detail.judgeFunction, detail.feedbacks.timeout.type, "", isChooseWrongMode, false)
                }
                viewWithTag.hide()
            }
        }
        if (detail.feedbacks.midway != null && isMidway && !replay) {
            val midway = detail.feedbacks.midway
            // Fires every second until disposed in onDetachedFromWindow; bounds of the right word
            // are computed on the io thread and shown on the main thread.
            timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .map { getWrongWordBounds(getRightWord(), getRightIndex3(), spans) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { rd ->
                    layout?.showWrongFeedback((midway.time - 1).toLong(), x, y, rd, isChooseWrongMode) {
                        // Both feedback results select the right word without clearing the
                        // first-time flag.
                        when (it) {
                            0 -> {
                                selectRight(false)
                            }
                            1 -> {
                                selectRight(false)
                            }
                        }
                    }
                }
        }
    }

    /**
     * Marks every right word green and sets all other words, picked ones included, to NORMAL.
     */
    fun showRightAnswers() {
        text = ""
        spans.forEachIndexed { i, vws ->
            vws.clickSpan?.status = if (isChooseWrongMode) {
                if (detail.wrongWordIndex?.contains(i)!!) {
                    WrongWordsTextViewStatus.MACHINE_RIGHT_SELECTED
                } else {
                    WrongWordsTextViewStatus.NORMAL
                }
            } else {
                val allindex = detail.opsWords?.map { it.rightIndex }
                if (allindex?.contains(i)!!) {
                    WrongWordsTextViewStatus.MACHINE_RIGHT_SELECTED
                } else {
                    WrongWordsTextViewStatus.NORMAL
                }
            }
            append(vws.ss)
            append(" ")
        }
    }

    /**
     * Matches by word index, so the positions sent by the tap handler's onResult restore the same
     * picks.
     */
    fun setSelectedIndexes(selectIndex: IntArray) {
        isSubmited = false
        text = ""
        spans.forEach {
            it.clickSpan?.status = if (selectIndex.contains(it.index)) {
                WrongWordsTextViewStatus.HAND_SELECTED
            } else {
                WrongWordsTextViewStatus.NORMAL
            }
            append(it.ss)
            append(" ")
        }
        // Submit shows only when the restored count equals targetCount.
        val shouldShowSubmit = spans.count { it.clickSpan?.status == WrongWordsTextViewStatus.HAND_SELECTED } == targetCount
        layout?.findViewWithTag<WrongWordsSubmit>("WWT_SUB")?.setVisibleOrGone(shouldShowSubmit)
    }

    /**
     * Grades picked words as the submit click does, but calls no finish.
     */
    fun showMachineResult() {
        isSubmited = false
        isEnabled = false
        layout?.getTimeOutRating()
        layout?.findViewWithTag<WrongWordsSubmit>("WWT_SUB")?.let { layout?.removeView(it) }
        spans.filter { it.clickSpan?.status == WrongWordsTextViewStatus.HAND_SELECTED }.forEach {
            it.clickSpan?.status = if (isChooseWrongMode) {
                if (detail.wrongWordIndex?.contains(it.index)!!) {
                    WrongWordsTextViewStatus.MACHINE_RIGHT_SELECTED
                } else {
                    WrongWordsTextViewStatus.MACHINE_WRONG_SELECTED
                }
            } else {
                val allindex = detail.opsWords?.map { it.rightIndex }
                if (allindex?.contains(it.index)!!) {
                    WrongWordsTextViewStatus.MACHINE_RIGHT_SELECTED
                } else {
                    WrongWordsTextViewStatus.MACHINE_WRONG_SELECTED
                }
            }
        }
        text = ""
        spans.forEachIndexed { i, vws ->
            append(vws.ss)
            append(" ")
        }
    }

    /**
     * One word of the sentence, its click span if clickable, and its word index.
     */
    data class WordSpan(
        val ss: SpannableString,
        val clickSpan: WordClickSpan?,
        val index: Int
    ) {
        override fun toString(): String {
            return "SsTcs(ss=$ss, clickableSpan=$clickSpan, index=$index)"
        }
    }

    /**
     * underline is true only in group mode, where clickable words also get a grey background while
     * NORMAL.
     */
    class WordClickSpan(
        private val underline: Boolean,
        private val index: Int,
        private val text: String,
        private val click: (index: Int, s: String, i: WordClickSpan) -> Unit
    ) :
        ClickableSpan() {

        var status: WrongWordsTextViewStatus = WrongWordsTextViewStatus.NORMAL

        /**
         * The colours follow status; re-appending the text picks up a new status.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            when (status) {
                WrongWordsTextViewStatus.NORMAL -> {
                    ds.bgColor = if (underline) Color.parseColor("#e8e7e1") else Color.TRANSPARENT
                    ds.color = Color.BLACK
                }
                WrongWordsTextViewStatus.HAND_SELECTED -> {
                    ds.bgColor = Color.parseColor("#fff2bc")
                    ds.color = Color.BLACK
                }
                WrongWordsTextViewStatus.MACHINE_RIGHT_SELECTED -> {
                    ds.bgColor = Color.parseColor("#32b96e")
                    ds.color = Color.WHITE
                }
                WrongWordsTextViewStatus.MACHINE_WRONG_SELECTED -> {
                    ds.bgColor = Color.parseColor("#ffc3c3")
                    ds.color = Color.BLACK
                }
            }
            ds.isUnderlineText = underline
        }

        /**
         * Passes the word index, its clickable text and this span to the handler built in
         * buildSpans.
         */
        override fun onClick(widget: View) {
            click.invoke(index, text, this)
        }
    }
}
