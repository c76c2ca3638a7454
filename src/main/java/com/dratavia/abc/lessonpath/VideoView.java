/*
 * Video card on the lesson path, inflated with a cover image, a name, a demi-bold title and a
 * loading spinner. A non-empty cover URL hides the spinner and hands the URL to Glide to load into
 * the cover. An empty name is ignored so the previous text stays, while setTitle always
 * overwrites. CardSize values are read from the pt_109, pt_130, pt_90 and pt_72 dimensions and
 * cast to int on every call.
 */
package com.dratavia.abc.lessonpath;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.ybq.android.spinkit.SpinKitView;
import com.bumptech.glide.Glide;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.R;

public class VideoView extends ConstraintLayout implements CardSize {
    private ImageView coverView;
    private TextView nameView;
    private TextView titleView;
    private SpinKitView loadingView;
    private int centerX = -1;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_video, this);
        initViews();
    }

    public VideoView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_video, this);
        initViews();
    }

    private void initViews() {
        coverView = findViewById(R.id.iv_cover);
        nameView = findViewById(R.id.tv_name);
        titleView = findViewById(R.id.tv_title);
        titleView.setTypeface(AppConfig.getDemiBoldFont());
        loadingView = findViewById(R.id.sk_loading);
    }

    public void setImage(String url) {
        // A null or empty URL returns early, so the spinner stays visible and the cover is left
        // unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The spinner is hidden as soon as the load starts, not when the image arrives.
        loadingView.setVisibility(View.GONE);
        Glide.with(getContext()).load(url).into(coverView);
    }

    public void setName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        nameView.setText(name);
    }

    /**
     * Unlike setName, an empty title is written too, which clears the label.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCenterX(int x) {
        centerX = x;
    }

    @Override
    public int getWidthPx() {
        // The int cast truncates the fractional pixel value on every call.
        return (int)getResources().getDimension(R.dimen.pt_109);
    }

    @Override
    public int getHeightPx() {
        return (int)getResources().getDimension(R.dimen.pt_130);
    }

    @Override
    public int getOffsetX() {
        return (int)getResources().getDimension(R.dimen.pt_90);
    }

    @Override
    public int getOffsetY() {
        return (int)getResources().getDimension(R.dimen.pt_72);
    }
}
