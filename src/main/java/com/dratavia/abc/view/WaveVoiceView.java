/*
 * Shows a voice-level meter as a row of rounded vertical bars whose heights follow the newest
 * entries in a shared list. setVoiceInt clamps a level and appends it, and startSampling feeds it
 * random levels from an RxJava interval. A 100ms ValueAnimator that repeats forever invalidates on
 * each repeat, so onDraw picks up new levels about ten times a second. The list starts with
 * barCount minimum levels, and detaching disposes the sampling subscription and cancels the
 * animator.
 */
package com.dratavia.abc.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.dratavia.abc.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class WaveVoiceView extends View {
   private final Paint paint;
   private final ArrayList<Integer> voiceLevels;
   private int viewWidth;
   private int viewHeight;
   private final int barCount;
   private final int maxLevel;
   private final ValueAnimator animator;
   private Disposable subscription;
   private final boolean reverse;

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);

      try {
         // Bars and gaps share one width, with n bars and n - 1 gaps. Example: 270px wide with 14
         // bars gives 270 / 27 = 10px bars starting at 0, 20, ... 260.
         float barWidth = (float)this.viewWidth / ((float)this.barCount * 2.0F - 1);
         float startX = 0.0F;
         // only the most recent barCount levels are drawn
         // Copied under the list's lock, as levels are appended from the sampling and recording
         // threads.
         Iterable<?> levels;
         synchronized (this.voiceLevels) {
            // The drop count is not negative, because the constructor prefills barCount entries
            // and the list only grows. Reversing puts the newest level first.
            levels = (Iterable<?>)(!this.reverse ? kotlin.collections.CollectionsKt.drop((Iterable)this.voiceLevels, this.voiceLevels.size() - this.barCount) : kotlin.collections.CollectionsKt.reversed(kotlin.collections.CollectionsKt.drop((Iterable)this.voiceLevels, this.voiceLevels.size() - this.barCount)));
         }

         for (Object level : levels) {
            int value = ((Number)level).intValue();
            // Height is proportional to level over maxLevel and centred vertically. With the
            // defaults and a 100px view, the minimum level 3 gives a 15px bar from 42.5 to 57.5.
            float barHeight = (float)(this.viewHeight * value) / (float)this.maxLevel;
            float top = ((float)this.viewHeight - barHeight) / (float)2;
            float right = startX + barWidth;
            float bottom = (float)this.viewHeight - top;
            if (canvas != null) {
               RectF rect = new RectF(startX, top, right, bottom);
               // A radius of half the bar width rounds the ends fully.
               float cornerRadius = barWidth / (float)2;
               canvas.drawRoundRect(rect, cornerRadius, cornerRadius, this.paint);
            }

            startX += (float)2 * barWidth;
         }
      } catch (NullPointerException e) {
      }

   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
      this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
   }

   @Override
   protected void onDetachedFromWindow() {
      // Disposing before the superclass detaches stops further ticks from appending levels once
      // the view leaves the window.
      Disposable current = this.subscription;
      if (current != null) {
         current.dispose();
      }

      super.onDetachedFromWindow();
      this.animator.cancel();
   }

   public final void setVoiceInt(int voiceInt) {
      ArrayList<Integer> levels = this.voiceLevels;
      // clamp to the range [3, maxLevel]
      Integer level;
      // Example with maxLevel 20: 25 becomes 20, 1 becomes 3, and 10 stays 10.
      if (voiceInt > this.maxLevel) {
         level = this.maxLevel;
      } else {
         level = voiceInt;
         if (voiceInt < 3) {
            level = 3;
         }
      }

      synchronized (levels) {
         levels.add(level);
      }
   }

   public final void startSampling() {
      // Emits every 100ms on RxJava's default computation scheduler and completes after 6000
      // ticks, about 10 minutes. The returned subscription overwrites the stored field.
      this.subscription = Observable.interval(100L, TimeUnit.MILLISECONDS).take(6000L).subscribe((Consumer)(new Consumer() {
         @Override
         public void accept(Object tick) {
            this.onTick((Long)tick);
         }

         public final void onTick(Long tick) {
            // Kotlin's nextInt excludes its upper bound, so the random levels run from 3 to
            // maxLevel - 1.
            WaveVoiceView.this.setVoiceInt(kotlin.random.Random.Default.nextInt(3, WaveVoiceView.this.maxLevel));
         }
      }));
   }

   public WaveVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.paint = new Paint();
      this.voiceLevels = new ArrayList<>();
      this.animator = ValueAnimator.ofInt(0, 1);
      TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WaveVoiceView);
      // Index 3 reverses the bar order (default false), 1 is the bar count (default 14), 2 the
      // maximum level (default 20) and 0 the bar colour.
      this.reverse = array.getBoolean(3, false);
      this.barCount = array.getInt(1, 14);
      this.maxLevel = array.getInt(2, 20);
      int color = array.getColor(0, Color.parseColor("#b964ff"));
      array.recycle();
      // Prefilling barCount minimum levels makes the first frames draw a full row of flat bars and
      // keeps the drop count in onDraw non-negative.
      int index = 1;
      int count = this.barCount;
      if (1 <= count) {
         while(true) {
            this.voiceLevels.add(3);
            if (index == count) {
               break;
            }

            ++index;
         }
      }

      this.paint.setAntiAlias(true);
      this.paint.setColor(color);
      this.paint.setStyle(Paint.Style.FILL);
      // A 100ms cycle that repeats forever turns onAnimationRepeat into a redraw timer. It starts
      // here at construction rather than on attach.
      this.animator.setRepeatCount(ValueAnimator.INFINITE);
      this.animator.setDuration(100L);
      this.animator.setInterpolator(new LinearInterpolator());
      this.animator.addListener(new Animator.AnimatorListener() {
         @Override
         public void onAnimationStart(Animator animation) {
         }

         @Override
         public void onAnimationEnd(Animator animation) {
         }

         @Override
         public void onAnimationCancel(Animator animation) {
         }

         @Override
         public void onAnimationRepeat(Animator animation) {
            WaveVoiceView.this.invalidate();
         }
      });
      this.animator.start();
   }

   public WaveVoiceView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public WaveVoiceView(Context context) {
      this(context, (AttributeSet)null);
   }
}
