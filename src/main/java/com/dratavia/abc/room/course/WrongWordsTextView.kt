/*
 * Shows a sentence as tappable words for an exercise where the learner either marks the wrong
 * words or, when option groups exist, picks one word per group, and then grades the choice. The
 * constructor splits the sentence into segments: each word is a SpannableString with an optional
 * ChoiceSpan, and the span's status sets its colors. Every status change rewrites the whole text
 * from the segments. A Submit view is added to the parent layout and shown only when the number of
 * selected words equals targetCount; pressing it grades each selection and reports success or
 * failure through finish. start() must be called after attachment to enable taps, run the
 * countdown and optionally show a hint that selects the correct word.
 */
package com.dratavia.abc.room.course

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.bean.WrongWordsTextViewStatus
import com.dratavia.abc.extensions.ColorUtils
import com.dratavia.abc.extensions.ToastUtils
import com.dratavia.abc.extensions.ViewUtils
import com.dratavia.abc.utils.PrefsUtils
import com.dratavia.abc.view.CourseRelativeLayout
import com.dratavia.model.pojo.ActionDetail

import java.util.concurrent.Callable

@SuppressLint("ViewConstructor")
class WrongWordsTextView(context: Context, val detail: ActionDetail, val actionType: String, private val key: String?, val percent: Float, scaleX: Int, scaleY: Int, val finish: ((judgeFunction: String, type: String, info: String) -> Unit)?) : TextView(context) {

