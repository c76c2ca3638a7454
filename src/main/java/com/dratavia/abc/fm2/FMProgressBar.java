/*
 * Draws a circular progress ring centered in the view's padded area, and on each progress update
 * nudges a separate ImageView one degree further round. onDraw stacks a white full circle, a
 * translucent tinted full circle and the progress arc on one oval. setProgress stores the sweep,
 * starts the rotation step and requests a redraw. The radius comes from the view size unless
 * setRadiu fixed it.
 */
package com.dratavia.abc.fm2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 自定义view，进度条
 */

public class FMProgressBar extends View {

    private Paint paint;
    /**
     * Sweep of the progress arc in degrees from startAngle, not a fraction; 0 draws nothing and
     * 360 draws a full ring.
     */
    float progressSweep = 0;
    // 进度条起始位置从哪里开始
    float startAngle = 270;
    // 进度条从startAngle开始转多大角度
    float fullSweep = 360;
    double ratio = 0.5;
    int boundWidth=5;
    private float radius;
    /**
     * Once setRadiu is called, onDraw stops computing the radius from the view size.
     */
    private boolean radiusSet=false;
    private Animation rotateAnimation;
    private int progressWidth =12;
    private boolean rotating=false;
    private int progressColor= Color.GREEN;
    private int progressBackColor=Color.GREEN;
    /**
     * Rotation of the center image in degrees; it starts at 360 and grows by one per setProgress
     * call without wrapping.
     */
    private float currentAngle=360;
    boolean enabled=true;

    public FMProgressBar(Context context) {
        super(context);
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public FMProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public FMProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setRadiu(float radiu){
        radius= radiu;
        radiusSet=true;
        invalidate();
    }

    public void setBoundWidth(int width){
        boundWidth=width;
    }

    public void setProgressWidth(int width){
        progressWidth=width;
    }

    public void setProgressColor(int color){
        progressColor=color;
    }

    public void setProgressBackColor(int color){
        progressBackColor=color;
    }

    public void setRotate(boolean rotate){
        rotating=rotate;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        int paddingLeft=getPaddingLeft();
        int paddingRight=getPaddingRight();
        int paddingTop=getPaddingTop();
        int paddingBottom=getPaddingBottom();
        // 画进度圆环
        if (!radiusSet) radius = (float)(Math.min(getWidth() - paddingLeft -paddingRight, getHeight()-paddingTop-paddingBottom) / 2 - boundWidth - progressWidth);
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(boundWidth); // 设置边框宽度
        int leftLoc=paddingLeft+(getWidth()-paddingLeft-paddingRight)/2;
        int topLoc=paddingTop+(getHeight()-paddingTop-paddingBottom)/2;
        // Puts the stroke center outside the gap, e.g. 83 + 5 + 12/2 = 94, so a 12 px stroke
        // reaches 100 and just touches the edge.
        float arcR= radius +boundWidth+ progressWidth /2;
        paint.setStrokeWidth(progressWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true); // 消除锯齿
        RectF oval = new RectF();
        oval.left = leftLoc-arcR; // 左上角x
        oval.top = topLoc-arcR; // 左上角y
        oval.right = leftLoc+arcR; // 右下角x
        oval.bottom = topLoc+arcR;

        paint.setColor(Color.parseColor("#FFFFFF")); // 设置进度圆环的颜色
        paint.setAntiAlias(true);
        canvas.drawArc(oval, startAngle, fullSweep, false, paint); // 画整圈圆环

        paint.setColor(progressBackColor);
        // setColor also resets alpha, so the alpha is set afterwards to make the tint translucent
        // over the white ring; the next setColor restores full opacity for the arc.
        paint.setAlpha(50);
        canvas.drawArc(oval, startAngle, fullSweep, false, paint); // 画半透明背景圆环

        paint.setColor(progressColor);
        paint.setAntiAlias(true);
        canvas.drawArc(oval, startAngle, progressSweep, false, paint); // 根据进度画圆弧
    }

    /**
     * Each call turns the image from currentAngle to one degree more, so its spin speed follows
     * how often progress is reported.
     */
    public void setProgress(float progress,ImageView mCenterImgView) {
        progressSweep = progress;
        startRotation(mCenterImgView,currentAngle);
        currentAngle+=1;
        invalidate();
    }

    public void startRotation(ImageView centerImgView, float startAngle) {
        rotateAnimation = new RotateAnimation(
                startAngle,
                startAngle+1,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        );
        // Fill-after holds the image at the end angle, so the next one-degree step continues from
        // there instead of snapping back.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(100);
        centerImgView.startAnimation(rotateAnimation);
    }

}
