/*
 * Extension functions that change views in place: visibility setters, size and rounded-background
 * setters, a spacing hook for RecyclerView items, Glide image loading, a full-size loading
 * overlay, a click listener that disables the view for a short window, and detaching a view from
 * its parent. The two-way visibility helpers call show, hide and makeInvisible, and
 * showLoadingView uses removeFromParent to drop an earlier overlay. No state is kept between
 * calls.
 */
package com.dratavia.module.basic.extension

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dratavia.module.basic.view.BasicLoadingView
import common.AppException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun View.hide() {
    // The value is written only when it differs, so repeated calls leave the view untouched.
    if (this.visibility != View.GONE) {
        this.visibility = View.GONE
    }
}

fun View.makeInvisible() {
    if (this.visibility != View.INVISIBLE) {
        this.visibility = View.INVISIBLE
    }
}

fun View.show() {
    if (this.visibility != View.VISIBLE) {
        this.visibility = View.VISIBLE
    }
}

fun View.setVisibleOrGone(isVisible: Boolean) {
    if (isVisible) {
        this.show()
    } else {
        this.hide()
    }
}

fun View.setVisibleOrInvisible(isVisible: Boolean) {
    if (isVisible) {
        this.show()
    } else {
        this.makeInvisible()
    }
}

/**
 * @param width : 用于控制View的宽度。
 *                若不传，View的宽度保持不变
 *                若传了值，则View的宽度会变为width，单位px
 * @param height : 用于控制View的高度。
 *                若不传，View的高度保持不变
 *                若传了值，则View的高度会变为height，单位px
 */
fun View.setSize(width: Int = -1, height: Int = -1) {
    // The view must already have layout params, and -1 marks a dimension to keep, so
    // setSize(height = 200) changes only the height. MATCH_PARENT is also -1, so passing it leaves
    // that dimension unchanged. Assigning layoutParams again at the end requests a new layout.
    val params = this.layoutParams
    if (width != -1) {
        params.width = width
    }
    if (height != -1) {
        params.height = height
    }
    this.layoutParams = params
}

/**
 * 其中topLeft、topRight、bottomLeft、bottomRight为左上、右上、左下和右下的圆角半径，单位px
 */
fun View.setRoundedBackground(
    colorString: String,
    topLeft: Float,
    topRight: Float,
    bottomLeft: Float,
    bottomRight: Float
) {
    val gradientDrawable = GradientDrawable()

    // GradientDrawable takes an x,y radius pair per corner, clockwise from top-left, so the
    // bottom-right pair comes before bottom-left even though the parameters list them the other
    // way round.
    val cornerRadii = floatArrayOf(
        topLeft, topLeft,
        topRight, topRight,
        bottomRight, bottomRight,
        bottomLeft, bottomLeft
    )

    gradientDrawable.cornerRadii = cornerRadii
    // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
    gradientDrawable.setColor(Color.parseColor(colorString))

    this.background = gradientDrawable
}

//region ViewGroup
fun ViewGroup.inflateLayout(@LayoutRes layoutId: Int): View {
    // The parent is used only to build matching layout params; with attachToRoot false, the caller
    // must add the returned view.
    return LayoutInflater.from(context).inflate(layoutId, this, false)
}
//endregion

//region RecyclerView
fun RecyclerView.addSpacingDecoration(
    decoration: ((outRect: Rect, isFirst: Boolean, isLast: Boolean) -> Unit)
) {

    val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {
            // The position can be RecyclerView.NO_POSITION (-1). In that case isFirst is false,
            // and isLast is true only when itemCount is 0.
            val itemPosition = parent.getChildAdapterPosition(view)
            val isFirst = itemPosition == 0
            // With 5 items, position 4 gives 4 + 1 == 5, so it is last. With no adapter, isLast is
            // false. The callback writes its offsets into outRect.
            val isLast = parent.adapter?.itemCount?.let { itemPosition + 1 == it } ?: false

            decoration(outRect, isFirst, isLast)
        }
    }

    this.addItemDecoration(itemDecoration)
}
//endregion

