/*
 * Shows a MainBanner as a tile with an image, an optional mark label, an optional flipping list of
 * scrollbar texts and an optional countdown. The constructor fills every part once from the
 * banner, and a null banner leaves the layout as inflated. The countdown's end is fixed in
 * elapsed-realtime milliseconds at construction, so each attach restarts it from the real time
 * left. Detach clears its callback, and each attach also logs a card_show event.
 */
package com.dratavia.module.home.home.item

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.dratavia.module.basic.extension.loadImageWithFade
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.home.bean.MainBanner
import com.dratavia.module.home.databinding.HomeHomeBannerBinding
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tracker.TrackerUtils

class PadBannerView @JvmOverloads constructor(
    context: Context,
    val banner: MainBanner? = null,
    attrs: AttributeSet? = null,
    countDownEnd: (() -> Unit)? = null
) : FrameLayout(context, attrs) {
    private val binding = HomeHomeBannerBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Kept apart from the countdown view because detach sets that view's callback to null, and
     * attach must put it back.
     */
    private val ownerCountDownEnd = countDownEnd
    /** When the countdown ends, on a clock that runs on while the view is detached. */
    private val countDownEndAt = banner?.countDown?.let { SystemClock.elapsedRealtime() + (it.expire - it.now) * 1000 }

    init {
        banner?.let {
            binding.homeHomeCountdown.setVisibleOrGone(banner.countDown != null)
            banner.countDown?.let {
                //使用时间差，作为计时器的总时间
                binding.homeHomeCountdown.allTime = (it.expire - it.now).toInt()
            }
            binding.homeHomeImage1.loadImageWithFade(banner.image)
            binding.homeHomeScrollbarGroup.setVisibleOrGone(banner.scrollbars?.isNotEmpty() == true)
            banner.scrollbars?.takeIf { it.isNotEmpty() }?.let {
                binding.scrollbar.startWithList(it.map { item ->
                    item.text
                })
            }
            binding.homeHomeMark.setVisibleOrGone(!banner.mark.isNullOrEmpty())
            binding.homeHomeMark.text = banner.mark ?: ""
            binding.homeHomeCountdown.countDownEnd = countDownEnd
        }
    }

    fun stopFlipping() {
        binding.scrollbar.stopFlipping()
    }

    fun startFlipping() {
        binding.scrollbar.startFlipping()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The countdown view stops when detached: it goes on here, with its callback, from the
        // time left.
        countDownEndAt?.let {
            binding.homeHomeCountdown.countDownEnd = ownerCountDownEnd
            // Rounds the milliseconds left up to whole seconds: with 1,500 ms left, (1500 + 999) /
            // 1000 gives 2.
            binding.homeHomeCountdown.allTime = ((it - SystemClock.elapsedRealtime() + 999) / 1000).toInt()
        }
        GlobalScope.launch {
            // A missing banner, ad id or url is sent as an empty string.
            val id = banner?.adId ?: ""
            val url = banner?.url ?: ""
            TrackerUtils.trackEvent("card_show", id, url)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.homeHomeCountdown.countDownEnd = null
    }
}
