/*
 * An ImageView that draws expanding, fading filled circles behind its image while attached to a
 * window. A self-reposting task adds a pulse every circleInterval while animating is set. onDraw
 * draws each live pulse at the view centre, drops expired ones, draws the image on top and keeps
 * redrawing every 10 ms while any pulse remains. Each pulse grows from a lazily fixed radius of
 * width/3 to currentRadius while its alpha falls from 255 to 0.
 */
package com.dratavia.abc.nhome.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.dratavia.abc.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.LazyKt;
import kotlin.reflect.KProperty;

import java.util.ArrayList;
import java.util.Iterator;

public final class AnimImageView extends ImageView {
   static final KProperty[] delegatedProperties = new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AnimImageView.class), "mInitRadius", "getMInitRadius()F"))};
   /**
    * Final pulse radius; set to half the smaller side in onSizeChanged unless radiusFixed.
    */
   private float currentRadius;
   private final kotlin.Lazy mInitRadius$delegate;
   private final long circleDuration;
   private final long circleInterval;
   private boolean animating;
   private final float fadeFactor;
   private long lastCircleTime;
   private final ArrayList<PulseCircle> circles;
   private final Runnable animationTask;
   private LinearInterpolator interpolator;
   private boolean radiusFixed;
   private final Paint paint;

   // Applies the default arguments selected by the mask bits.
   public AnimImageView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? (AttributeSet)null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   private final float getMInitRadius() {
      kotlin.Lazy delegate = this.mInitRadius$delegate;
      KProperty property = delegatedProperties[0];
      return ((Number)delegate.getValue()).floatValue();
   }

   /**
    * The animating guard keeps a second call from starting another repost chain.
    */
   public final void startAnimation() {
      if(!this.animating) {
         this.animating = true;
         this.animationTask.run();
      }

   }

   /**
    * Only clears the flag; the pending task sees it, exits and stops reposting, while pulses
    * already added finish their animation.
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

      AnimImageView.PulseCircle circle = new AnimImageView.PulseCircle();
      this.circles.add(circle);
      this.invalidate();
      this.lastCircleTime = now;
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      if(!this.radiusFixed) {
         // For example, 400 by 300 gives 150.
         this.currentRadius = (float)Math.min(w, h) * 1.0F / 2.0F;
      }

   }

   @Override
   protected void onDraw(Canvas canvas) {
      Iterator<PulseCircle> iterator = this.circles.iterator();

      while(iterator.hasNext()) {
         AnimImageView.PulseCircle circle = iterator.next();
         float radius = circle.computeRadius();
         // Pulses at least circleDuration (3000 ms) old are removed instead of drawn.
         if(System.currentTimeMillis() - circle.getStartTime() < this.circleDuration) {
            this.paint.setAlpha(circle.computeAlpha());
            if(canvas != null) {
               canvas.drawCircle((float)this.getWidth() / 2.0F, (float)this.getHeight() / 2.0F, radius, this.paint);
            }
         } else {
            iterator.remove();
         }
      }

      // Called after the circles so the image is drawn over them.
      super.onDraw(canvas);

      if(this.circles.size() > 0) {
         // About 100 frames a second while pulses remain; once the list empties the loop stops
         // until addCircle invalidates again.
         this.postInvalidateDelayed(10L);
      }

   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Attaching starts pulses and detaching stops them, so a detached view posts no more pulses.
      this.startAnimation();
   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      this.stopAnimation();
   }

   public AnimImageView(Context context) {
      // Mask 6 sets bits 2 and 4, so attrs becomes null and defStyleAttr 0.
      this(context, (AttributeSet)null, 0, 6, (DefaultConstructorMarker)null);
   }

   public AnimImageView(Context context, AttributeSet attrs) {
      // Mask 4 defaults only defStyleAttr to 0 and keeps attrs.
      this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
   }

   public AnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);

      // Initial pulse radius, computed lazily from the view width.
      final class InitRadiusLambda extends Lambda implements kotlin.jvm.functions.Function0 {
         InitRadiusLambda() {
            super(0);
         }

         public final float computeInitRadius() {
            return (float)AnimImageView.this.getWidth() / 3.0F;
         }

         @Override
         public Object invoke() {
            return Float.valueOf(this.computeInitRadius());
         }
      }

      // Evaluated once on first use, normally the first draw, so it freezes width/3 at that
      // moment; a width of 300 gives 100.
      this.mInitRadius$delegate = LazyKt.lazy((kotlin.jvm.functions.Function0)(new InitRadiusLambda()));
      this.circleDuration = 3000L;
      this.circleInterval = 800L;
      this.fadeFactor = 0.85F;
      this.circles = new ArrayList<>();
      this.animationTask = (Runnable)(new Runnable() {
         @Override
         public void run() {
            if(AnimImageView.this.animating) {
               AnimImageView.this.addCircle();
               // Reposting only while animating lets stopAnimation end the chain at its next run.
               AnimImageView.this.postDelayed(this, AnimImageView.this.circleInterval);
            }

         }
      });
      this.interpolator = new LinearInterpolator();
      // Flag 1 is Paint.ANTI_ALIAS_FLAG, smoothing the circle edges.
      this.paint = new Paint(1);
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimImageView);
      // The color at styleable index 0 is read before recycle, defaulting to white.
      int color = typedArray.getColor(0, this.getResources().getColor(R.color.white));
      typedArray.recycle();
      this.paint.setStyle(Paint.Style.FILL);
      this.paint.setColor(color);
   }

   private final class PulseCircle {
      /**
       * Set when the pulse is created; radius, alpha and expiry are all measured from it.
       */
      private long startTime = System.currentTimeMillis();

      public final long getStartTime() {
         return this.startTime;
      }

      // Grows from the initial radius to currentRadius over circleDuration.
      public final float computeRadius() {
         // With a start radius of 100, currentRadius 150 and 1500 of 3000 ms elapsed, progress is
         // 0.5 and the radius is 125.
         float progress = (float)(System.currentTimeMillis() - this.startTime) * 1.0F
            / (float)AnimImageView.this.circleDuration;
         return AnimImageView.this.getMInitRadius() + AnimImageView.this.interpolator.getInterpolation(progress) * (AnimImageView.this.currentRadius - AnimImageView.this.getMInitRadius());
      }

      // Fades out as the radius grows.
      public final int computeAlpha() {
         // Progress is the radius's share of its growth, so radius 125 on the way from 100 to 150
         // gives 0.5 and alpha int(255 - 127.5) = 127.
         float progress = (this.computeRadius() - AnimImageView.this.getMInitRadius()) / (AnimImageView.this.currentRadius - AnimImageView.this.getMInitRadius());
         float maxAlpha = (float)255;
         return (int)(maxAlpha - AnimImageView.this.interpolator.getInterpolation(progress) * maxAlpha);
      }
   }
}
