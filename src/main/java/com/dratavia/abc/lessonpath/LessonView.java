/*
 * Card view for one lesson on the lesson path: a circular cover image with a loading spinner, a
 * name, an optional node-type label, lock and dim overlays, and either a score or a three-step
 * schedule. Callers set state through setters. setLevel must come before setAniming, because the
 * level chooses the tablet animation's asset folder and size. On tablets (AppConfig.isPad) the
 * active state is a Lottie animation; elsewhere it is an animated image with a stroke ring. The
 * size reported through CardSize is fixed and does not depend on level.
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

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.R;
import com.dratavia.abc.extensions.AppExtensionsKt;
import com.dratavia.abc.nhome.views.AnimImageView;
import com.dratavia.abc.nhome.views.CircleImageView;

/**
 * 课程 view
 */

public class LessonView extends ConstraintLayout implements CardSize {

    private CircleImageView avatar;
    private CircleImageView dimOverlay;
    private ImageView lockIcon;
    private TextView nameView;
    private TextView nodeTypeView;
    private ScoreView scoreView;
    private ScheduleView scheduleView;
    private AnimImageView animImage;
    private View strokeView;
    private SpinKitView loadingView;

    private LottieAnimationView lottieView;
    /**
     * Kept in 0–3 by setLevel and read only by setAniming on tablets.
     */
    private int level;

    private boolean otherType;

    private int centerX = -1;

