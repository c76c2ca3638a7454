/*
 * Shrinks and fades ViewPager2 pages as they move away from the centre, and shifts each page
 * horizontally to offset the gap that scaling leaves. transformPage gets a margin-based
 * translation from computeTranslation. That method finds the owning ViewPager2 through
 * getPageViewPager and reverses the sign in right-to-left layout, read through reflection.
 */
package com.dratavia.module.home.lesson.level

import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import kotlin.math.abs
import kotlin.math.max

class PageScaleTransform : ViewPager2.PageTransformer {

    private var minAlpha = 0f
    private var minScale = 0f
    private var pageMargin = 0

    /**
     * Example: pageMargin 20 at position -0.5 gives -10, which becomes 10 when the layout is
     * right-to-left.
     */
    private fun computeTranslation(page: View, position: Float): Float {
        val translation = pageMargin * position
        val viewPager = getPageViewPager(page)
        if (viewPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            // isRtl is a non-public method, so it is reached by reflection. getDeclaredMethod
            // throws NoSuchMethodException if it is absent.
            val rtlMethod = ViewPager2::class.java.getDeclaredMethod("isRtl")
            rtlMethod.isAccessible = true
            val isDirectRtl = rtlMethod.invoke(viewPager) as Boolean
            if (isDirectRtl) {
                return -translation
            }
        }
        return translation
    }

    /**
     * The page must sit directly inside ViewPager2's internal RecyclerView, or this throws.
     */
    private fun getPageViewPager(page: View): ViewPager2 {
        val pageView = page.parent
        val viewPager = pageView.parent
        if (pageView is RecyclerView && viewPager is ViewPager2) {
            return viewPager
        }
        throw IllegalStateException(
            "Expected the page view to be managed by a ViewPager2 instance."
        )
    }

    override fun transformPage(page: View, position: Float) {
        val pageWidth = page.width
        val pageHeight = page.height
        val translation = computeTranslation(page, position)
        when {
            // Pages more than one page away get only their alpha set. Their scale and translation
            // keep whatever values they had.
            position < -1f -> {
                page.alpha = minAlpha
            }
            position <= 1f -> {
                // Example: at position 0.25 with minScale 0, the scale is 0.75. For a 400x800
                // page, vertMargin is 100 and horzMargin is 50, so translationX = -50 + 50 -
                // translation.
                val scaleFactor = max(minScale, 1 - abs(position))
                val vertMargin = pageHeight * (1 - scaleFactor) / 2
                val horzMargin = pageWidth * (1 - scaleFactor) / 2
                if (position < 0) {
                    page.translationX = horzMargin - vertMargin / 2 - translation
                } else {
                    page.translationX = -horzMargin + vertMargin / 2 - translation
                }
                page.scaleX = scaleFactor
                page.scaleY = scaleFactor
                // Maps scale linearly from minScale..1 onto minAlpha..1. With both at their
                // initial 0, alpha equals scaleFactor.
                page.alpha = (minAlpha + (scaleFactor - minScale) / (1 - minScale) * (1 - minAlpha))
            }
            else -> { // (1,+Infinity]
                page.alpha = minAlpha
            }
        }
    }

}
