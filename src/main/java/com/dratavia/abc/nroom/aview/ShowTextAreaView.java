/*
 * Places an auto-sizing black text box for an action's sentence at a position given as fractions
 * of the screen, with its size taken from the detail's size divided by percent. The constructor
 * decides once whether the scaled height fits below the box's top with a 55 dp margin. If it does
 * not, compact mode lowers the minimum text size and onMeasure pins the height to the space left.
 * The sentence itself is set 300 ms after construction.
 */
package com.dratavia.abc.nroom.aview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.dratavia.abc.bean.pojo.ActionDetail;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ShowTextAreaView extends AppCompatTextView {
    private final ActionDetail detail;
    private final float percent;
    private final int parentHeight;
    private final boolean compact;

    public final ActionDetail getDetail() {
        return this.detail;
    }

    public final int getParentHeight() {
        return this.parentHeight;
    }

    public final float getPercent() {
        return this.percent;
    }

    public final boolean isCompact() {
        return this.compact;
    }


    public ShowTextAreaView(Context context, ActionDetail detail, float percent, int screen_w, int screen_h, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, detail, percent, screen_w, screen_h, (mask & 32) != 0 ? (AttributeSet) null : attrs, (mask & 64) != 0 ? 0 : defStyleAttr);
    }

    public ShowTextAreaView(Context context, ActionDetail detail,float percent,int screen_w, int screen_h, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.detail = detail;
        this.percent = percent;
        this.parentHeight = screen_h;
        // Example: height 150 at percent 0.5 needs 300 px; parentHeight 1000 with pos.y 0.6 leaves
        // 400 px, minus 55 dp at density 2 (110 px) gives 290, and 300 > 290, so the box is
        // compact.
        float textHeight = this.detail.size.height / this.percent;
        float spaceBelow = (float) this.parentHeight - this.detail.pos.y * (float) this.parentHeight;
        Resources resources = this.getResources();
        float overflow = textHeight > spaceBelow - (float) 55 * resources.getDisplayMetrics().density ? 1.0F : 0.0F;
        this.compact = overflow != 0;
        this.setTag("ShowTextArea_");
        TextViewCompat.setAutoSizeTextTypeWithDefaults((TextView) this, 1);
        // Text autosizes in 1 dp steps from 19 dp, or 8 dp when compact, up to 20 dp.
        int minTextSize = this.compact ? 8 : 19;
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration((TextView)this, minTextSize, 20, 1, 1);
        this.setLineSpacing(0.0F, 1.2F);
        // The int is opaque black in ARGB form.
        this.setTextColor(-16777216);
        this.setX(this.detail.pos.x * (float) screen_w);
        this.setY(this.detail.pos.y * (float) this.parentHeight);
        this.postDelayed((Runnable) (new Runnable() {
            public final void run() {
                ShowTextAreaView.this.setText((CharSequence) ShowTextAreaView.this.getDetail().sentence);
            }
        }), 300L);
    }

    @Override
    protected void onMeasure(int w, int h) {
        // Width is always size.width / percent, overriding the parent's measure; height is the
        // measured height, or in compact mode the space below pos.y minus 55 dp.
        super.onMeasure(w, h);
        int h2;
        if (this.compact) {
            float spaceBelow = (float) this.parentHeight - this.detail.pos.y * (float) this.parentHeight;
            Resources resources = this.getResources();
            h2 = (int) (spaceBelow - (float) 55 * resources.getDisplayMetrics().density);
        } else {
            h2 = this.getMeasuredHeight();
        }
        this.setMeasuredDimension((int) (this.detail.size.width / this.percent), h2);
    }

}
