/*
 * Lays out six grayscale medal images, tagged 201 to 206, in a centered row, and lights the ones
 * named in a list of MedalInfo by removing their gray filter. A seventh child, twice the medal
 * size, is placed around a newly lit medal to play the highlight animation. A null colorFilter
 * marks a medal as lit, which is how both setMedals and getLitMedalRect tell new medals from old
 * ones. currentStars is a plain counter kept beside the medals.
 */
package com.dratavia.abc.nroom.aview

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView

import com.dratavia.abc.R
import com.dratavia.abc.bean.MedalInfo
import com.dratavia.abc.extensions.logIfDebug

/**
 * 显示6个勋章，点亮获得的勋章并播放动画
 */
class MedalView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ViewGroup(context, attrs, defStyleAttr) {

    private var itemSize: Int = 0
    private var spacing: Int = 0
    //点亮勋章大小
    private var highlightSize: Int = 0
    //点亮的勋章效果
    private lateinit var highlightView: ImageView
    //当前摘星数目
    var currentStars = 0
    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MedalView)
        itemSize = ta.getDimension(R.styleable.MedalView_medalItemSize, 0F).toInt()
        spacing = ta.getDimension(R.styleable.MedalView_medalSpacing, 0F).toInt()
        ta.recycle()

        //创建变灰色的ColorFilter
        val grayColor = ColorMatrix()
        // Saturation 0 draws the medals in gray until setMedals clears the filter.
        grayColor.setSaturation(0F)
        // 创建颜色过滤矩阵对象
        val colorFilter = ColorMatrixColorFilter(grayColor)

        //填充6个勋章view
        (1..6).forEach {
            val medalView = ImageView(context)
            medalView.layoutParams = ViewGroup.LayoutParams(itemSize, itemSize)
            medalView.colorFilter = colorFilter
            // Tags 201 to 206 must match MedalInfo.medalId as a string, and the drawable names
            // follow the same numbers.
            medalView.tag = "20$it"
            medalView.setImageResource(resources.getIdentifier("medal_20$it", "drawable", context.packageName))
            addView(medalView)
        }

        highlightView = ImageView(context)
        highlightSize = (itemSize * 2F).toInt()
        highlightView.layoutParams = ViewGroup.LayoutParams(highlightSize, highlightSize)
        //用于播放点亮勋章动画
        addView(highlightView)
    }

    /**
     * Only the first childCount - 1 children, the six medals, are placed here; the highlight view
     * is positioned by setMedals. The start value centers the row: with width 600, itemSize 60 and
     * spacing 20, six items and five gaps take 460, so left is 70.
     */
    override fun onLayout(p0: Boolean, p1: Int, p2: Int, p3: Int, p4: Int) {
        //勋章水平居中排列
        var left = (measuredWidth - spacing * (childCount - 2) - itemSize * (childCount - 1)) / 2
        val top = (measuredHeight - itemSize) / 2
        (0 until childCount - 1).forEach {
            val view = getChildAt(it)
            view.layout(left, top, left + itemSize, measuredHeight - top)
            left += itemSize + spacing
        }
    }

    /**
     * 点亮获得的勋章
     */
    fun setMedals(list: List<MedalInfo>) {
        list.map { findViewWithTag<ImageView>(it.medalId.toString()) }.forEach {
            if (it.colorFilter != null) {
                //播放点亮动画
                val borderSize = (highlightSize - itemSize) / 2
                highlightView.layout(it.left - borderSize, it.top - borderSize, it.right + borderSize, it.bottom + borderSize)
                highlightView.clearAnimation()
                highlightView.setImageResource(R.drawable.room_medal_amazing)
                (highlightView.drawable as AnimationDrawable).start()
            }
            it.colorFilter = null
        }
    }

    /**
     * 返回播放动画的勋章位置
     * 没有播放则返回空
     */
    fun getLitMedalRect(list: List<MedalInfo>): Rect {
        val rect = Rect()
        // This must be called before setMedals for the same list, because setMedals clears the
        // filters it looks for. If no medal in the list is unlit, the returned Rect stays empty.
        list.map { findViewWithTag<ImageView>(it.medalId.toString()) }.firstOrNull{
            it.colorFilter != null
        }?.getGlobalVisibleRect(rect)
        rect.toString().logIfDebug("CourseEncourage")
        return rect
    }

    fun resetStars() {
        currentStars = 0
    }

    fun addStar() {
        ++currentStars
    }
}