    public LessonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_lesson, this);
        initViews();
    }

    public LessonView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_lesson, this);
        initViews();
    }

    private void initViews() {
        lockIcon = findViewById(R.id.iv_lock);
        avatar = findViewById(R.id.iv_pic);
        dimOverlay = findViewById(R.id.dim);
        nameView = findViewById(R.id.tv_city);
        nodeTypeView = findViewById(R.id.tv_nodetype_name);
        scheduleView = findViewById(R.id.scheduleview);
        scoreView = findViewById(R.id.scoreview);
        animImage = findViewById(R.id.animimageview);
        strokeView = findViewById(R.id.lesson_stroke);
        nameView.setTypeface(AppConfig.getDemiBoldFont());

        loadingView = findViewById(R.id.loading_view);

        // lottieView is looked up only on tablets, so on phones it stays null and setAniming
        // checks it before use.
        if (AppConfig.isPad()) {
            lottieView = findViewById(R.id.lessonaniming);
        }
    }


    /**
     * On tablets the phone-style image and stroke are always hidden, and the Lottie view is
     * resized on every call, whether starting or stopping.
     */
    public void setAniming(boolean animing) {
        if (AppConfig.isPad()) {
            animImage.setVisibility(GONE);
            strokeView.setVisibility(GONE);

            String basePath = "path/lesson_";
            String lottifile = basePath + level + "/data.json";
            String imagesFile = basePath + level + "/images";

            LayoutParams layoutParams = (LayoutParams) lottieView.getLayoutParams();
            // Levels 0 and 1 use their own asset folder at pt_233 square; levels 2 and 3 share
            // lesson_2 at pt_212, so level 3 loads path/lesson_2/data.json with images from
            // path/lesson_2/images.
            if (level <= 1) {
                layoutParams.width = AppExtensionsKt.getDimensionPixelSize(getContext(), R.dimen.pt_233);
                layoutParams.height = AppExtensionsKt.getDimensionPixelSize(getContext(), R.dimen.pt_233);
            } else {
                imagesFile = basePath + 2 + "/images";
                lottifile = basePath + 2 + "/data.json";
                layoutParams.width = AppExtensionsKt.getDimensionPixelSize(getContext(), R.dimen.pt_212);
                layoutParams.height = AppExtensionsKt.getDimensionPixelSize(getContext(), R.dimen.pt_212);
            }
            lottieView.setLayoutParams(layoutParams);

            if (animing) {
                lottieView.setVisibility(VISIBLE);
                lottieView.setImageAssetsFolder(imagesFile);
                lottieView.setAnimation(lottifile);
            } else {
                lottieView.cancelAnimation();
                lottieView.setVisibility(INVISIBLE);
            }
        } else {
            // On phones the Lottie view, if present, is hidden, and the animated image and stroke
            // ring show or hide together.
            if (lottieView != null)
                lottieView.setVisibility(INVISIBLE);
            if (animing) {
                strokeView.setVisibility(VISIBLE);
                animImage.setVisibility(VISIBLE);
            } else {
                animImage.setVisibility(GONE);
                strokeView.setVisibility(GONE);
            }
        }
    }

    /**
     * Score and schedule share one slot: showing one hides the other, so whichever of setScore or
     * setSchedule is called last wins.
     */
    public void setScore(int score) {
        scheduleView.setVisibility(GONE);
        scoreView.setScore(score);
        scoreView.setVisibility(VISIBLE);
    }

    public void setSchedule(int schedule) {
        scoreView.setVisibility(GONE);
        scheduleView.setSchedule(schedule);
        scheduleView.setVisibility(VISIBLE);
    }

    public void hideSchedule() {
        scheduleView.setVisibility(GONE);
    }
    public void hideScore(){
        scoreView.setVisibility(GONE);
    }

    /**
     * Unlocking also hides the dim overlay, so call setDim after setLock when an unlocked lesson
     * should stay dimmed.
     */
    public void setLock(boolean lock) {
        if (lock) {
            lockIcon.setVisibility(VISIBLE);
            dimOverlay.setVisibility(VISIBLE);
        } else {
            lockIcon.setVisibility(GONE);
            dimOverlay.setVisibility(GONE);
        }
    }

    public void setDim(boolean dim) {
        if (dim) {
            dimOverlay.setVisibility(VISIBLE);
        } else {
            dimOverlay.setVisibility(GONE);
        }
    }

    /**
     * An empty or null name is ignored, leaving any earlier text in place.
     */
    public void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
    }

    /**
     * Shares nodeTypeView visibility with setNodeTypeName; whichever runs last decides whether the
     * label shows.
     */
    public void setOtherType(boolean otherType) {
        this.otherType = otherType;
        if (!otherType) {
            nodeTypeView.setVisibility(INVISIBLE);
        } else {
            nodeTypeView.setVisibility(VISIBLE);
        }
    }

    public void setLevel(int level) {
        if (level >= 1 && level <= 3) {
            this.level = level;
        } else {
            this.level = 0;
        }
    }

    public void setNodeTypeName(String nodeTypeName) {
        if (TextUtils.isEmpty(nodeTypeName)) {
            nodeTypeView.setVisibility(INVISIBLE);
        } else {
            nodeTypeView.setVisibility(VISIBLE);
            nodeTypeView.setText(nodeTypeName);
        }
    }


    /**
     * An empty url returns before the spinner is hidden, so the loading view stays visible.
     * Otherwise Glide loads the image into the round avatar, tied to this view's lifecycle, with
     * empty_holder shown while loading and on failure.
     */
    public void setImageUrl(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) return;
        loadingView.setVisibility(GONE);

        Glide.with(this).load(imageUrl).error(R.drawable.empty_holder).placeholder(R.drawable.empty_holder).into(avatar);
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    /**
     * Each dimension is truncated to int before adding, so the width is pt_45 plus pt_70 in whole
     * pixels; getHeightPx does the same with pt_30 and pt_100.
     */
    @Override
    public int getWidthPx() {
        int strokeMargin = (int) getResources().getDimension(R.dimen.pt_45);
        int avatarMeasureWidth = (int) getResources().getDimension(R.dimen.pt_70);

        return strokeMargin + avatarMeasureWidth;
    }

    @Override
    public int getHeightPx() {
        int strokeMargin = (int) getResources().getDimension(R.dimen.pt_30);
        int avatarMeasureHeight = (int) getResources().getDimension(R.dimen.pt_100);

        return strokeMargin + avatarMeasureHeight;
    }

    @Override
    public int getOffsetX() {
        return (int) getResources().getDimension(R.dimen.pt_70);
    }

    @Override
    public int getOffsetY() {
        return (int) getResources().getDimension(R.dimen.pt_65);
    }
}
