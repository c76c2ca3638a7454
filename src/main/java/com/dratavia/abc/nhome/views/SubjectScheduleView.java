/*
 * A circular progress view. onDraw strokes a full background ring, then a progress arc running
 * clockwise from the top, then centres the done/total text. setProgress sets both the fraction and
 * the text; callers must trigger the redraw themselves. The arc bounds are built lazily on the
 * first draw from the size at that moment and are never recomputed.
 */
package com.dratavia.abc.nhome.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dratavia.abc.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class SubjectScheduleView
  extends View
{
  private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  // arc bounds, inset by the stroke width; created on first use
  private final Lazy<RectF> rectLazy = LazyKt.lazy(new Function0<RectF>()
  {
    @Override
    public RectF invoke()
    {
      // With width 100 and stroke 3 this gives RectF(3, 3, 97, 97). The ring radius is then 47,
      // which matches the circle in onDraw for a square view.
      return new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
    }
  });
  private float progress;
  private String progressText;
  private final float strokeWidth;
  private final Rect textBounds;
  
  public SubjectScheduleView(Context context)
  {
    this(context, null, 0);
  }
  
  public SubjectScheduleView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public SubjectScheduleView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs);
    // Must be set before the first draw, because rectLazy reads it when first evaluated.
    this.strokeWidth = getResources().getDimension(R.dimen.pt_3);
    this.textBounds = new Rect();
    this.backgroundPaint.setColor(getResources().getColor(R.color.color_F6F6F7));
    this.backgroundPaint.setStyle(Paint.Style.STROKE);
    this.backgroundPaint.setStrokeWidth(this.strokeWidth);
    this.backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
    this.progressPaint.setColor(getResources().getColor(R.color.color_9B73F5));
    this.progressPaint.setStyle(Paint.Style.STROKE);
    this.progressPaint.setStrokeWidth(this.strokeWidth);
    this.progressPaint.setStrokeCap(Paint.Cap.ROUND);
    // Copies the progress colour and other settings, then switches to fill so the text is not
    // drawn as an outline.
    this.textPaint.set(this.progressPaint);
    this.textPaint.setStyle(Paint.Style.FILL);
    this.textPaint.setTextSize(getResources().getDimension(R.dimen.pt_15));
    this.textPaint.setTextAlign(Paint.Align.CENTER);
  }
  
  private final RectF getRf()
  {
    return this.rectLazy.getValue();
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    float f1 = getWidth() / 2.0F;
    if (canvas != null) {
      // The radius uses only the width: half the width minus the stroke.
      canvas.drawCircle(getWidth() / 2.0F, getHeight() / 2.0F, f1 - this.strokeWidth, this.backgroundPaint);
    }
    // progress arc starts at the top
    if (canvas != null) {
      // Android angles run clockwise from 3 o'clock, so 270 is the top. A progress of 0.5 sweeps
      // 180 degrees to the bottom.
      canvas.drawArc(getRf(), 270.0F, this.progress * 360, false, this.progressPaint);
    }
    Paint localPaint = this.textPaint;
    String str = this.progressText;
    // A null progressText is measured as an empty string.
    localPaint.getTextBounds(str != null ? str : "", 0, str != null ? str.length() : 0, this.textBounds);
    // Moves the baseline down by half the text height, using integer division; bounds 11 pixels
    // tall add 5.
    float f2 = getHeight() / 2.0F + (this.textBounds.bottom - this.textBounds.top) / 2;
    if (canvas != null)
    {
      String localObject = this.progressText;
      canvas.drawText(localObject == null ? "" : localObject, getWidth() / 2.0F, f2, this.textPaint);
    }
  }
  
  /**
   * total is the total and done is the done count. No redraw is requested here. A total
   * of 0 does not throw; the float division yields Infinity or NaN.
   */
  public final void setProgress(int total, int done)
  {
    // For example, total 10 and done 3 give "3/10" and a progress of 0.3.
    this.progressText = (done + "/" + total);
    this.progress = (done * 1.0F / total);
  }
}
