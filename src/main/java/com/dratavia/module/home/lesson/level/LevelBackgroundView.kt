/*
 * Cross-fades full-screen backgrounds, one per pager page, as the user scrolls. setBackgrounds
 * fills drawableCache, keyed by page index, in one of two ways: it parses colour strings into
 * ColorDrawables right away, or it preloads images with Glide, and ImageLoadListener stores each
 * image when it arrives. onPageScrolled records the current page, one neighbour and the scroll
 * fraction. onDraw then paints the current page at alpha (1 - progress) and the neighbour at alpha
 * progress. The cache is emptied on detach, so nothing shows again until it is refilled.
 */
package com.dratavia.module.home.lesson.level

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import kotlin.math.abs

class LevelBackgroundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Fade fraction, always clamped to 0..1 by onPageScrolled.
     */
    private var progress = 0f
    private var currentPosition = -1
    /**
     * -1 means there is no neighbour. Cache keys start at 0, so a lookup with -1 finds nothing and
     * onDraw skips that layer.
     */
    private var nextPosition = -1

    private val drawableCache = HashMap<Int, Drawable>()

    fun setBackgrounds(map: List<String>, index: Int) {
        this.currentPosition = index
        if (map.isNotEmpty()) {
            val backImg = map[0]
            // Only the first entry decides the mode. If it contains "#", every entry is treated as
            // a colour and Glide is never used. An entry that fails to parse is skipped, which
            // leaves no drawable for that index.
            if (backImg.contains("#")) {
                map.forEachIndexed { i, item ->
                    try {
                        drawableCache[i] = ColorDrawable(Color.parseColor(item))
                    } catch (ignore: Throwable) {}
                }
                // Returning here keeps the colour strings from also being sent to Glide.
                return
            }
        }
        // preload has no view target, so ImageLoadListener is the only place where a loaded image
        // reaches the cache. Images finish in any order.
        map.forEachIndexed { i, item ->
            (Glide.with(this)
                .applyDefaultRequestOptions(RequestOptions())
                .asDrawable()
                .skipMemoryCache(true) as RequestBuilder<Drawable>)
                .listener(ImageLoadListener(i, this))
                .load(item)
                .preload()
        }
    }

    fun onPageScrolled(position: Int, positionOffset: Float) {
        // Example: an offset of 0.3 gives progress 0.3. The current page is then drawn at alpha
        // 178 and the neighbour at alpha 76.
        progress = abs(positionOffset)
        if (progress > 1F) {
            progress = 1F
        }

        currentPosition = position
        if (positionOffset > 0) {
            nextPosition = currentPosition + 1
            // The bound comes from the cached page indices, so only pages with a cached
            // drawable can be faded in.
            if (!drawableCache.containsKey(nextPosition)) {
                nextPosition = -1
            }
        } else {
            // An offset of 0 or less picks the previous page. At rest the offset is 0, so that
            // neighbour is drawn at alpha 0.
            nextPosition = currentPosition - 1
            if (nextPosition < 0) {
                nextPosition = -1
            }
        }
        // A redraw is requested only when a neighbour exists.
        if (nextPosition != -1) {
            invalidate()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        drawableCache.clear()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Alpha and bounds are set again on every draw because the same cached drawable is reused
        // each frame.
        drawableCache[currentPosition]?.apply {
            alpha = ((1 - progress) * 255).toInt()
            setBounds(0, 0, measuredWidth, measuredHeight)
            draw(canvas)
        }

        drawableCache[nextPosition]?.apply {
            alpha = (progress * 255).toInt()
            setBounds(0, 0, measuredWidth, measuredHeight)
            draw(canvas)
        }
    }

    /**
     * Holds the page index it was created for, so the result is stored under that index whatever
     * order loads finish in.
     */
    private class ImageLoadListener(
        private val position: Int, val view: LevelBackgroundView
    ) : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable, model: Any, target: Target<Drawable>,
            dataSource: DataSource, isFirstResource: Boolean
        ): Boolean {
            view.drawableCache[position] = resource
            // Only the visible page forces a redraw. postInvalidate can be called from any thread.
            if (position == view.currentPosition) {
                view.postInvalidate()
            }
            // Returning false leaves Glide's normal handling of the result in place.
            return false
        }

        override fun onLoadFailed(
            e: GlideException?, model: Any?,
            target: Target<Drawable>, isFirstResource: Boolean
        ): Boolean {
            // The index stays absent from the cache, so that page has no background.
            return false
        }
    }

}