    /**
     * One space-separated word of the sentence. index is its position in the split, which also
     * equals its position in segments, and span is null for words that cannot be tapped.
     */
    class TextSegment(val spannable: SpannableString, val span: ChoiceSpan?,val index: Int) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TextSegment) return false
            return spannable == other.spannable && span == other.span && index == other.index
        }

        override fun hashCode(): Int {
            var result = spannable.hashCode()
            result = 31 * result + (span?.hashCode() ?: 0)
            result = 31 * result + index
            return result
        }

        override fun toString(): String = "SsTcs(ss=$spannable, clickableSpan=$span, index=$index)"
    }

    /**
     * Clickable span over one word that forwards taps to clickHandler with its word index and the
     * word without trailing punctuation. The owner changes status, and the change only shows once
     * the text is appended again.
     */
    class ChoiceSpan(private val underlineText: Boolean, private val index: Int, private val text: String, private val clickHandler: (index: Int, text: String, clickSpan: ChoiceSpan) -> Unit) : ClickableSpan() {
        var status = WrongWordsTextViewStatus.NORMAL

        override fun onClick(widget: View) {
            clickHandler.invoke(index, text, this)
        }

        /**
         * Maps status to a background and text color. underlineText is true in option-group mode,
         * so only there do unselected words get a background and an underline. Any other status
         * keeps the paint as the base ClickableSpan set it.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            when (status) {
                WrongWordsTextViewStatus.NORMAL -> {
                    if (underlineText) ds.bgColor = Color.parseColor("#e8e7e1") else ds.bgColor = 0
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
                else -> {
                }
            }
            ds.isUnderlineText = underlineText
        }
    }

    /**
     * Set in onAttachedToWindow; any use before the view is attached throws.
     */
    private lateinit var parentLayout: CourseRelativeLayout
    private var segments = ArrayList<TextSegment>()
    /**
     * True when only wrongWordIndex is given; buildText turns it off whenever opsWords exists.
     */
    private var chooseWrongWordMode = true
    /**
     * Number of selections needed before Submit appears: the size of wrongWordIndex, or the number
     * of option groups.
     */
    private var targetCount = 0
    /**
     * Whether the hint is still due for this key and action type; a learner tap clears it for
     * good.
     */
    private var pending = PrefsUtils.isHintPending(key, actionType)
    /**
     * Stored flag read once. When set, Submit is played with a delay as soon as it becomes
     * visible, and the first submit turns the flag off.
     */
    private var submitStored = PrefsUtils.getBoolean("wwtv_submit${AppConfig.getKeySuffix()}")
    private var midwayDisposable: Disposable? = null


    init {
        // Long clicks are consumed so they do not reach the TextView, and the view starts disabled
        // so no word reacts until start().
        setOnLongClickListener { true }
        isEnabled = false
        tag = "WrongWordsTextView"
        textSize = 20f
        setTextColor(Color.BLACK)
        typeface = AppConfig.getFont()
        // For example, a detail width of 400 with percent 0.5 gives a width of 800 px.
        width = (detail.size.width / percent).toInt()
        setLineSpacing(0f, 1.2f)
        x = (detail.pos.x * scaleX).toFloat()
        y = (detail.pos.y * scaleY).toFloat()
        buildText()
    }


    /**
     * Flips one segment between NORMAL and HAND_SELECTED; any graded status also goes back to
     * NORMAL. It then clears and appends all segments again, each followed by a space as in
     * buildText, so the new colors are drawn. A segment with a null span only clears the pending
     * hint.
     */
    private fun toggleSegment(index: Int, selectCorrect: Boolean) {
        // Taps pass true and the hint passes false, so only a learner tap clears the pending hint.
        if (pending && selectCorrect){
            pending = false
            PrefsUtils.clearHintPending(key, actionType)
        }

        var clickableSpan = segments[index].span
        clickableSpan?.run {
            status = when (status) {
                WrongWordsTextViewStatus.NORMAL -> {
                    WrongWordsTextViewStatus.HAND_SELECTED
                }
                else -> {
                    WrongWordsTextViewStatus.NORMAL
                }
            }
            setText("")
            segments.forEach {
                append(it.spannable)
                append(" ")
            }
        }
    }

    /**
     * Used by the hint to select the correct word. It does nothing when that word has no span or
     * is already selected. In option-group mode it first resets the options of the first group,
     * whose rightIndex is the target. Afterwards Submit visibility follows the same count rule as
     * taps.
     */
    private fun selectCorrectSegment(selectCorrect: Boolean){
        val index = getCurrentRightIndex()
        val span = segments[index].span ?: return
        if (span.status === WrongWordsTextViewStatus.HAND_SELECTED) return
        if (!chooseWrongWordMode) {
            detail.opsWords!![0].optionsIndex.forEach { segments[it].span?.status = WrongWordsTextViewStatus.NORMAL }
        }
        toggleSegment(index, selectCorrect)
        val readyToSubmit = segments.count { it.span?.status === WrongWordsTextViewStatus.HAND_SELECTED } == targetCount
        parentLayout.findViewWithTag<WrongWordsSubmit>("WWT_SUB")?.run {
            ViewUtils.setVisible(this, readyToSubmit)
            if (readyToSubmit && submitStored){
                playWithDelay(3L)
            }
        }
    }

    private fun buildText() {

            // If opsWords is present it overrides wrong-word mode, even when wrongWordIndex is
            // also set, and every option index is collected so that only those words become
            // clickable.
            chooseWrongWordMode = detail.wrongWordIndex != null

            if (chooseWrongWordMode) {
                targetCount = detail.wrongWordIndex!!.size
            }

            segments.clear()
            val groups = detail.sentence
            val opsIndexes = mutableListOf<Int>()

            detail.opsWords?.run {
                chooseWrongWordMode = false
                forEach {
                    opsIndexes.addAll(it.optionsIndex)
                }
                targetCount = size
            }

            if (groups.isNotEmpty()) {
                // Splitting on single spaces means a double space yields an empty item, which
                // still takes an index and a segment.
                val items = groups.split(" ")

                items.forEachIndexed { ii, item ->
                    // 含标点时去掉最后一个字符
                    var spaceCount = 1
                    (item.contains('.') || item.contains(',') || item.contains('?')).also {
                        // A word containing '.', ',' or '?' anywhere is treated as ending with it,
                        // so the span and the reported text drop the last character. For example,
                        // "cat," gets a span over 0..3 with the text "cat".
                        if (it) {
                            spaceCount = 2
                        }
                    }

                    val ss = SpannableString(item)
                    // With no option groups every word is clickable; otherwise only words listed
                    // in some group are.
                    if (detail.opsWords == null || opsIndexes.contains(ii)) {
                        // 包含在opsIndexes中表示属于 ops
                        val span = ChoiceSpan(!chooseWrongWordMode, ii, item.substring(0, item.length - (spaceCount - 1))) { index, text, clickableSpan ->
                            var chosenCount = 0

                            // In option-group mode the whole group of the tapped word is reset
                            // first, the tapped word included, so at most one word per group stays
                            // selected.
                            if (!chooseWrongWordMode) {
                                detail.opsWords!!.forEachIndexed { _, wordOp ->
                                    if (wordOp.optionsIndex.contains(index)) {
                                        //需要去除所有的其它的 ops, 只能选中一个
                                        wordOp.optionsIndex.forEach {
                                            segments[it].span?.run {
                                                status = WrongWordsTextViewStatus.NORMAL
                                            }
                                        }
                                    }
                                }
                            }

                            // Counts selections before the toggle. When the limit is already
                            // reached, a tap on an unselected word only shows a toast instead of
                            // selecting it.
                            segments.forEach {
                                it.span?.run {
                                    if (status === WrongWordsTextViewStatus.HAND_SELECTED) chosenCount++
                                }
                            }

                            if (chosenCount == targetCount && clickableSpan.status != WrongWordsTextViewStatus.HAND_SELECTED) {
                                ToastUtils.show(context, "只有${targetCount}个错误单词，请先取消1个再选~")
                            } else {
                                toggleSegment(index, true)
                            }

                            // Recounts after the toggle so Submit shows only at exactly
                            // targetCount selections, for example 2 of 2, and hides again after a
                            // deselection.
                            chosenCount = 0
                            segments.forEach {
                                it.span?.run {
                                    if (status === WrongWordsTextViewStatus.HAND_SELECTED) chosenCount++
                                }
                            }

                            val readyToSubmit = chosenCount == targetCount
                            parentLayout.findViewWithTag<WrongWordsSubmit>("WWT_SUB")?.run {
                                ViewUtils.setVisible(this, readyToSubmit)
                                if (readyToSubmit && submitStored){
                                    playWithDelay(3L)
                                }
                            }
                        }
                        // SPAN_INCLUSIVE_EXCLUSIVE on the shortened range keeps the trailing
                        // punctuation outside the tappable area.
                        ss.setSpan(span, 0, item.length - (spaceCount - 1), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        segments.add(TextSegment(ss, span, ii))
                    } else {
                        segments.add(TextSegment(ss, null, ii))
                    }
                    // Each word is followed by a space, and every later rebuild repeats this so
                    // that indexes and layout stay the same.
                    append(ss)
                    append(" ")
                }

                // A transparent highlight hides the default press color, and LinkMovementMethod
                // lets the spans receive taps.
                highlightColor = Color.TRANSPARENT
                movementMethod = LinkMovementMethod.getInstance()

                // Posted so the block runs later on the UI thread, since it uses parentLayout and
                // this view's measured height.
                post {
                    WrongWordsSubmit(context).apply {
                        tag = "WWT_SUB"
                        text = "Submit"
                        typeface = AppConfig.getFont()
                        setTextColor(Color.WHITE)
                        textSize = 25f
                        gravity = Gravity.CENTER
                        val res = this@WrongWordsTextView.resources
                        background = res.getDrawable(R.drawable.wrong_submit_bac)

                        val marginBottomPx = (20 * res.displayMetrics.density)
                        ViewUtils.hide(this)
                        // measure(0, 0) uses unspecified specs, so the button gets its wrapped
                        // size before it is placed.
                        measure(0, 0)

                        parentLayout.addView(this)
                        x = this@WrongWordsTextView.x
                        // Placed below this view at the same x, with a gap of 20 dp converted to
                        // pixels through the density, for example 40 px at density 2.
                        y = this@WrongWordsTextView.y + this@WrongWordsTextView.measuredHeight + marginBottomPx
                        setOnClickListener {
                            // On submit the stored flag is cleared, taps and the countdown stop,
                            // and the button removes itself before grading.
                            if (submitStored){
                                PrefsUtils.putBoolean("wwtv_submit${AppConfig.getKeySuffix()}", false)
                            }
                            this@WrongWordsTextView.isEnabled = false
                            parentLayout.stopCountdown()
                            parentLayout.removeView(this)
                            // mark each selected word as right or wrong
                            segments.filter { it.span != null && it.span.status === WrongWordsTextViewStatus.HAND_SELECTED }.forEach {
                                it.span?.status = if (chooseWrongWordMode) {
                                    if (detail.wrongWordIndex!!.contains(it.index)){
                                        WrongWordsTextViewStatus.MACHINE_RIGHT_SELECTED
                                    }else{
                                        WrongWordsTextViewStatus.MACHINE_WRONG_SELECTED
                                    }
                                } else {
                                    if (detail.opsWords!!.map { it.rightIndex }.contains(it.index)){
                                        WrongWordsTextViewStatus.MACHINE_RIGHT_SELECTED
                                    }else{
                                        WrongWordsTextViewStatus.MACHINE_WRONG_SELECTED
                                    }
                                }
                            }
                            this@WrongWordsTextView.setText("")
                            segments.forEach {
                                this@WrongWordsTextView.append(it.spannable)
                                this@WrongWordsTextView.append(" ")
                            }
                            // One wrong selection is enough for fail feedback. For example, one
                            // right and one wrong pick give fail, while two right picks give
                            // success.
                            val result = segments.filter { it.span != null  && it.span.status == WrongWordsTextViewStatus.MACHINE_WRONG_SELECTED}.any()
                            val judge = detail.judgeFunction
                            val feedback = if (result){
                                detail.feedbacks.fail.type
                            }else{
                                detail.feedbacks.succ.type
                            }
                            val info = if (result){
                                detail.feedbacks.fail.info
                            }else{
                                detail.feedbacks.succ.info
                            }
                            finish?.invoke(judge, feedback, info)
                        }
                    }
                }
            }
    }

    /**
     * Picks the word the hint points at: the first wrong word, or the right option of the first
     * group. Each mode expects its own list to be non-null.
     */
    private fun getCurrentRightIndex(): Int{
        return if (chooseWrongWordMode) {
            detail.wrongWordIndex!![0]
        } else {
            detail.opsWords!![0].rightIndex
        }
    }

    /**
     * Returns the whole word, trailing punctuation included, because it reads the full spannable.
     */
    private fun getCurrentSegmentText(): String {
        val i = getCurrentRightIndex()
        return segments[i].spannable.toString()
    }

    /**
     * Clears every selection and redraws the text; used when time runs out without a full
     * selection.
     */
    private fun resetSegments(){
        setText("")
        segments.forEach {
            it.span?.run {
                status = WrongWordsTextViewStatus.NORMAL
            }
            append(it.spannable)
            append(" ")
        }
    }

    /**
     * Shows the answer: every correct word is marked MACHINE_RIGHT_SELECTED and all others go back
     * to NORMAL. This relies on each segment's position matching its word index.
     */
    fun refreshStatuses(){
        setText("")
        segments.forEachIndexed { i, it ->
            it.span?.run {
                status = if ((if(chooseWrongWordMode) detail.wrongWordIndex!! else detail.opsWords!!.map { it.rightIndex }.toIntArray()).contains(i)){
                    WrongWordsTextViewStatus.MACHINE_RIGHT_SELECTED
                } else{
                    WrongWordsTextViewStatus.NORMAL
                }
            }
            append(it.spannable)
            append(" ")
        }
    }

    /**
     * Must follow attachment, since both the countdown and the hint use parentLayout.
     */
    fun start() {
        isEnabled = true

        // On timeout a visible Submit is clicked, so a full selection is still graded. Otherwise
        // the selections are cleared and finish gets the timeout type with empty info.
        detail.feedbacks.countdown?.run {
            parentLayout.startCountdown(detail.feedbacks.timeout.time, this) {
                isEnabled = false
                val submit = (parent as RelativeLayout).findViewWithTag<View>("WWT_SUB")
                if (submit != null && submit.visibility == View.VISIBLE){
                    submit.performClick()
                }else{
                    resetSegments()
                    finish?.invoke(detail.judgeFunction, detail.feedbacks.timeout.type, "")
                }
                ViewUtils.hide(submit)
            }
        }

        detail.feedbacks.midway?.run {
            // The hint runs only while still pending. The word's rectangle is measured on the
            // computation scheduler and the hint is shown on the main thread. A result of 0 or 1
            // selects the correct word without clearing pending.
            if (pending){
                midwayDisposable = Observable.fromCallable(Callable {
                    ColorUtils.getWordRect(this@WrongWordsTextView, getCurrentSegmentText(), getCurrentRightIndex(), segments)
                }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Rect> { rect ->
                    parentLayout.showMidway(time.toLong(), this@WrongWordsTextView.x, this@WrongWordsTextView.y, rect) {
                        when (it) {
                            0, 1 -> selectCorrectSegment(false)
                        }
                    }
                })
            }
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The parent must be a CourseRelativeLayout; the cast fails otherwise.
        parentLayout = parent as CourseRelativeLayout
    }

    override fun onDetachedFromWindow() {
        // Stops the countdown, removes Submit and disposes the hint subscription so that nothing
        // acts on a detached view.
        parentLayout.stopCountdown()

        val submit = parentLayout.findViewWithTag<View>("WWT_SUB")
        if (submit != null) parentLayout.removeView(submit)

        super.onDetachedFromWindow()
        segments.clear()

        midwayDisposable?.dispose()
    }
}
