/*
 * Renders one course card from a SubjectDetails. bind logs a show event and sizes the head image
 * by device type and card style. It picks which image URL to load, fills the titles, prices,
 * lesson count, progress and label, and installs a click handler. The click handler forwards the
 * course's page URL, landscape flag, level and unit only when a network is available.
 */
package com.dratavia.abc.nhome.views

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import io.reactivex.disposables.CompositeDisposable
import com.dratavia.abc.AppConfig
import com.dratavia.abc.App
import com.dratavia.abc.R
import com.dratavia.abc.bean.SubjectDetails
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.show
import com.dratavia.abc.extensions.showToast
import com.dratavia.abc.utils.NetworkUtil
import com.tencent.stat.StatService
import java.util.Properties

class SubjectItemView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attributeSet, defStyle) {

    /**
     * Disposed and cleared when the view leaves the window.
     */
    private val disposeBag = CompositeDisposable()

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    /**
     * Each call replaces the click listener and resets sizes and texts, so one view can be rebound
     * to another course.
     */
    fun bind(details: SubjectDetails, showProgress: Boolean = false, onItemClick: ((jsonUrl:String, portray: Boolean, level: Int, unit: Int) -> Unit)? = null ) {

        // The event value joins level and unit with an underscore (level 2, unit 5 gives "2_5")
        // and is sent on every bind.
        StatService.trackCustomKVEvent(App.getInstance(), "class", Properties().apply { setProperty("subject_course_show", "${details.level}_${details.unit}") })

        val headHeight: Int
        val headWidth: Int

        // Tablets always use one fixed size; phones use the large size when progress is shown or
        // the big-picture style applies, and the small size otherwise.
        if (AppConfig.isPad) {
            headHeight = resources.getDimension(R.dimen.pt_245).toInt()
            headWidth = resources.getDimension(R.dimen.pt_260).toInt()
        } else {
            if (showProgress || isBigPicStyle(details)) {
                headHeight = resources.getDimension(R.dimen.pt_170).toInt()
                headWidth = resources.getDimension(R.dimen.pt_345).toInt()
            } else {
                headHeight = resources.getDimension(R.dimen.pt_115).toInt()
                headWidth = resources.getDimension(R.dimen.pt_167).toInt()
            }
        }
        val subject_head_iv_lp = findViewById<RoundCornerImageView>(R.id.subject_head_iv)?.layoutParams
        subject_head_iv_lp?.height = headHeight
        subject_head_iv_lp?.width = headWidth
        findViewById<RoundCornerImageView>(R.id.subject_head_iv)?.layoutParams = subject_head_iv_lp
        setOnClickListener {
            // The handler forwards the click only if any entry from getActiveNetworkAvailability
            // is true; otherwise it shows the network error toast.
            if (NetworkUtil.getActiveNetworkAvailability(context!!).any { it }) {
                onItemClick?.invoke(details.pageURL, details.landscape, details.level, details.unit)
            }else{
                context.showToast(resources.getString(R.string.net_error_toast))
            }
        }
        // With progress, both prices are hidden and the progress view shown; without it, the
        // prices are shown and the progress view keeps its current visibility.
        if (showProgress) {
            findViewById<TextView>(R.id.subject_discount_price)?.hide()
            findViewById<TextView>(R.id.subject_price)?.hide()
            findViewById<SubjectScheduleView>(R.id.subject_progress)?.show()
        } else {
            findViewById<TextView>(R.id.subject_discount_price)?.show()
            findViewById<TextView>(R.id.subject_price)?.show()
        }
        // Tablets use padPicURL regardless of style; phones choose bigPicURL or smallPicURL by
        // picshowType.
        val standardHeadUrl: String?
        if (AppConfig.isPad){
            standardHeadUrl = details.padPicURL
        } else if (isBigPicStyle(details)) {
            standardHeadUrl = details.bigPicURL
        } else {
            standardHeadUrl = details.smallPicURL
        }
        findViewById<RoundCornerImageView>(R.id.subject_head_iv)?.let {
            // Loads with a grey placeholder that also serves as the error image, and cross-fades
            // when loading finishes.
            com.bumptech.glide.Glide.with(it.context)
                .load(standardHeadUrl)
                .apply(com.bumptech.glide.request.RequestOptions().placeholder(R.color.color_B4B4B4).error(R.color.color_B4B4B4))
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .into(it)
        }
        findViewById<TextView>(R.id.subject_en_title)?.text = details.engTitle
        findViewById<TextView>(R.id.subject_ch_title)?.text = details.chiTitle
        // Stored prices are divided by 100 before display, after the currency sign.
        findViewById<TextView>(R.id.subject_discount_price)?.text = "￥" +  details.sellPrice.div(100)
        findViewById<TextView>(R.id.subject_price)?.text = "￥" +  details.originalPrice.div(100)
        // Strike-through is added to the paint's existing flags, which are kept.
        findViewById<TextView>(R.id.subject_price)?.paint?.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }
        findViewById<TextView>(R.id.subject_total_course)?.text = "共" + details.allLessonNum + "课"
        // On phone only, the lesson-count background must be a GradientDrawable for the tint cast
        // to hold.
        if (!AppConfig.isPad) {
            (findViewById<TextView>(R.id.subject_total_course)?.background as GradientDrawable).setColor(resources.getColor(R.color.color_4c333333))
        }

        // Passes the total lesson count first and the learned count second.
        findViewById<SubjectScheduleView>(R.id.subject_progress)?.setProgress(details.allLessonNum, details.learnLessonNum)
        findViewById<TextView>(R.id.subject_label)?.let { SubjectLabelKt.setLabelStyle(it, details.status) }

    }

    /**
     * A picshowType of 0 selects the big-picture style; any other value selects the small one.
     */
    private fun isBigPicStyle(details: SubjectDetails) = details.picshowType == 0

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // dispose stops current subscriptions, and clear empties the container.
        disposeBag.dispose()
        disposeBag.clear()
    }
}
