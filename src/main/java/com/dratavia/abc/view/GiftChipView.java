package com.dratavia.abc.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * One lesson chip of the treasure-map strip: locked (lesson not reached), matched (already placed on the map,
 * shown grey) or open to drag.
 */
public class GiftChipView extends AppCompatImageView {
    private boolean locked;
    private boolean matched;

    public GiftChipView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setLock(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setMatch(boolean matched) {
        this.matched = matched;
    }

    public boolean isMatched() {
        return matched;
    }

    /** Shows [view]'s picture in grey. */
    public void setPicGray(ImageView view) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
