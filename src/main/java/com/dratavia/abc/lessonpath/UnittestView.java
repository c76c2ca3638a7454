/*
 * Unit-test card on the lesson path: it inflates a layout holding a name label and a picture,
 * gives the name the demi-bold font and reports its size through CardSize. Constructors inflate
 * before looking up the child views, so the setters only work once construction has finished. Each
 * CardSize value is read from a dimension resource on every call and cast to int; width and height
 * both come from pt_50, and both offsets come from pt_48, so the card is square with equal
 * offsets.
 */
package com.dratavia.abc.lessonpath;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.R;
import com.dratavia.abc.extensions.ExtensionsKt;

public class UnittestView extends ConstraintLayout implements CardSize {
    private TextView nameView;
    private ImageView imageView;
    private int centerX = -1;

    public UnittestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_unittest, this);
        initViews();
    }

    public UnittestView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_unittest, this);
        initViews();
    }

    private void initViews() {
        nameView = findViewById(R.id.tv_name);
        imageView = findViewById(R.id.iv_pic);
        nameView.setTypeface(AppConfig.getDemiBoldFont());
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setImgUrl(String url) {
        // Image loading goes through the shared extension helper rather than a direct Glide call.
        ExtensionsKt.loadImageIfNotNull(imageView, url);
    }

    public void setCenterX(int x) {
        centerX = x;
    }

    @Override
    public int getWidthPx() {
        // The int cast truncates any fractional pixel value.
        return ((int)getResources().getDimension(R.dimen.pt_50));
    }

    @Override
    public int getHeightPx() {
        return ((int)getResources().getDimension(R.dimen.pt_50));
    }

    @Override
    public int getOffsetX() {
        return ((int)getResources().getDimension(R.dimen.pt_48));
    }

    @Override
    public int getOffsetY() {
        return ((int)getResources().getDimension(R.dimen.pt_48));
    }
}
