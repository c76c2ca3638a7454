/*
 * Implements CardViewImpl for API 21 and later by drawing the card with a RoundRectDrawable set on
 * the delegate. The platform view elevation and outline clipping supply the shadow. Radius, color
 * and max elevation live on that drawable, with max elevation kept as its padding, while elevation
 * lives on the view. Changes to max elevation, compat padding or corner overlap all go through
 * setMaxElevation, which stores the value in the drawable and then recomputes the view's shadow
 * padding in updatePadding.
 */
package com.sollavel.wmzx.cardviewlibrary.impl

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import androidx.annotation.RequiresApi
import com.sollavel.wmzx.customcardview.library.CardViewImpl
import com.sollavel.wmzx.customcardview.library.RoundRectHelper

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
internal class CardViewApi21 : CardViewImpl {
    override fun initStatic() {

    }

    override fun setRadius(cardView: CardViewDelegate, radius: Float) {
        // Changes only the drawable; shadow padding is recomputed only through setMaxElevation.
        getCardBackground(cardView).setRadius(radius)
    }

    override fun initialize(cardViewDelegate: CardViewDelegate, context: Context, backgroundColor: ColorStateList,
                   radius: Float, elevation: Float, maxElevation: Float, shadowStartColor: Int, shadowEndColor: Int, shadowSize: Float) {
        TODO("not implemented")
    }

    override fun initialize(cardView: CardViewDelegate, context: Context, backgroundColor: ColorStateList, radius: Float, elevation: Float, maxElevation: Float, shadowSize: Float) {
        // The drawable must be set before setMaxElevation, because getCardBackground reads it back
        // from the delegate.
        val background = RoundRectDrawable(backgroundColor, radius)
        cardView.setCardBackground(background)
        val view = cardView.getCardView()
        view.clipToOutline = true
        view.elevation = elevation
        setMaxElevation(cardView, maxElevation)
    }

    override fun setMaxElevation(cardView: CardViewDelegate, maxElevation: Float) {
        // Stores max elevation in the drawable together with the current compat-padding and
        // corner-overlap flags.
        getCardBackground(cardView).setPadding(maxElevation, cardView.getUseCompatPadding(), cardView.getPreventCornerOverlap())
        updatePadding(cardView)
    }

    override fun getMaxElevation(cardView: CardViewDelegate): Float {
        // The drawable's padding is the stored max elevation.
        return getCardBackground(cardView).getPadding()
    }

    override fun getMinWidth(cardView: CardViewDelegate): Float {
        // Twice the radius leaves room for two corners, so radius 8 gives 16.
        return getRadius(cardView) * 2
    }

    override fun getMinHeight(cardView: CardViewDelegate): Float {
        return getRadius(cardView) * 2
    }

    override fun getRadius(cardView: CardViewDelegate): Float {
        return getCardBackground(cardView).getRadius()
    }

    override fun setElevation(cardView: CardViewDelegate, elevation: Float) {
        cardView.getCardView().elevation = elevation
    }

    override fun getElevation(cardView: CardViewDelegate): Float {
        return cardView.getCardView().elevation
    }

    /**
     * Without compat padding all four sides are zero. Otherwise RoundRectMath gives horizontal and
     * vertical paddings, each rounded up to whole pixels, so 3.2 becomes 4.
     */
    fun updatePadding(cardView: CardViewDelegate ) {
        if (!cardView.getUseCompatPadding()) {
            cardView.setShadowPadding(0, 0, 0, 0)
            return
        }
        val maxElevation = getMaxElevation(cardView)
        val radius = getRadius(cardView)
        val hp = Math.ceil(RoundRectHelper.RoundRectMath.calculateHorizontalPadding(maxElevation, radius, cardView.getPreventCornerOverlap()).toDouble()).toInt()
        val vp = Math.ceil(RoundRectHelper.RoundRectMath.calculateVerticalPadding(maxElevation, radius, cardView.getPreventCornerOverlap()).toDouble()).toInt()
        cardView.setShadowPadding(hp, vp, hp, vp)
    }

    override fun onCompatPaddingChanged(cardView: CardViewDelegate) {
        // Re-applying the current max elevation pushes the new flag into the drawable and
        // recomputes the padding.
        setMaxElevation(cardView, getMaxElevation(cardView))
    }

    override fun onPreventCornerOverlapChanged(cardView: CardViewDelegate) {
        // Same path as onCompatPaddingChanged, for the corner-overlap flag.
        setMaxElevation(cardView, getMaxElevation(cardView))
    }

    override fun setBackgroundColor(cardView: CardViewDelegate, color: ColorStateList?) {
        getCardBackground(cardView).setColor(color)
    }

    override fun getBackgroundColor(cardView: CardViewDelegate): ColorStateList {
        return getCardBackground(cardView).color
    }

    private fun getCardBackground(cardView: CardViewDelegate): RoundRectDrawable {
        // The cast fails with ClassCastException unless initialize has set a RoundRectDrawable as
        // the background.
        return cardView.getCardBackground() as RoundRectDrawable
    }
}