//region Image
fun ImageView.loadImage(
    url: String?,
    @DrawableRes imageHolderId: Int? = null
) {
    // For a null or empty url, only the placeholder is set, if one was given; otherwise the
    // current image stays.
    if (url.isNullOrEmpty()) {
        imageHolderId?.let {
            this.setImageResource(it)
        }
    } else {
        val builder = Glide.with(this)
            .load(url)
            .apply(RequestOptions.centerCropTransform())
        imageHolderId?.let {
            builder.placeholder(imageHolderId)
        }
        builder.into(this)
    }
}

fun ImageView.loadImageWithFade(
    url: String?,
    @DrawableRes imageHolderId: Int? = null,
    fadeIn: Boolean = false
) {
    // Unlike loadImage, an empty url leaves the view untouched and no center-crop is applied.
    // Crossfade is requested only when fadeIn is true.
    if (url.isNullOrEmpty()) {
        return
    }

    val option = RequestOptions()
    imageHolderId?.let {
        option.placeholder(it)
    }

    val builder = Glide.with(this)
        .load(url)
        .apply(option)

    if (fadeIn) {
        builder.transition(
            DrawableTransitionOptions.withCrossFade()
        )
    }

    builder.into(this)
}

fun ImageView.loadImageResource(@DrawableRes imageId: Int) {
    Glide.with(this)
        .load(imageId)
        .apply(RequestOptions.centerCropTransform())
        .into(this)
}
//endregion

//region ViewGroup
/**
 * 在当前ViewGroup上覆盖一个加载View并执行net
 * @param errorCallback 异常回调
 * @param canClickCross 点击是否可以穿透到下层View
 * @param textColorBlack 菊花下的文字是否选择黑色
 */
fun View.showLoadingView(
    errorCallback: ((error: Throwable) -> Unit)? = null,
    canClickCross: Boolean = false,
    @ColorInt bacColor: Int = Color.TRANSPARENT,
    textColorBlack: Boolean = true,
    net: suspend () -> Unit
) {
    // Only a ViewGroup can host the overlay, so any other receiver throws AppException.
    if (this !is ViewGroup) {
        throw AppException("use ViewGroup instead")
    }
    // Any view in this subtree tagged with BasicLoadingView.TAG is detached before the new overlay
    // is added.
    this.findViewWithTag<View>(BasicLoadingView.TAG)?.let {
        it.removeFromParent()
    }

    val loadingView = BasicLoadingView(context, net, errorCallback, textColorBlack)
    loadingView.layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    loadingView.setBackgroundColor(bacColor)

    // A clickable, focusable overlay consumes touches meant for the views beneath it. With
    // canClickCross set, these flags are left as BasicLoadingView sets them.
    if (!canClickCross) {
        loadingView.isClickable = true
        loadingView.isFocusable = true
    }

    // The overlay is appended as the last child, so in stacking layouts such as FrameLayout it
    // draws above the existing children.
    this.addView(loadingView)
}
//endregion

//region Click
fun View.setDebouncedClickListener(debounceMillis: Long = 500, click: (view: View) -> Unit) {
    this.setOnClickListener { // 按钮防双击，时间可自己选
        // The view is disabled before click runs, so it ignores further taps until a main-thread
        // coroutine re-enables it after debounceMillis (500 ms by default).
        it.isEnabled = false
        MainScope().launch {
            delay(debounceMillis)
            it.isEnabled = true
        }
        click(it)
    }
}
//endregion

//region 从Parent中移除
fun View.removeFromParent() {
    // A view whose parent is not a ViewGroup is left alone, and any Throwable from removeView is
    // caught and discarded.
    try {
        val parent = parent
        if (parent is ViewGroup) {
            parent.removeView(this)
        }
    } catch (t: Throwable) {
    }
}
//endregion

//region 设置圆角背景
fun View.setRoundedCorners(colorString: String, radius: Float = 100f) {
    // 创建一个GradientDrawable对象
    val drawable = GradientDrawable()

    // 设置圆角半径
    drawable.cornerRadius = radius

    // 设置背景颜色
    drawable.setColor(Color.parseColor(colorString))

    // 将GradientDrawable设置为View的背景
    this.background = drawable
}
//endregion
