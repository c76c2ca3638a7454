/*
 * Card view for a back or next marker: an icon with a title over it. updateView picks one of four
 * level styles and the direction, then sets the title text, colour and margins, the icon image by
 * name, and the icon size. setImageResource can afterwards replace just the icon. The CardSize
 * height comes from the icon size that updateView last set, while the offsets are fixed
 * dimensions.
 */
package com.dratavia.abc.lessonpath;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.orhanobut.logger.Logger;
import com.dratavia.abc.R;
import com.dratavia.abc.extensions.AppExtensionsKt;

/**
 * Back / next view
 */

public class NextView extends ConstraintLayout implements CardSize {

    private ImageView iconView;
    private TextView titleView;

    private int centerX = -1;

    public NextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_next, this);
        initViews();
    }

    public NextView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_next, this);
        initViews();
    }

    private void initViews() {
        iconView = findViewById(R.id.iv_pic);
        titleView = findViewById(R.id.unitTitle);
    }

    /**
     * Levels outside 1–3 map to 0, so every array here keeps four entries in the same order. For
     * example, level 1 with next true gets a title left margin of pt_76, the icon icon_next_1
     * sized pt_133 by pt_83, and a title top margin of pt_30.
     */
    public void updateView(int level,boolean next) {
        Logger.d((Object)("updateView level = "+level));
        LayoutParams iconLayoutParams = (LayoutParams) iconView.getLayoutParams();
        LayoutParams titleLayoutParams = (LayoutParams) titleView.getLayoutParams();

        if (level < 1 || level > 3) {
            level = 0;
        }

        int[] backWidthRes =    new int[]{R.dimen.pt_97, R.dimen.pt_133, R.dimen.pt_94, R.dimen.pt_90};
        int[] backHeightRes =   new int[]{R.dimen.pt_64, R.dimen.pt_83, R.dimen.pt_64, R.dimen.pt_75};
        int[] backTopRes =      new int[]{R.dimen.pt_28, R.dimen.pt_30, R.dimen.pt_28, R.dimen.pt_14};
        int[] backLeftRes =      new int[]{R.dimen.pt_28, R.dimen.pt_13, R.dimen.pt_28, R.dimen.pt_28};
        String[] backTitleColor = new String[]{"#FFF578", "#468CFA", "#FFF578", "#FFF578"};

        int[] nextTopRes =      new int[]{R.dimen.pt_24, R.dimen.pt_76, R.dimen.pt_22, R.dimen.pt_22};
       String[] nextTitleColor = new String[]{"#FFF578", "#468CFA", "#FFF578", "#FFF578"};

        titleView.setVisibility(VISIBLE);

        // Only the text, left margin, colour and icon name differ by direction; the icon size and
        // title top margin come from the back arrays in both cases.
        if(next) {
            titleView.setText(R.string.lesson_next);
            titleLayoutParams.leftMargin = AppExtensionsKt.getDimensionPixelSize(getContext(), nextTopRes[level]);
            titleView.setTextColor(Color.parseColor(nextTitleColor[level]));
            // Resolved by name at run time, so the mipmaps icon_next_0 to icon_next_3 and
            // icon_back_0 to icon_back_3 must exist.
            iconView.setImageResource(getResources().getIdentifier("icon_next_" + level, "mipmap", getContext().getPackageName()));
        }else{
            titleView.setText(R.string.lesson_back);
            titleLayoutParams.leftMargin = AppExtensionsKt.getDimensionPixelSize(getContext(), backLeftRes[level]);
            titleView.setTextColor(Color.parseColor(backTitleColor[level]));
            iconView.setImageResource(getResources().getIdentifier("icon_back_" + level, "mipmap", getContext().getPackageName()));
        }

        iconLayoutParams.width = AppExtensionsKt.getDimensionPixelSize(getContext(), backWidthRes[level]);
        iconLayoutParams.height = AppExtensionsKt.getDimensionPixelSize(getContext(), backHeightRes[level]);
        titleLayoutParams.topMargin = AppExtensionsKt.getDimensionPixelSize(getContext(), backTopRes[level]);
        // Reassigning the params requests a relayout, so the new margins and size take effect.
        titleView.setLayoutParams(titleLayoutParams);
        iconView.setLayoutParams(iconLayoutParams);
    }

    public void setImageResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    @Override
    public int getWidthPx() {
        return iconView.getLayoutParams().height / 2;
    }

    /**
     * Half the icon height set in updateView; before updateView runs, it reflects whatever the
     * inflated layout holds.
     */
    @Override
    public int getHeightPx() {
        return iconView.getLayoutParams().height / 2;
    }

    @Override
    public int getOffsetX() {
        return (int) getResources().getDimension(R.dimen.pt_48);
    }

    @Override
    public int getOffsetY() {
        return (int) getResources().getDimension(R.dimen.pt_48);
    }
}
