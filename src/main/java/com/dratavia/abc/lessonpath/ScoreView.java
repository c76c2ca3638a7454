/*
 * Shows a score as five star images in a horizontal row inflated from a layout. Each constructor
 * inflates the layout and then looks up the five stars, so setScore only works after construction
 * has finished. setScore first picks the unlit image by device type, and on tablets also resizes
 * and spaces the stars. It then lights the first score stars from the left.
 */
package com.dratavia.abc.lessonpath;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.R;
import com.dratavia.abc.extensions.AppExtensionsKt;

public class ScoreView extends LinearLayout {

    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    /**
     * Lit-star drawable, used on both phones and tablets.
     */
    private int activeStarRes = R.drawable.rating_star_active_pad;
    /**
     * Unlit-star images: index 0 is used on phones, index 1 on tablets.
     */
    private int[] starResIds = new int[] {
            R.mipmap.icon_score_green,
            R.mipmap.icon_score_white
    };

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.score_view, this);
        initViews();
    }

    public ScoreView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.score_view, this);
        initViews();
    }

    private void initViews() {
        star1 = (ImageView) findViewById(R.id.iv_score1);
        star2 = (ImageView) findViewById(R.id.iv_score2);
        star3 = (ImageView) findViewById(R.id.iv_score3);
        star4 = (ImageView) findViewById(R.id.iv_score4);
        star5 = (ImageView) findViewById(R.id.iv_score5);
    }

    /**
     * Scores 0 through 5 light that many stars from the left; any other value leaves every star
     * image as it was, although the tablet sizing still runs. Example: score 3 lights star1 to
     * star3 and leaves star4 and star5 unlit.
     */
    public void setScore(int score) {
        int inactiveStarRes = 0;
        if (AppConfig.isPad()) {
            inactiveStarRes = starResIds[1];
            // Edits star1's own params object, so the new pt_25 by pt_23 size only takes effect
            // through the setLayoutParams call that follows; star1 gets no left margin.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) star1.getLayoutParams();
            params.width = AppExtensionsKt.getDimensionPixelSize(getContext(), R.dimen.pt_25);
            params.height = AppExtensionsKt.getDimensionPixelSize(getContext(), R.dimen.pt_23);
            star1.setLayoutParams(params);
            // Copies the sized params and adds a pt_4 left margin for stars two to five, giving
            // each of them a separate params object rather than one shared instance.
            LinearLayout.LayoutParams spacedParams = new LinearLayout.LayoutParams(params);
            spacedParams.leftMargin = AppExtensionsKt.getDimensionPixelSize(getContext(), R.dimen.pt_4);
            star2.setLayoutParams(spacedParams);
            star3.setLayoutParams(new LinearLayout.LayoutParams(spacedParams));
            star4.setLayoutParams(new LinearLayout.LayoutParams(spacedParams));
            star5.setLayoutParams(new LinearLayout.LayoutParams(spacedParams));
        } else {
            inactiveStarRes = starResIds[0];
        }

        if (score == 0) {
            star1.setImageResource(inactiveStarRes);
            star2.setImageResource(inactiveStarRes);
            star3.setImageResource(inactiveStarRes);
            star4.setImageResource(inactiveStarRes);
            star5.setImageResource(inactiveStarRes);
        } else if (score == 1) {
            star1.setImageResource(activeStarRes);
            star2.setImageResource(inactiveStarRes);
            star3.setImageResource(inactiveStarRes);
            star4.setImageResource(inactiveStarRes);
            star5.setImageResource(inactiveStarRes);
        } else if (score == 2) {
            star1.setImageResource(activeStarRes);
            star2.setImageResource(activeStarRes);
            star3.setImageResource(inactiveStarRes);
            star4.setImageResource(inactiveStarRes);
            star5.setImageResource(inactiveStarRes);
        } else if (score == 3) {
            star1.setImageResource(activeStarRes);
            star2.setImageResource(activeStarRes);
            star3.setImageResource(activeStarRes);
            star4.setImageResource(inactiveStarRes);
            star5.setImageResource(inactiveStarRes);
        } else if (score == 4) {
            star1.setImageResource(activeStarRes);
            star2.setImageResource(activeStarRes);
            star3.setImageResource(activeStarRes);
            star4.setImageResource(activeStarRes);
            star5.setImageResource(inactiveStarRes);
        } else if (score == 5) {
            star1.setImageResource(activeStarRes);
            star2.setImageResource(activeStarRes);
            star3.setImageResource(activeStarRes);
            star4.setImageResource(activeStarRes);
            star5.setImageResource(activeStarRes);
        }
    }
}
