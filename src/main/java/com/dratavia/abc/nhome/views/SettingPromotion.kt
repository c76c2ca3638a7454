/*
 * Builds a promotion panel at runtime inside a ConstraintLayout. bind clears the layout and adds a
 * title pinned to the top-start corner. It then inflates one card per promotion item, sizing and
 * placing each card with ConstraintLayout parameters chosen by AppConfig.isPad. Each card's image,
 * texts, colored button and background come from its item, with the first card in orange at the
 * start and later cards in blue at the end. Card clicks are throttled and passed through
 * PromotionClickListener to the caller's itemClick, and each subscription goes into the caller's
 * CompositeDisposable, which controls its lifetime.
 */
package com.dratavia.abc.nhome.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.internal.AnyToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.bean.Promotion
import com.dratavia.abc.bean.PromotionItem
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.getDimensionFloat
import com.dratavia.abc.extensions.getDimensionPixelSize
import com.dratavia.abc.extensions.setCompoundDrawable
import com.dratavia.abc.extensions.setVisibleOrGone
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class SettingPromotion @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Rebuilds every child from scratch on each call. Constraints are set against this.id, so
     * placement is resolved relative to this layout's own id.
     */
    fun bind(promotion: Promotion, disposeBag: CompositeDisposable, itemClick: (url: String, landscape: Boolean) -> Unit) {
        // Drops the views from an earlier bind so that repeated binds do not stack titles and
        // cards.
        this.removeAllViews()
        val textView1 = TextView(context)
        textView1.text = promotion.title
        textView1.setTextColor(Color.parseColor("#333333"))
        // The size is passed as COMPLEX_UNIT_PX, so the value from getDimensionFloat is applied
        // as-is and is not scaled again as sp.
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, if (AppConfig.isPad) {
            context!!.getDimensionFloat(R.dimen.pt_26)
        } else {
            context.getDimensionFloat(R.dimen.pt_16)
        })
        textView1.setVisibleOrGone(true)
        textView1.includeFontPadding = false
        // The view must be added before its layoutParams are read: addView without params gives it
        // ConstraintLayout's default LayoutParams, which makes the cast on the next line valid.
        this.addView(textView1)
        val textView1LayoutParams = textView1.layoutParams as LayoutParams
        textView1LayoutParams.topToTop = this.id
        textView1LayoutParams.startToStart = this.id
        textView1LayoutParams.marginStart = if (AppConfig.isPad) {
            context!!.getDimensionPixelSize(R.dimen.pt_16)
        } else {
            context!!.getDimensionPixelSize(R.dimen.pt_20)
        }
        // Reassigning the params applies the edited constraints and margin to the view.
        textView1.layoutParams = textView1LayoutParams

        val items = promotion.items
        // When items is null, or is an empty list, only the title is shown.
        if (items != null) {
            for ((i, item) in items.withIndex()) {
                // attachToRoot is false so the inflated card gets LayoutParams generated for this
                // ConstraintLayout without being attached. It is then added explicitly on the next
                // line.
                val view = LayoutInflater.from(context).inflate(R.layout.layout_setting_promotion, this, false)
                this.addView(view)
                val viewLayoutParams = view.layoutParams as LayoutParams

                if (AppConfig.isPad) {
                    viewLayoutParams.width = context.getDimensionPixelSize(R.dimen.pt_312)
                    viewLayoutParams.height = context.getDimensionPixelSize(R.dimen.pt_172)
                    viewLayoutParams.topMargin = context.getDimensionPixelSize(R.dimen.pt_30)
                } else {
                    viewLayoutParams.width = context.getDimensionPixelSize(R.dimen.pt_180)
                    viewLayoutParams.height = context.getDimensionPixelSize(R.dimen.pt_110)
                    viewLayoutParams.topMargin = context.getDimensionPixelSize(R.dimen.pt_24)
                }
                // Every card hangs from the top of the layout, and its topMargin pushes it below
                // the title row.
                viewLayoutParams.topToTop = this.id

                // The first card is anchored to the start in orange, the others to the end in blue
                val color: String
                val bgRes: Int
                val rightDrawableRes: Int
                // Index decides side and palette. For example, i = 0 gives startToStart with
                // #FA6400 and the orange background, and i = 1 gives endToEnd with #4881E4 and the
                // blue background.
                when (i) {
                    0 -> {
                        viewLayoutParams.startToStart = this.id
                        // The side inset is applied only on phones, so on a pad the first card has
                        // no start margin.
                        if (!AppConfig.isPad) {
                            viewLayoutParams.marginStart = context.getDimensionPixelSize(R.dimen.pt_10)
                        }
                        color = "#FA6400"
                        bgRes = R.drawable.shape_orange_bg_radius
                        rightDrawableRes = R.drawable.icon_arrow_orange
                    }
                    else -> {
                        viewLayoutParams.endToEnd = this.id
                        // On phones this mirrors the first card's inset on the end side.
                        if (!AppConfig.isPad) {
                            viewLayoutParams.marginEnd = context.getDimensionPixelSize(R.dimen.pt_10)
                        }
                        color = "#4881E4"
                        bgRes = R.drawable.shape_blue_bg_radius
                        rightDrawableRes = R.drawable.icon_arrow_blue
                    }
                }
                // Writes the edited params back so the size, margins and constraints take effect.
                view.layoutParams = viewLayoutParams

                val imageView1 = view.findViewById<ImageView>(R.id.imageView1)
                val textView1 = view.findViewById<TextView>(R.id.textView1)
                val textView2 = view.findViewById<TextView>(R.id.textView2)
                val textView3 = view.findViewById<TextView>(R.id.textView3)
                val textView4 = view.findViewById<TextView>(R.id.textView4)

                val textView1TopMargin: Int
                val textView2MarginStart: Int
                val textView3TopMargin: Int
                val textView4WidthPx: Int
                val textView4HeightPx: Int
                val textView1Size: Float
                val textView2Size: Float
                val textView3Size: Float
                val textView4Size: Float
                val textView1MarginStart: Int
                val textView4LeftMargin: Int
                val textView4TopMargin: Int
                // Each metric for the card's inner views is chosen from the pad or phone dimension
                // set. The same variables are then applied below, whichever device branch ran.
                if (AppConfig.isPad) {
                    textView1TopMargin = context.getDimensionPixelSize(R.dimen.pt_31)
                    textView2MarginStart = context.getDimensionPixelSize(R.dimen.pt_6)
                    textView3TopMargin = context.getDimensionPixelSize(R.dimen.pt_70)
                    textView4WidthPx = context.getDimensionPixelSize(R.dimen.pt_104)
                    textView4HeightPx = context.getDimensionPixelSize(R.dimen.pt_32)
                    textView1Size = context.getDimensionFloat(R.dimen.pt_32)
                    textView2Size = context.getDimensionFloat(R.dimen.pt_18)
                    textView3Size = context.getDimensionFloat(R.dimen.pt_16)
                    textView4Size = context.getDimensionFloat(R.dimen.pt_16)
                    textView1MarginStart = context.getDimensionPixelSize(R.dimen.pt_48)
                    textView4LeftMargin = context.getDimensionPixelSize(R.dimen.pt_36)
                    textView4TopMargin = context.getDimensionPixelSize(R.dimen.pt_8)
                } else {
                    textView1TopMargin = context.getDimensionPixelSize(R.dimen.pt_18)
                    textView2MarginStart = context.getDimensionPixelSize(R.dimen.pt_2)
                    textView3TopMargin = context.getDimensionPixelSize(R.dimen.pt_45)
                    textView4WidthPx = context.getDimensionPixelSize(R.dimen.pt_65)
                    textView4HeightPx = context.getDimensionPixelSize(R.dimen.pt_20)
                    textView1Size = context.getDimensionFloat(R.dimen.pt_22)
                    textView2Size = context.getDimensionFloat(R.dimen.pt_12)
                    textView3Size = context.getDimensionFloat(R.dimen.pt_12)
                    textView4Size = context.getDimensionFloat(R.dimen.pt_10)
                    textView1MarginStart = context.getDimensionPixelSize(R.dimen.pt_28)
                    textView4LeftMargin = context.getDimensionPixelSize(R.dimen.pt_22)
                    textView4TopMargin = context.getDimensionPixelSize(R.dimen.pt_4)
                }
                // Text sizes are again passed in pixels, matching the title.
                textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView1Size)
                val textView1LayoutParams = textView1.layoutParams as LayoutParams
                textView1LayoutParams.marginStart = textView1MarginStart
                textView1LayoutParams.topMargin = textView1TopMargin
                textView1.layoutParams = textView1LayoutParams
                textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView2Size)
                val textView2LayoutParams = textView2.layoutParams as LayoutParams
                textView2LayoutParams.marginStart = textView2MarginStart
                // Clears any top margin from the inflated layout, so textView2 sits only where its
                // constraints put it.
                textView2LayoutParams.topMargin = 0
                textView2.layoutParams = textView2LayoutParams
                textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView3Size)
                val textView3LayoutParams = textView3.layoutParams as LayoutParams
                // Likewise, textView3's start margin is cleared and only its top margin is set.
                textView3LayoutParams.marginStart = 0
                textView3LayoutParams.topMargin = textView3TopMargin
                textView3.layoutParams = textView3LayoutParams
                textView4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView4Size)
                val textView4LayoutParams = textView4.layoutParams as LayoutParams
                // textView4 gets a fixed pixel width and height, so its text has to fit inside
                // that box.
                textView4LayoutParams.width = textView4WidthPx
                textView4LayoutParams.height = textView4HeightPx
                textView4LayoutParams.marginStart = textView4LeftMargin
                textView4LayoutParams.topMargin = textView4TopMargin
                textView4.layoutParams = textView4LayoutParams

                val leftRightPadding = if (AppConfig.isPad) {
                    context.getDimensionPixelSize(R.dimen.pt_12)
                } else {
                    context.getDimensionPixelSize(R.dimen.pt_8)
                }
                // Padding is horizontal only; vertical placement of the text depends on the fixed
                // height set above.
                textView4.setPadding(leftRightPadding, 0, leftRightPadding, 0)

                // With a null icon, Glide is never called and imageView1 keeps whatever the
                // inflated layout gave it. Otherwise the image loads with a cross-fade.
                item.icon?.let {
                    Glide.with(imageView1.context)
                        .applyDefaultRequestOptions(RequestOptions())
                        .load(it)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView1)
                }
                textView1.setVisibleOrGone(true)
                textView1.text = item.content
                // A null auxText is shown as an empty string.
                textView2.text = item.auxText ?: ""
                textView3.text = item.description
                textView4.text = item.text

                textView4.setTextColor(Color.parseColor(color))
                // The button is hidden when text is null or empty, and shown for any other value.
                textView4.setVisibleOrGone(item.text != "" && item.text != null)
                if (AppConfig.isPad) {
                    // The right-hand arrow uses the drawable chosen by card index, so its color
                    // matches the button text and background. The pad passes larger dimensions
                    // than the phone branch below.
                    textView4.setCompoundDrawable(
                        rightDrawableRes,
                        context.getDimensionPixelSize(R.dimen.pt_9),
                        context.getDimensionPixelSize(R.dimen.pt_9),
                        context.getDimensionPixelSize(R.dimen.pt_7),
                        "right"
                    )
                } else {
                    textView4.setCompoundDrawable(
                        rightDrawableRes,
                        context.getDimensionPixelSize(R.dimen.pt_5),
                        context.getDimensionPixelSize(R.dimen.pt_5),
                        context.getDimensionPixelSize(R.dimen.pt_4),
                        "right"
                    )
                }
                // The background drawable is the one chosen by index above: orange for the first
                // card, blue for the others.
                textView4.background = resources.getDrawable(bgRes)

                // throttleFirst lets the first click through and drops others for one second. For
                // example, taps at 0 ms, 400 ms and 1200 ms deliver only the ones at 0 ms and 1200
                // ms.
                RxView.clicks(view)
                    .map(AnyToUnit)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(PromotionClickListener<Any>(item, this, itemClick, disposeBag))
                    .addToDisposeBag(disposeBag)
            }
        }

    }

    /**
     * Holds the card's item and the caller's callback for one subscription. accept reads only item
     * and itemClick.
     */
    private class PromotionClickListener<T>(
        private val item: PromotionItem,
        private val promotion: SettingPromotion,
        private val itemClick: (url: String, landscape: Boolean) -> Unit,
        private val disposeBag: CompositeDisposable
    ) : Consumer<Unit> {
        override fun accept(t: Unit) {
            // A null url becomes an empty string and a null landscape becomes false, so itemClick
            // always receives non-null values.
            itemClick(item.url ?: "", item.landscape ?: false)
        }
    }

}
