/*
 * An ImageView that clips its image to a rounded rectangle. The corner radii come from XML
 * attributes, and a nonzero uniform radius replaces all four. With rc_widthFixed, onMeasure saves
 * the offered width in viewWidth and reports a width larger by extraWidth. onDraw then fills a
 * rounded shape in the rc_solid colour across the full width and clips the image to viewWidth
 * before ImageView draws. Without it, the clip simply follows the view's own bounds. Both paths
 * are fields that are reset and rebuilt on every draw.
 */
package com.dratavia.abc.nhome.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dratavia.abc.R;

public final class RoundCornerImageView
  extends ImageView
{
  private final Path clipPath = new Path();
  private final Path cornerPath = new Path();
  /**
   * Pixels added to the measured width, used only in fixed-width mode.
   */
  private int extraWidth;
  private boolean fixedWidth;
  private final Paint fillPaint = new Paint();
  private final Paint antiAliasPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private float topLeftRadius;
  private float bottomLeftRadius;
  private float topRightRadius;
  private float bottomRightRadius;
  private float radius;
  /**
   * The width offered by the parent, saved by onMeasure only in fixed-width mode; it stays 0
   * otherwise.
   */
  private int viewWidth;
  
  public RoundCornerImageView(Context context)
  {
    this(context, null, 0);
  }
  
  public RoundCornerImageView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public RoundCornerImageView(Context context, AttributeSet attrs, int paramInt)
  {
    super(context, attrs, paramInt);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
    this.topLeftRadius = typedArray.getDimension(R.styleable.RoundCornerImageView_rc_leftTop, 0.0F);
    this.bottomLeftRadius = typedArray.getDimension(R.styleable.RoundCornerImageView_rc_bottomLeft, 0.0F);
    this.topRightRadius = typedArray.getDimension(R.styleable.RoundCornerImageView_rc_rightTop, 0.0F);
    this.bottomRightRadius = typedArray.getDimension(R.styleable.RoundCornerImageView_rc_rightBottom, 0.0F);
    this.fixedWidth = typedArray.getBoolean(R.styleable.RoundCornerImageView_rc_widthFixed, false);
    this.radius = typedArray.getDimension(R.styleable.RoundCornerImageView_rc_all, 0.0F);
    // The third constructor argument is reused to hold the fill colour, after super has already
    // received it; the default is R.color.white.
    paramInt = typedArray.getColor(R.styleable.RoundCornerImageView_rc_solid, getResources().getColor(R.color.white));
    this.extraWidth = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerImageView_rc_widthExtra, 0);
    typedArray.recycle();
    // a uniform radius overrides the per-corner values
    if (this.radius != 0.0F)
    {
      float f = this.radius;
      this.topLeftRadius = f;
      this.bottomLeftRadius = f;
      this.bottomRightRadius = f;
      this.topRightRadius = f;
    }
    // Only the fixed-width branch of onDraw uses this fill paint.
    this.fillPaint.setColor(paramInt);
    this.fillPaint.setStyle(Paint.Style.FILL);
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    // When all four radii are 0 there is no fill or clip, and the view draws as a plain ImageView.
    if ((this.topLeftRadius != 0.0F) || (this.bottomLeftRadius != 0.0F) || (this.bottomRightRadius != 0.0F) || (this.topRightRadius != 0.0F))
    {
      if (this.fixedWidth)
      {
        // fill the whole widened view, then clip the image to the measured width
        this.cornerPath.reset();
        // Each corner is a quadratic curve whose control point is the bounding corner itself. The
        // right side of this shape is at getWidth(), so the fill covers the extra strip.
        this.cornerPath.moveTo(this.topLeftRadius, 0.0F);
        this.cornerPath.lineTo(this.viewWidth - this.topRightRadius, 0.0F);
        this.cornerPath.quadTo(getWidth(), 0.0F, getWidth(), this.topRightRadius);
        this.cornerPath.lineTo(getWidth(), getHeight() - this.bottomRightRadius);
        this.cornerPath.quadTo(getWidth(), getHeight(), this.viewWidth - this.bottomRightRadius, getHeight());
        this.cornerPath.lineTo(this.bottomLeftRadius, getHeight());
        this.cornerPath.quadTo(0.0F, getHeight(), 0.0F, getHeight() - this.bottomLeftRadius);
        this.cornerPath.lineTo(0.0F, this.topLeftRadius);
        this.cornerPath.quadTo(0.0F, 0.0F, this.topLeftRadius, 0.0F);
        if (canvas != null) {
          canvas.drawPath(this.cornerPath, this.fillPaint);
        }
        // Same outline with the right edge at viewWidth. For example, an offered width of 300 with
        // extraWidth 20 measures 320; the image is clipped to 0..300, and the 300..320 strip shows
        // only the fill colour.
        this.clipPath.reset();
        this.clipPath.moveTo(this.topLeftRadius, 0.0F);
        this.clipPath.lineTo(this.viewWidth - this.topRightRadius, 0.0F);
        this.clipPath.quadTo(this.viewWidth, 0.0F, this.viewWidth, this.topRightRadius);
        this.clipPath.lineTo(this.viewWidth, getHeight() - this.bottomRightRadius);
        this.clipPath.quadTo(this.viewWidth, getHeight(), this.viewWidth - this.bottomRightRadius, getHeight());
        this.clipPath.lineTo(this.bottomLeftRadius, getHeight());
        this.clipPath.quadTo(0.0F, getHeight(), 0.0F, getHeight() - this.bottomLeftRadius);
        this.clipPath.lineTo(0.0F, this.topLeftRadius);
        this.clipPath.quadTo(0.0F, 0.0F, this.topLeftRadius, 0.0F);
        if (canvas != null) {
          canvas.clipPath(this.clipPath);
        }
      }
      else
      {
        this.clipPath.reset();
        this.clipPath.moveTo(this.topLeftRadius, 0.0F);
        this.clipPath.lineTo(getWidth() - this.topRightRadius, 0.0F);
        this.clipPath.quadTo(getWidth(), 0.0F, getWidth(), this.topRightRadius);
        this.clipPath.lineTo(getWidth(), getHeight() - this.bottomRightRadius);
        this.clipPath.quadTo(getWidth(), getHeight(), getWidth() - this.bottomRightRadius, getHeight());
        this.clipPath.lineTo(this.bottomLeftRadius, getHeight());
        this.clipPath.quadTo(0.0F, getHeight(), 0.0F, getHeight() - this.bottomLeftRadius);
        this.clipPath.lineTo(0.0F, this.topLeftRadius);
        this.clipPath.quadTo(0.0F, 0.0F, this.topLeftRadius, 0.0F);
        if (canvas != null) {
          canvas.clipPath(this.clipPath);
        }
      }
    }
    // Must come after clipPath so the image is drawn inside the clip.
    super.onDraw(canvas);
  }
  
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Fixed-width mode takes the spec sizes as they are, whatever the spec mode. For example, a
    // width size of 300 with extraWidth 20 and a height size of 80 measures 320 by 80.
    if (this.fixedWidth)
    {
      this.viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
      setMeasuredDimension(this.viewWidth + this.extraWidth, View.MeasureSpec.getSize(heightMeasureSpec));
      return;
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
