package com.dratavia.abc.set.env.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavia.abc.R;

/**
 * The step bar over the environment check: one number per check (wifi, speaker, mic, camera);
 * the steps reached are drawn in the highlight colour.
 */
public class CheckStepView extends LinearLayout {
    private static final int STEPS = 4;
    private int step;

    public CheckStepView(Context context) {
        this(context, null);
    }

    public CheckStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STEPS; i++) {
            TextView number = new TextView(context);
            number.setText(String.valueOf(i + 1));
            number.setGravity(Gravity.CENTER);
            addView(number, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        update();
    }

    /** Moves on to the next check. */
    public void advanceStep() {
        if (step < STEPS - 1) step++;
        update();
    }

    /** Every check has a result: all steps are reached. */
    public void onAllStepsDone() {
        step = STEPS;
        update();
    }

    /** Back to the first check for a recheck. */
    public void resetSteps() {
        step = 0;
        update();
    }

    private void update() {
        for (int i = 0; i < STEPS; i++) {
            TextView number = (TextView) getChildAt(i);
            number.setSelected(i <= step);
            number.setTextColor(getResources().getColor(i <= step ? R.color.color_7673FD : R.color.color_5A555F));
        }
    }
}
