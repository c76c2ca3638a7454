/*
 * Binds a list of BannerDetails into one of four item layouts, chosen by layoutId. The same
 * layoutId drives both the ViewHolder's view lookups and the branch taken in onBindViewHolder.
 * setData replaces the list and redraws all items. Each bind loads the picture with Glide, fills
 * the texts for the personal banner, and attaches a throttled click stream that calls
 * itemClickListener. All click subscriptions share one CompositeDisposable. Personal banner binds
 * also report a show event through StatService, named by device type and login state.
 */
package com.dratavia.abc.nhome.views.banner

import android.content.Context
import android.text.TextPaint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.view.clicks
import com.dratavia.abc.App
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.bean.BannerDetails
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.setVisibleOrGone
import com.tencent.stat.StatService
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.Properties
import java.util.concurrent.TimeUnit

/**
 * With a layoutId outside the four handled layouts, every holder view stays null and a bind only
 * attaches the click stream. A null itemClickListener makes clicks do nothing.
 */
class BannerAdapter(private val context: Context, val layoutId: Int, private val itemClickListener: ((data: BannerDetails, position: Int) -> Unit)?)
    : androidx.recyclerview.widget.RecyclerView.Adapter<BannerAdapter.ViewHolder>() {

    private val items: ArrayList<BannerDetails> = ArrayList()
    /**
     * Shared by all holders, and holds at most one current click subscription per holder.
     */
    private val disposables = CompositeDisposable()

    /**
     * Copies the elements into the adapter's own list, so later changes to datas don't affect it,
     * then redraws every item.
     */
    fun setData(datas: List<BannerDetails>) {
        items.clear()
        datas.forEach {
            items.add(it)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Because getItemCount equals items.size, the modulo leaves position unchanged (for 5
        // items, 3 % 5 = 3). An empty list produces no binds, so it never divides by zero.
        val realPosition = position % items.size
        val data = items[realPosition]
        val url = data.picURL
        val link = data.pageURL
        // Pads use a whiteboard drawable and phones a grey colour. It serves as both placeholder
        // and error image in the three image-only branches.
        val placeholder = if (AppConfig.isPad) {
            R.drawable.new_home_introduce_whiteboard_pad
        } else {
            R.color.color_B4B4B4
        }
        when (layoutId) {
            R.layout.layout_new_home_banner_item -> {
                holder.imageView?.run {
                    Glide.with(context)
                            .load(url)
                            .apply(RequestOptions()
                                    .placeholder(placeholder)
                                    .error(placeholder))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(this)
                    }
            }
            R.layout.layout_personal_banner -> {
                holder.imageView?.run {
                    // The personal banner skips the image load when picURL is null and sets no
                    // placeholder.
                    if (url != null) {
                        Glide.with(context)
                                .applyDefaultRequestOptions(RequestOptions())
                                .load(url)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(this)
                    }
                }
                holder.titleView?.run {
                    text = data.title ?: ""
                }
                holder.contentView?.run {
                    text = data.content
                }
                holder.originalPriceView?.run {
                    // Each price view is gone when its text is null or empty. The original price
                    // is drawn struck through, as set in the ViewHolder init.
                    setVisibleOrGone(!data.originalPriceText.isNullOrEmpty())
                }
                holder.sellPriceView?.run {
                    setVisibleOrGone(!data.sellPriceText.isNullOrEmpty())
                }
                holder.originalPriceView?.text = data.originalPriceText
                holder.sellPriceView?.text = data.sellPriceText

                // Reports, for example, key home_pad with attribute banner_trialLesson_show =
                // trialLesson. Because this runs on every bind, it fires again on each rebind from
                // scrolling or setData.
                trackBannerEvent(if (AppConfig.isPad) "home_pad" else "home_phone", "banner_${data.type}_show", data.type)

                // Puts back a fresh copy of the title's inflated params before the type-specific
                // changes. Without it, the margins and constraints set for an examLevel item would
                // stay on a holder reused for another type.
                holder.titleLayoutParams?.let { holder.titleView?.layoutParams = ConstraintLayout.LayoutParams(it) }
                val layoutParams = holder.titleView?.layoutParams
                // Requires banner_title to sit in a ConstraintLayout; if the title view is
                // missing, this cast throws.
                val lp = layoutParams as ConstraintLayout.LayoutParams
                when (data.type) {
                    "examLevel" -> {
                        // 能力测试对题目进行单独处理
                        if (AppConfig.isPad) {
                            // On pads an examLevel title spans the item's container, using the
                            // pt_124 dimension as its start margin and pt_17 as its end margin.
                            lp.apply {
                                endToEnd = holder.itemView.findViewById<ConstraintLayout>(R.id.container).id
                                startToStart = holder.itemView.findViewById<ConstraintLayout>(R.id.container).id
                                marginStart = context.resources.getDimension(R.dimen.pt_124).toInt()
                                marginEnd = context.resources.getDimension(R.dimen.pt_17).toInt()
                            }
                            holder.titleView?.layoutParams = lp
                        }
                    }
                    "trialLesson" -> {
                        data.cid
                        if (AppConfig.isPad) {
                            // getDimension already returns pixels, so the pt_20 size is applied in
                            // raw pixel units.
                            holder.titleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.pt_20))
                        }
                    }
                }

            }
            R.layout.layout_introduce_single_data -> {
                holder.imageView?.run {
                    Glide.with(context)
                            .load(url)
                            .apply(RequestOptions()
                                    .placeholder(placeholder)
                                    .error(placeholder))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(this)
                }
            }
            R.layout.layout_new_home_introduce_banner_item -> {
                holder.titleView?.text = data.title
                holder.imageView?.run {
                    Glide.with(context)
                            .load(url)
                            .apply(RequestOptions()
                                    .placeholder(placeholder)
                                    .error(placeholder))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(this)
                }
            }
        }
        // Each bind replaces the holder's previous click subscription, which is removed from
        // disposables. The listener receives the position captured at bind time.
        holder.clickDisposable?.let { disposables.remove(it) }
        // throttleFirst passes the first click and drops further clicks for one second, so a
        // double tap reaches the listener once.
        holder.clickDisposable = holder.itemView.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    itemClickListener?.invoke(data, position)
                }
        // Putting the subscription in the shared bag is what lets the next bind remove it again.
        holder.clickDisposable?.addToDisposeBag(disposables)
    }

    /**
     * The class is inner so init can read the adapter's layoutId. Views the chosen layout lacks
     * stay null, which is why every bind access is null-safe.
     */
    inner class ViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

        var imageView: ImageView? = null
            private set

        var titleView: TextView? = null
            private set

        var contentView: TextView? = null
            private set

        var originalPriceView: TextView? = null
            private set

        var sellPriceView: TextView? = null
            private set

        var titleLayoutParams: ConstraintLayout.LayoutParams? = null
            private set

        /**
         * The setter is public because onBindViewHolder replaces this on each bind.
         */
        var clickDisposable: Disposable? = null

        init {
            when (layoutId) {
                R.layout.layout_new_home_banner_item -> {
                    imageView = itemView.findViewById(R.id.banner_iv)
                }
                R.layout.layout_new_home_introduce_banner_item -> {
                    titleView = itemView.findViewById(R.id.title)
                    imageView = itemView.findViewById(R.id.banner_iv)
                }
                R.layout.layout_introduce_single_data -> {
                    imageView = itemView.findViewById(R.id.introduce_iv)
                }
                R.layout.layout_personal_banner -> {
                    imageView = itemView.findViewById(R.id.banner_head_iv)
                    titleView = itemView.findViewById(R.id.banner_title)
                    contentView = itemView.findViewById(R.id.banner_content)
                    originalPriceView = itemView.findViewById(R.id.original_price)
                    sellPriceView = itemView.findViewById(R.id.discount_price)
                    // Sets the strike-through flag once per holder with a bitwise or, keeping the
                    // paint's other flags.
                    originalPriceView?.paint?.let { it.flags = it.flags or TextPaint.STRIKE_THRU_TEXT_FLAG }
                    // Keeps a copy of the inflated params as a template. A separate object is
                    // needed because binds later change the title's live params in place.
                    titleLayoutParams = (titleView?.layoutParams as? ConstraintLayout.LayoutParams)?.let { ConstraintLayout.LayoutParams(it) }
                }
            }
        }
    }

    /**
     * Builds a Properties with one entry, attr mapped to value, or to attr itself when value is
     * null. Logged-in users' events get a _login suffix on the key, giving for example
     * home_phone_login instead of home_phone.
     */
    private fun trackBannerEvent(key: String?, attr: String, value: String?) {
        if (AppConfig.hasToken()) {
            val context: Context = App.getInstance()
            val pairs = arrayOf(attr to (value ?: attr))
            val properties = Properties()
            for (pair in pairs) {
                properties.setProperty(pair.first, pair.second)
            }
            StatService.trackCustomKVEvent(context, "${key}_login", properties)
        } else {
            val context: Context = App.getInstance()
            val pairs = arrayOf(attr to (value ?: attr))
            val properties = Properties()
            for (pair in pairs) {
                properties.setProperty(pair.first, pair.second)
            }
            StatService.trackCustomKVEvent(context, "${key}", properties)
        }
    }
}
