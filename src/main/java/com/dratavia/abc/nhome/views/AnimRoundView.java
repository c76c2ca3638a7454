/*
 * Draws pulses of filled rounded rectangles that grow from the view centre while the view is
 * attached. A self-reposting task adds a pulse every circleInterval (800 ms) while animating is
 * set. Over 2000 ms each pulse's width grows from cornerRadiusTop to the view width and its height
 * from cornerRadiusBottom to the view height, while its alpha falls from maxAlpha to 0. onDraw
 * removes expired pulses and keeps redrawing every 10 ms while any remain.
 */
package com.dratavia.abc.nhome.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.dratavia.abc.R;
import com.dratavia.abc.extensions.AppExtensionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.Iterator;

public final class AnimRoundView extends ImageView {
   /**
    * View size captured in onSizeChanged; pulses grow to these.
    */
   private float width;
   private float height;
   private final long circleDuration;
   private final long circleInterval;
   private boolean animating;
   private final float fadeFactor;
   private long lastCircleTime;
   private final ArrayList<RoundPulse> circles;
   private final Runnable animationTask;
   private LinearInterpolator interpolator;
   private boolean radiusFixed;
   private final Paint paint;
   private float cornerRadius;
   private float cornerRadiusTop;
   private float cornerRadiusBottom;
   /**
    * Starting alpha of each pulse on the 0-255 scale.
    */
   private float maxAlpha;
   /**
    * Reused for every pulse on pre-21 builds; it is reset before each one so shapes do not
    * accumulate.
    */
   private Path path;

   // Applies the default arguments selected by the mask bits.
   public AnimRoundView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? (AttributeSet)null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   /**
    * The guard keeps a second call from starting another repost chain.
    */
   public final void startAnimation() {
      if(!this.animating) {
         this.animating = true;
         this.animationTask.run();
      }

   }

   /**
    * Only clears the flag; the pending task then exits without reposting.
    */
   public final void stopAnimation() {
      this.animating = false;
   }

   // Adds a new pulse unless the previous one was added less than circleInterval ago.
   private final void addCircle() {
      long now = System.currentTimeMillis();
      if(now - this.lastCircleTime < this.circleInterval) {
         return;
      }

      AnimRoundView.RoundPulse pulse = new AnimRoundView.RoundPulse();
      this.circles.add(pulse);
      this.invalidate();
      this.lastCircleTime = now;
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      if(!this.radiusFixed) {
         // Both sides are kept so width and height can grow independently.
         this.width = (float)this.getWidth();
         this.height = (float)this.getHeight();
      }

   }

   @Override
   protected void onDraw(android.graphics.Canvas canvas) {
      Iterator<RoundPulse> iterator = this.circles.iterator();

      // The outer loop runs once: after the inner loop drains the iterator it returns.
      while(true) {
         while(iterator.hasNext()) {
            this.path.reset();
            AnimRoundView.RoundPulse pulse = iterator.next();
            float pulseWidth = pulse.computeRadius();
            float pulseHeight = pulse.computeInnerEdge();
            // Centre the rounded rectangle in the view.
            float left = ((float)this.getWidth() - pulseWidth) / (float)2;
            // For a 200-wide view and a pulse width of 110, left is 45 and right 155.
            float right = left + pulseWidth;
            float top = ((float)this.getHeight() - pulseHeight) / (float)2;
            float bottom = top + pulseHeight;
            // Pulses at least circleDuration old are removed instead of drawn.
            if(System.currentTimeMillis() - pulse.getStartTime() < this.circleDuration) {
               this.paint.setAlpha(pulse.computeAlpha());
               // The float-coordinate drawRoundRect exists from API 21; older builds trace the
               // same shape as a path.
               if(Build.VERSION.SDK_INT >= 21) {
                  if(canvas != null) {
                     canvas.drawRoundRect(left, top, right, bottom, this.cornerRadius, this.cornerRadius, this.paint);
                  }
               } else {
                  // Straight edges are inset by cornerRadius, and each corner is a quadratic curve
                  // through the rectangle's corner point.
                  this.path.moveTo(left + this.cornerRadius, top);
                  this.path.lineTo(right - this.cornerRadius, top);
                  this.path.quadTo(right, top, right, top + this.cornerRadius);
                  this.path.lineTo(right, bottom - this.cornerRadius);
                  this.path.quadTo(right, bottom, right - this.cornerRadius, bottom);
                  this.path.lineTo(left + this.cornerRadius, bottom);
                  this.path.quadTo(left, bottom, left, bottom - this.cornerRadius);
                  this.path.lineTo(left, top + this.cornerRadius);
                  this.path.quadTo(left, top, left + this.cornerRadius, top);
                  if(canvas != null) {
                     canvas.drawPath(this.path, this.paint);
                  }
               }
            } else {
               iterator.remove();
            }
         }

         if(this.circles.size() > 0) {
            // Keeps redrawing about every 10 ms until all pulses expire; addCircle restarts
            // drawing.
            this.postInvalidateDelayed(10L);
         }

         return;
      }
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      this.startAnimation();
   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      this.stopAnimation();
   }

