/*
 * Fills a card with a system lesson's level, title, cover, teacher and action button, plus an
 * optional banner whose layout depends on its type. bindLesson is the entry point: it stores the
 * click callback, copies SystemLesson text into views, loads images with Glide, styles the bottom
 * button by whether AppConfig has a token, and passes the banner type and tag to applyBannerType.
 * That method sets visibility, colors, sizes and top margins of the second_* views for pad or
 * phone. Views are looked up by id on each access through the private extensions at the end.
 * setLevel rewrites the level text without rebinding.
 */
package com.dratavia.abc.nhome.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import io.reactivex.disposables.CompositeDisposable
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.logger.Logger
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.bean.SystemLesson
import com.dratavia.abc.extensions.setInvisible
import com.dratavia.abc.extensions.setVisibleOrGone
import com.dratavia.abc.extensions.show
import com.dratavia.abc.extensions.showText
import com.dratavia.abc.extensions.setTextColorRes
import com.dratavia.abc.nhome.adapter.HomeContentAdapter

/**
 * JvmOverloads produces the one-, two- and three-argument constructors used by layout inflation;
 * only the context and attributes are passed on to ConstraintLayout.
 */
class SystemCourseView @JvmOverloads constructor(mContext: Context, mAttrs: AttributeSet? = null, mDefStyleAttr: Int = 0) : ConstraintLayout(mContext, mAttrs) {
    /**
     * Disposed when the view detaches; a disposed CompositeDisposable also disposes anything added
     * to it afterwards.
     */
    private val disposables = CompositeDisposable()
    /**
     * Replaced on every bindLesson call; the click handlers below call the onClick argument they
     * captured, not this field.
     */
    private var clickListener: ((index: Int, bean: HomeContentAdapter.ItemClickBean) -> Unit)? = null
    /**
     * Light and accent colors that applyBannerType gives to the two banner text lines, only on pad
     * layouts.
     */
    private val lightColorRes = R.color.color_A0DCFF
    private val accentColorRes = R.color.color_00B4FA

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends any subscriptions still held when the view leaves the window.
        disposables.dispose()
        disposables.clear()
    }

    /**
     * Binds the lesson section first, then the banner when systemLessonBannerVO is present, then
     * the shared title view. On a reused view, any part skipped for null data keeps its previous
     * image or layout.
     */
    fun bindLesson(data: SystemLesson, showBorder: Boolean = false, onClick: ((index: Int, bean: HomeContentAdapter.ItemClickBean) -> Unit)? = null) {
        clickListener = onClick
        // The unit line is hidden, so the title set on it further down is not displayed.
        major_title_tv?.setVisibleOrGone(true)
        major_unit_tv?.setVisibleOrGone(false)
        // For example, a levelName of 3 shows "level 3".
        major_level_tv?.text = "level ${data.levelName}"
        major_title_tv?.text = data.unitInfo
        systemLabel?.text = data.typeName
        // The cover is requested only when lessonPic is non-null; otherwise this image view is
        // left unchanged.
        major_head_iv?.let { imageView ->
            data.lessonPic?.let { lessonPic ->
                com.bumptech.glide.Glide.with(imageView.context).applyDefaultRequestOptions(RequestOptions()).load(lessonPic)
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(imageView)
            }
        }
        major_head_bg?.show()
        // The teacher photo is circle-cropped with a transparent placeholder, and the request is
        // made even when teacher or its URL is null.
        major_teacher_icon?.let { imageView ->
            com.bumptech.glide.Glide.with(imageView.context).load(data.teacher?.teacherImgURL).apply(RequestOptions().placeholder(R.color.transparent).circleCrop())
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(imageView)
        }
        major_teacher_name?.text = data.teacher?.teacherName
        major_teacher_school?.text = data.teacher?.teacherUniversity
        major_unit_tv?.text = data.title
        // Each tap reports index 0 with the lesson's routing fields, using lessonType as the last
        // value.
        major_bg_iv.setOnClickListener {
            onClick?.invoke(0, HomeContentAdapter.ItemClickBean(data.level, data.cid, data.toPage, data.pageUrl, data.landscape, data.lessonType))
        }
        // Logged-out users see the time-limited offer style; logged-in users see the enter-course
        // style.
        if (!AppConfig.hasToken()) {
            major_bottom_btn?.text = resources.getString(R.string.time_limit_get)
            major_bottom_btn?.setTextColorRes(R.color.white)
            major_bottom_btn?.background = resources.getDrawable(R.drawable.shape_ff813a_bg_radius)
            // getDimension returns pixels, so the size is set with COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            major_bottom_btn?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.pt_17))
        } else {
            major_bottom_btn?.text = resources.getString(R.string.enter_major_course)
            major_bottom_btn?.setTextColorRes(R.color.color_9B73F5)
            major_bottom_btn?.background = resources.getDrawable(R.drawable.shape_white_bg_radius)
            // Pads get the larger pt_20 text and phones get pt_15.
            val textSize: Float = if(AppConfig.isPad) resources.getDimension(R.dimen.pt_20) else resources.getDimension(R.dimen.pt_15)
            major_bottom_btn?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }

        //专项课程bannar
        data.systemLessonBannerVO?.let { bannerVO ->
            second_head_iv?.let { imageView ->
                bannerVO.backgroupImgUrl?.let { backgroupImgUrl ->
                    com.bumptech.glide.Glide.with(imageView.context).applyDefaultRequestOptions(RequestOptions()).load(backgroupImgUrl)
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(imageView)
                }
            }
            // Styling runs before the banner texts are set, so the title, content and sub-content
            // get their text whatever the type hides.
            applyBannerType(bannerVO.bannerType, bannerVO.bannerTag)
            second_title?.text = bannerVO.bannerTitle
            second_content?.text =  bannerVO.bannerContent
            second_subContent?.text = bannerVO.bannerDesc
            // Same index 0 as the lesson click, but built from banner fields, with bannerType as
            // the last value.
            second_head_iv.setOnClickListener{
                onClick?.invoke(0, HomeContentAdapter.ItemClickBean(bannerVO.level, bannerVO.cid, bannerVO.toPage, bannerVO.pageUrl, bannerVO.landscape, bannerVO.bannerType))
            }
        }
        (system_title_container as? CourseTitleView)?.setTitleAndContent(data.typeName ?: "", data.typeDescription ?: "", showBorder)
    }

    /**
     * Overwrites only the level label that bindLesson filled, e.g. level 5 gives "level 5", and
     * logs the value.
     */
    fun setLevel(level: Int) {
        Logger.d("setLevel level = $level")
        major_level_tv?.text = "level $level"
    }

    /**
     * Resets the title to visible and the label to gone, then styles by type. Margins and colors
     * are only ever set, never reset, so a reused view keeps values from an earlier banner type. A
     * type of null or any unlisted string ends in the else branch.
     */
    private fun applyBannerType(bannerType : String?, bannerTag : String?) {
        second_title.setVisibleOrGone(true)
        second_label_tv.setVisibleOrGone(false)
        // Case example: "major" on a phone hides the content line but still sets its 5pt top
        // margin and 13pt size, and shows the sub-content at 18pt with a 9pt margin.
        when(bannerType) {
            "specialTraining" -> {
                // Invisible keeps the label's space in the layout, unlike gone.
                second_label_tv.setInvisible()
                second_content.setVisibleOrGone(true)
                if (AppConfig.isPad) {
                    second_subContent.setVisibleOrGone(false)
                    second_subContent.setTextColorRes(lightColorRes)
                    second_content.setTextColorRes(accentColorRes)
                    second_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.pt_18))
                    second_subContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.pt_15))
                } else {
                    second_subContent.setVisibleOrGone(true)
                    second_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.pt_14))
                    second_subContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.pt_13))
                    // LayoutParams here resolves to ConstraintLayout.LayoutParams; assigning the
                    // object back is what makes the new top margin take effect.
                    val mLayoutParams = second_content.layoutParams as LayoutParams
                    mLayoutParams.topMargin = resources.getDimension(R.dimen.pt_15).toInt()
                    second_content.layoutParams = mLayoutParams
                }
            }
            "major" -> {
                second_label_tv.setInvisible()
                second_content.setVisibleOrGone(false)
                second_subContent.setVisibleOrGone(true)
                if (AppConfig.isPad) {
                    second_content.setTextColorRes(lightColorRes)
                    second_subContent.setTextColorRes(accentColorRes)
                    val mLayoutParams = second_subContent.layoutParams as LayoutParams
                    // Only the sub-content gets a margin on pads, since the content line is hidden
                    // in this type.
                    mLayoutParams.topMargin = resources.getDimension(R.dimen.pt_9).toInt()
                    second_subContent.layoutParams = mLayoutParams
                    second_subContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.pt_20))
                }
                else {
                    val mLayoutParams = second_content.layoutParams as LayoutParams
                    mLayoutParams.topMargin = resources.getDimension(R.dimen.pt_5).toInt()
                    second_content.layoutParams = mLayoutParams
                    val mLayoutParams2 = second_subContent.layoutParams as LayoutParams
                    mLayoutParams2.topMargin = resources.getDimension(R.dimen.pt_9).toInt()
                    second_subContent.layoutParams = mLayoutParams2
                    second_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.pt_13))
                    second_subContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.pt_18))
                }
            }
            "majorIntroduce" -> {
                // Only this type shows the label, with the banner tag or empty text when the tag
                // is null.
                second_label_tv.showText(bannerTag ?: "")
                if(AppConfig.isPad) {
                    second_content.setTextColorRes(lightColorRes)
                    second_subContent.setTextColorRes(lightColorRes)
                    // Pads show only the label and title for this type; phones push the title down
                    // by pt_35 and show both text lines.
                    second_content.setVisibleOrGone(false)
                    second_subContent.setVisibleOrGone(false)
                }else{
                    val mLayoutParams = second_title.layoutParams as LayoutParams
                    mLayoutParams.topMargin = resources.getDimension(R.dimen.pt_35).toInt()
                    second_title.layoutParams = mLayoutParams
                    second_content.setVisibleOrGone(true)
                    second_subContent.setVisibleOrGone(true)
                }
            }
            else -> {
                // Unknown types keep the label invisible and leave the content lines as an earlier
                // bind set them.
                second_label_tv.setInvisible()
            }
        }
    }
    companion object
}

