package com.sollavel.wmzx.customcardview.library;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the custom-shadow card view library that the settings and user-info layouts name; the app only sets
 * its radius and elevation and adds children, which androidx's CardView does.
 */
public class CardView extends androidx.cardview.widget.CardView {
    public CardView(Context context) {
        super(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
