/*
 * Draws a six-bar volume meter stacked from bottom to top. Bars up to a selected level use the
 * accent colour and the rest use the primary colour. The level comes from volume thresholds; while
 * volume is 0, a random level from 0 to 4 is shown instead. startAnimating redraws every 80 ms
 * through a handler loop, and stopAnimating ends the loop and draws one frame with no bar
 * highlighted.
 */
package com.dratavia.abc.set.env.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;


import java.util.Random;

public class AudioView extends View {

    private int primaryColor = Color.parseColor("#4C49D9");
    private int accentColor = Color.parseColor("#09F1FF");
    private int barHeight;
    /**
     * Per instance, so each view keeps its own gap, and its onMeasure overwrites it.
     */
    private int barGap = (int) (8 * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
    private int barTopInitial;
    private int barTop = barGap;
    private int barBottom = 0;
    private Random random = new Random();
    private boolean resetPending = false;

    /**
     * Message 0 invalidates and then reposts itself after 80 ms. Each startAnimating call starts
     * another such loop, and only removeCallbacksAndMessages ends them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                invalidate();
                handler.sendEmptyMessageDelayed(0, 80);
            }
        }
    };

    private Paint paint;
    private Paint paintLeft;

    private double volume = 0;

    public AudioView(Context context) {
        this(context, null);
    }

    public AudioView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(10);
        paint.setColor(primaryColor);
        paint.setStyle(Paint.Style.FILL);

        paintLeft = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintLeft.setStrokeWidth(10);
        paintLeft.setColor(accentColor);
        paintLeft.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        barHeight = getMeasuredHeight();
        // Each bar and each gap is height/12. For a height of 120, the gap is 10 and bar 0 spans
        // 110 to 120, bar 1 spans 90 to 100, and so on up to bar 5 at 10 to 20.
        barGap = barHeight / 6 / 2;
        barTopInitial = barTop = barHeight - barGap;
        barBottom = barHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int selected;
        if (volume == 0) {
            selected = random.nextInt(5);
        } else {
            selected = getLevelIndex();
        }

        // A pending reset overrides the level for one frame: -1 is below every bar index, so all
        // six bars use the primary paint.
        if (resetPending) {
            selected = -1;
            resetPending = false;
        }

        for (int count = 0; count < 6; count++) {
            RectF rectF = new RectF(0, barTop, getMeasuredWidth(), barHeight);
            // A bar is lit when its index is at or below selected; for example, a selected value
            // of 2 lights the bottom three bars.
            if (selected < count) {
                canvas.drawRoundRect(rectF, 10f, 10f, paint);
            } else {
                canvas.drawRoundRect(rectF, 10f, 10f, paintLeft);
            }
            // Moves both edges up by one slot (height/6) for the next bar; the edges are restored
            // after the loop, so every frame starts from the values set in onMeasure.
            barTop -= barGap * 2;
            barHeight -= barGap * 2;
        }
        barTop = barTopInitial;
        barHeight = barBottom;
    }

    /**
     * Maps volume to a level from 0 to 6 by thresholds. For example, 42 exceeds 30, 35 and 40,
     * giving 3, which lights the bottom four bars; anything above 65 gives 6 and lights all six.
     */
    private int getLevelIndex() {
        int index = 0;
        if (volume > 30) {
            index = 1;
        }
        if (volume > 35) {
            index = 2;
        }
        if (volume > 40) {
            index = 3;
        }
        if (volume > 45) {
            index = 4;
        }
        if (volume > 50) {
            index = 5;
        }
        if (volume > 65) {
            index = 6;
        }

        return index;
    }

    public void startAnimating() {
        handler.sendEmptyMessage(0);
    }

    public void stopAnimating() {
        handler.removeCallbacksAndMessages(null);
        resetPending = true;
        invalidate();
    }

    public void setVolume(double volume) {
        this.volume = volume;
        // postInvalidate allows this to be called from a thread other than the UI thread.
        postInvalidate();
    }
}
