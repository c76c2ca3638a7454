/*
 * Shows a settings list of CourseItem rows. Each row has an optional icon, a title, and either a
 * toggle switch or a tappable arrow. onCreateViewHolder inflates a row and sizes its views once
 * per holder for pad or phone, and onBindViewHolder fills in the content for each position. Switch
 * rows report changes through the shared checkedListener, and other rows send throttled clicks to
 * itemClick. Each click subscription goes into the caller's disposeBag, and the holder keeps its
 * latest one so that the next bind can remove it first.
 */
package com.dratavia.abc.nhome.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.internal.AnyToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.kyleduo.switchbutton.SwitchButton
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.bean.CourseItem
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.getDimensionFloat
import com.dratavia.abc.extensions.getDimensionPixelSize
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.setCheckedSilently
import com.dratavia.abc.extensions.show
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * showLastDivider decides whether the final row keeps its divider line. itemClick receives the
 * url, the landscape flag, and 1 for any type other than "list_url", or 0 for "list_url".
 */
class SettingAdapter(private val context: Context, private val items: MutableList<CourseItem>, private val disposeBag: CompositeDisposable,
                     val itemClick: (url: String, landscape: Boolean, openH5ByMp4: Int) -> Unit,
                     private val checkedListener: CompoundButton.OnCheckedChangeListener,private val showLastDivider: Boolean):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    class ViewHolder(view: View):RecyclerView.ViewHolder(view) {
        /**
         * Holds the click subscription from the latest bind of a non-switch row. A later bind
         * passes it to disposeBag.remove.
         */
        var clickDisposable: Disposable? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.layout_setting_list_url, parent, false)
        val holder = ViewHolder(itemView)
        // Sizing happens here, not in onBindViewHolder, because every value depends only on
        // AppConfig.isPad and never on the item.
        bindItemLayout(itemView, holder)
        return holder
    }

    private fun bindItemLayout(itemView: View, holder: RecyclerView.ViewHolder) {
        var lp = itemView.layoutParams
        // On a pad the row is 86pt tall, and on a phone it is 56pt.
        lp.height = context.getDimensionPixelSize(if (AppConfig.isPad) R.dimen.pt_86 else R.dimen.pt_56)
        itemView.layoutParams = lp

        // The casts to ConstraintLayout.LayoutParams need these views to be direct children of a
        // ConstraintLayout, or a ClassCastException is thrown.
        lp = holder.itemView.iconImg.layoutParams as ConstraintLayout.LayoutParams
        lp.width = if (AppConfig.isPad) context.getDimensionPixelSize(R.dimen.pt_38) else context.getDimensionPixelSize(R.dimen.pt_24)
        lp.height = if (AppConfig.isPad) context.getDimensionPixelSize(R.dimen.pt_38) else context.getDimensionPixelSize(R.dimen.pt_24)
        lp.marginStart = if (AppConfig.isPad) context.getDimensionPixelSize(R.dimen.pt_20) else 0
        holder.itemView.iconImg.layoutParams = lp

        lp = holder.itemView.arrowIcon.layoutParams as ConstraintLayout.LayoutParams
        lp.width = if (AppConfig.isPad) context.getDimensionPixelSize(R.dimen.pt_26) else context.getDimensionPixelSize(R.dimen.pt_16)
        lp.height = if (AppConfig.isPad) context.getDimensionPixelSize(R.dimen.pt_26) else context.getDimensionPixelSize(R.dimen.pt_16)
        lp.marginEnd = if (AppConfig.isPad) context.getDimensionPixelSize(R.dimen.pt_20) else 0
        holder.itemView.arrowIcon.layoutParams = lp
        // getDimensionFloat already returns a pixel size, so COMPLEX_UNIT_PX stops the size from
        // being scaled a second time.
        holder.itemView.titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, if(AppConfig.isPad) context.getDimensionFloat(R.dimen.pt_26) else context.getDimensionFloat(R.dimen.pt_16))

        lp = holder.itemView.line.layoutParams as ConstraintLayout.LayoutParams
        lp.marginEnd = if (AppConfig.isPad) context.getDimensionPixelSize(R.dimen.pt_20) else 0
        lp.marginStart = if (AppConfig.isPad) context.getDimensionPixelSize(R.dimen.pt_20) else 0
        holder.itemView.line.layoutParams = lp

        lp = holder.itemView.switchIcon.layoutParams as ConstraintLayout.LayoutParams
        lp.marginEnd = if (AppConfig.isPad) context.getDimensionPixelSize(R.dimen.pt_20) else 0
        holder.itemView.switchIcon.layoutParams = lp
    }

    override fun getItemCount() = items.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder as ViewHolder).clickDisposable?.let { disposeBag.remove(it) }
        holder.itemView.iconImg.let {
            // A null icon clears any image left from an earlier bind.
            item.icon?.let { icon -> Glide.with(it.context).applyDefaultRequestOptions(RequestOptions()).load(icon).transition(DrawableTransitionOptions.withCrossFade()).into(it) } ?: Glide.with(it.context).clear(it)
        }
        holder.itemView.titleTv.text = item.text
        // "list_weixin" rows are toggles and get no click subscription. All other types, including
        // a null type, get an arrow and a click handler.
        if (item.type == "list_weixin") {
            holder.itemView.arrowIcon.hide()
            holder.itemView.switchIcon.show()
            // A null open value shows the switch as off.
            holder.itemView.switchIcon.setCheckedSilently(item.open ?: false, checkedListener)
        } else {
            holder.itemView.arrowIcon.show()
            holder.itemView.switchIcon.hide()
            // throttleFirst passes the first tap and drops any others in the next second. For
            // example, taps at 0s, 0.5s and 1.2s pass only the ones at 0s and 1.2s. A null url is
            // sent as "", and a null landscape as false.
            val clicks = RxView.clicks(holder.itemView).map(AnyToUnit).throttleFirst(1, TimeUnit.SECONDS).subscribe { itemClick.invoke(item.url ?: "", item.landscape ?: false, if (item.type != "list_url") 1 else 0) }
            clicks.addToDisposeBag(disposeBag)
            (holder as ViewHolder).clickDisposable = clicks
        }

        // With 5 items, position 4 hides its divider unless showLastDivider is true. Every other
        // row shows its divider.
        if(position == itemCount - 1 && !showLastDivider) holder.itemView.line.hide() else holder.itemView.line.show()
    }
}

// Views of the layout, looked up by id (in place of the retired kotlinx synthetic accessors).
private val View.arrowIcon get() = findViewById<android.widget.ImageView>(R.id.url_image_two)
/**
 * Each access runs findViewById again, because nothing is cached on the holder.
 */
private val View.titleTv get() = findViewById<android.widget.TextView>(R.id.title_text)
private val View.line get() = findViewById<View>(R.id.divider)
private val View.switchIcon get() = findViewById<com.kyleduo.switchbutton.SwitchButton>(R.id.switch_toggle)
private val View.iconImg get() = findViewById<android.widget.ImageView>(R.id.url_image_one)