// Views of the layout, looked up by id (in place of the retired kotlinx synthetic accessors).
private val View.major_title_tv get() = findViewById<TextView>(R.id.major_title_tv)
/**
 * Each property runs findViewById on its receiver every time it is read, which is a view tree
 * search, not a cached field. It returns null when the id is missing from the inflated layout,
 * which is why bindLesson mostly uses safe calls.
 */
private val View.major_unit_tv get() = findViewById<TextView>(R.id.major_unit_tv)
private val View.major_level_tv get() = findViewById<TextView>(R.id.major_level_tv)
private val View.systemLabel get() = findViewById<TextView>(R.id.systemLabel)
private val View.major_head_iv get() = findViewById<ImageView>(R.id.major_head_iv)
private val View.major_head_bg get() = findViewById<View>(R.id.major_head_bg)
private val View.major_teacher_icon get() = findViewById<ImageView>(R.id.major_teacher_icon)
private val View.major_teacher_name get() = findViewById<TextView>(R.id.major_teacher_name)
private val View.major_teacher_school get() = findViewById<TextView>(R.id.major_teacher_school)
private val View.major_bg_iv get() = findViewById<ImageView>(R.id.major_bg_iv)
private val View.major_bottom_btn get() = findViewById<TextView>(R.id.major_bottom_btn)
private val View.second_head_iv get() = findViewById<ImageView>(R.id.second_head_iv)
private val View.second_title get() = findViewById<TextView>(R.id.second_title)
private val View.second_content get() = findViewById<TextView>(R.id.second_content)
private val View.second_subContent get() = findViewById<TextView>(R.id.second_subContent)
private val View.second_label_tv get() = findViewById<TextView>(R.id.second_label_tv)
private val View.system_title_container get() = findViewById<View>(R.id.system_title_container)
