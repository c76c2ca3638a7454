/*
 * Clips an ImageView's drawing to a rounded rectangle that covers the measured size, with the
 * corner radius taken from a styled attribute. onDraw rebuilds one reused path on each frame and
 * clips to it before the superclass draws the image. Radius, index and url are plain stored
 * values.
 */
package com.dratavia.abc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dratavia.abc.R;

public final class RoundImageView extends ImageView {
   private float radius;
   private int index;
   private String url;
   private final PaintFlagsDrawFilter drawFilter;
   private final Path path;
   private final RectF rect;

   public final float getRadius() {
      return this.radius;
   }

   /**
    * Takes effect only on the next draw, because no invalidate is requested here.
    */
   public final void setRadius(float radius) {
      this.radius = radius;
   }

   public final int getIndex() {
      return this.index;
   }

   public final void setIndex(int index) {
      this.index = index;
   }

   public final String getUrl() {
      return this.url;
   }

   public final void setUrl(String url) {
      this.url = url;
   }

   public final Path getPath() {
      return this.path;
   }

   @Override
   protected void onDraw(Canvas canvas) {
      if (canvas != null) {
         // The filter adds anti-aliasing and bitmap filtering to the paints used on this canvas,
         // which smooths the clipped edges and the scaled image.
         canvas.setDrawFilter(this.drawFilter);
      }

      this.rect.left = 0.0F;
      this.rect.top = 0.0F;
      this.rect.right = (float)this.getMeasuredWidth();
      this.rect.bottom = (float)this.getMeasuredHeight();
      // Resetting first makes the path hold only the current rounded rectangle instead of adding
      // another one on each frame.
      this.path.reset();
      this.path.addRoundRect(this.rect, this.radius, this.radius, Path.Direction.CCW);
      if (canvas != null) {
         canvas.clipPath(this.path);
      }

      // Must come after the clip so the image is drawn inside the rounded shape.
      super.onDraw(canvas);
   }

   public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.url = "";
      this.setBackground(new ColorDrawable(Color.TRANSPARENT));
      TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
      // The default radius is 5dp converted to pixels, for example 15px at density 3.
      this.radius = array.getDimension(0, (float)5 * this.getResources().getDisplayMetrics().density);
      array.recycle();
      this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
      this.path = new Path();
      this.rect = new RectF();
   }

   public RoundImageView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public RoundImageView(Context context) {
      this(context, (AttributeSet)null);
   }
}
