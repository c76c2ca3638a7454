/*
 * A TextureView that, once given a width:height ratio, measures itself as the largest box of that
 * ratio that fits inside the sizes from its measure specs. Until a ratio with two nonzero sides is
 * set, it takes the spec sizes unchanged.
 */
package com.dratavia.cameralibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public final class AutoFitTextureView
  extends TextureView
{
  private int ratioWidth;
  private int ratioHeight;
  
  public AutoFitTextureView(Context context)
  {
    this(context, null, 0);
  }
  
  public AutoFitTextureView(Context context, AttributeSet attributeSet)
  {
    this(context, attributeSet, 0);
  }
  
  public AutoFitTextureView(Context context, AttributeSet attributeSet, int defStyleAttr)
  {
    super(context, attributeSet, defStyleAttr);
  }
  
  public final void setAspectRatio(final int width, final int height)
  {
    // The new ratio is applied later on the view's UI thread, so the check below throws on that
    // thread when the runnable runs, not in the caller.
    post(new Runnable()
    {
      @Override
      public final void run()
      {
        if ((width < 0) || (height < 0)) {
          throw new IllegalArgumentException("Size cannot be negative.");
        }
        ratioWidth = width;
        ratioHeight = height;
        AutoFitTextureView.this.requestLayout();
      }
    });
  }
  
  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    super.onMeasure(paramInt1, paramInt2);
    paramInt1 = View.MeasureSpec.getSize(paramInt1);
    paramInt2 = View.MeasureSpec.getSize(paramInt2);
    if ((ratioWidth == 0) || (ratioHeight == 0))
    {
      setMeasuredDimension(paramInt1, paramInt2);
      return;
    }
    // For specs of 1080x1920 and a 3:4 ratio, 1920*3/4 is 1440, and 1080 is below that, so the
    // height becomes 1080*4/3 = 1440, giving 1080x1440. Integer division truncates.
    if (paramInt1 < paramInt2 * ratioWidth / ratioHeight)
    {
      setMeasuredDimension(paramInt1, paramInt1 * ratioHeight / ratioWidth);
      return;
    }
    setMeasuredDimension(ratioWidth * paramInt2 / ratioHeight, paramInt2);
  }
}
