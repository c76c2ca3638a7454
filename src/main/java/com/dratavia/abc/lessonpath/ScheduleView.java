/*
 * Three-step progress strip for a lesson: three check icons joined by two connector lines, plus
 * three text labels. setSchedule is the only update path. It first picks the tablet or phone icon
 * pair and colours, then marks steps finished from the left. No state is kept between calls beyond
 * what the child views display.
 */
package com.dratavia.abc.lessonpath;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.R;

/**
 * Inflates schedule_view into itself, so this ConstraintLayout is the parent of the icons, lines
 * and labels found in initViews.
 */
public class ScheduleView extends ConstraintLayout {

    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;
    private View line1;
    private View line2;

    private TextView previewView;
    private TextView gotoView;
    private TextView practiceView;


    public ScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.schedule_view, this);
        initViews();
    }

    public ScheduleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.schedule_view, this);
        initViews();
    }

    private void initViews() {
        firstIcon = findViewById(R.id.iv_1);
        secondIcon = findViewById(R.id.iv_2);
        thirdIcon = findViewById(R.id.iv_3);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);

        previewView = findViewById(R.id.preview);
        gotoView = findViewById(R.id.gotoClass);
        practiceView = findViewById(R.id.lianYiLian);
    }

    // schedule: number of finished steps, 0-3
    public void setSchedule(int schedule) {
        // Resource ids and colour strings are chosen by device type and used by whichever branch
        // below matches.
        int icon_checked;
        int icon_uncheck;
        String colorActive;
        String colorInactive;
        // Tablet and phone differ only in icons, line colours and label colour; the labels are
        // recoloured on every call, even when schedule falls outside 0–3.
        if (AppConfig.isPad()) {
            icon_checked = R.mipmap.icon_finished_pad;
            icon_uncheck = R.mipmap.icon_unfinish_pad;
            colorActive = "#3CBE5A";
            colorInactive = "#99FFFFFF";
            previewView.setTextColor(Color.WHITE);
            gotoView.setTextColor(Color.WHITE);
            practiceView.setTextColor(Color.WHITE);
        } else {
            icon_checked = R.mipmap.icon_finished;
            icon_uncheck = R.mipmap.icon_unfinish;
            colorActive = "#19AA41";
            colorInactive = "#D7FACA";
            previewView.setTextColor(Color.parseColor("#28B45A"));
            gotoView.setTextColor(Color.parseColor("#28B45A"));
            practiceView.setTextColor(Color.parseColor("#28B45A"));

        }

        // Icons fill from the left, one per finished step, while a line turns active only once
        // both steps it joins are done. Schedule 1 checks the first icon with both lines inactive,
        // 2 activates line1, and 3 activates line2.
        if (schedule == 0) {
            firstIcon.setImageResource(icon_uncheck);
            secondIcon.setImageResource(icon_uncheck);
            thirdIcon.setImageResource(icon_uncheck);
            line1.setBackgroundColor(Color.parseColor(colorInactive));
            line2.setBackgroundColor(Color.parseColor(colorInactive));

        } else if (schedule == 1) {
            firstIcon.setImageResource(icon_checked);
            secondIcon.setImageResource(icon_uncheck);
            thirdIcon.setImageResource(icon_uncheck);
            line1.setBackgroundColor(Color.parseColor(colorInactive));
            line2.setBackgroundColor(Color.parseColor(colorInactive));

        } else if (schedule == 2) {
            firstIcon.setImageResource(icon_checked);
            secondIcon.setImageResource(icon_checked);
            thirdIcon.setImageResource(icon_uncheck);
            line1.setBackgroundColor(Color.parseColor(colorActive));
            line2.setBackgroundColor(Color.parseColor(colorInactive));

        } else if (schedule == 3) {
            firstIcon.setImageResource(icon_checked);
            secondIcon.setImageResource(icon_checked);
            thirdIcon.setImageResource(icon_checked);
            line1.setBackgroundColor(Color.parseColor(colorActive));
            line2.setBackgroundColor(Color.parseColor(colorActive));
        }
    }
}