   public AnimRoundView(Context context) {
      // Mask 6 nulls attrs and zeroes defStyleAttr.
      this(context, (AttributeSet)null, 0, 6, (DefaultConstructorMarker)null);
   }

   public AnimRoundView(Context context, AttributeSet attrs) {
      // Mask 4 zeroes only defStyleAttr.
      this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
   }

   public AnimRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.circleDuration = 2000L;
      this.circleInterval = 800L;
      this.fadeFactor = 0.85F;
      this.maxAlpha = 204.0F;
      this.circles = new ArrayList<>();
      this.path = new Path();
      this.animationTask = (Runnable)(new Runnable() {
         @Override
         public void run() {
            if(AnimRoundView.this.animating) {
               AnimRoundView.this.addCircle();
               // Reposting only while animating lets stopAnimation end the chain.
               AnimRoundView.this.postDelayed(this, AnimRoundView.this.circleInterval);
            }

         }
      });
      this.interpolator = new LinearInterpolator();
      // Flag 1 is Paint.ANTI_ALIAS_FLAG.
      this.paint = new Paint(1);
      TypedArray typedArray = context.obtainStyledAttributes(attrs, com.dratavia.abc.R.styleable.AnimRoundView);
      int color = typedArray.getColor(0, this.getResources().getColor(com.dratavia.abc.R.color.white));
      // Dimensions at styleable indices 5, 4 and 3 each default to pt_10; cornerRadius shapes the
      // corners, and the other two are the pulse start sizes.
      this.cornerRadius = typedArray.getDimension(5, AppExtensionsKt.getDimensionFloat(context, com.dratavia.abc.R.dimen.pt_10));
      this.cornerRadiusTop = typedArray.getDimension(4, AppExtensionsKt.getDimensionFloat(context, com.dratavia.abc.R.dimen.pt_10));
      this.cornerRadiusBottom = typedArray.getDimension(3, AppExtensionsKt.getDimensionFloat(context, com.dratavia.abc.R.dimen.pt_10));
      // Every attribute is read before recycle releases the array.
      typedArray.recycle();
      this.paint.setStyle(Paint.Style.FILL);
      this.paint.setColor(color);
   }

   private final class RoundPulse {
      private long startTime = System.currentTimeMillis();

      public final long getStartTime() {
         return this.startTime;
      }

      public final float computeRadius() {
         float progress = (float)(System.currentTimeMillis() - this.startTime) * 1.0F
            / (float)AnimRoundView.this.circleDuration;
         // Width 200, cornerRadiusTop 20 and 1000 of 2000 ms elapsed give progress 0.5 and a width
         // of 20 + 0.5 × 180 = 110.
         return AnimRoundView.this.cornerRadiusTop + AnimRoundView.this.interpolator.getInterpolation(progress) * (AnimRoundView.this.width - AnimRoundView.this.cornerRadiusTop);
      }

      public final float computeInnerEdge() {
         float progress = (float)(System.currentTimeMillis() - this.startTime) * 1.0F
            / (float)AnimRoundView.this.circleDuration;
         // Same timing as computeRadius, so height and width reach the view size together.
         return AnimRoundView.this.cornerRadiusBottom + AnimRoundView.this.interpolator.getInterpolation(progress) * (AnimRoundView.this.height - AnimRoundView.this.cornerRadiusBottom);
      }

      public final int computeAlpha() {
         // Alpha follows the width's progress: width 110 on the way from 20 to 200 is 0.5, giving
         // 204 - 102 = 102.
         float progress = (this.computeRadius() - AnimRoundView.this.cornerRadiusTop) / (AnimRoundView.this.width - AnimRoundView.this.cornerRadiusTop);
         return (int)(AnimRoundView.this.maxAlpha - AnimRoundView.this.interpolator.getInterpolation(progress) * AnimRoundView.this.maxAlpha);
      }
   }
}
