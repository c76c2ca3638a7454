/*
 * Sizes a TextureView to a width-to-height ratio set through setAspectRatio. Until both ratio
 * values are nonzero, onMeasure keeps the full size it is offered. After that it shrinks one side
 * so that the view fits inside the offered space and keeps the ratio.
 */
package com.dratavia.abc.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AutoFitTextureView extends TextureView {
   private int ratioHeight;
   private int ratioWidth;

   // Constructor for default arguments: set bits in defaultsMask pick the default value
   public AutoFitTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
      this(context, (defaultsMask & 2) != 0 ? (AttributeSet)null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      int width = View.MeasureSpec.getSize(widthMeasureSpec);
      int height = View.MeasureSpec.getSize(heightMeasureSpec);
      int ratioWidth = this.ratioWidth;
      if(ratioWidth == 0 || this.ratioHeight == 0) {
         this.setMeasuredDimension(width, height);
      } else if(width < (height * ratioWidth) / this.ratioHeight) {
         this.setMeasuredDimension(width, (this.ratioHeight * width) / ratioWidth);
      } else {
         this.setMeasuredDimension((height * this.ratioWidth) / this.ratioHeight, height);
      }

   }

   /**
    * Either value may be zero, which turns the ratio off in onMeasure; requestLayout makes the
    * view measure again with the new values.
    */
   public final void setAspectRatio(int width, int height) {
      StringBuilder message;
      if(width >= 0 && height >= 0) {
         this.ratioWidth = width;
         this.ratioHeight = height;
         this.requestLayout();
      } else {
         message = new StringBuilder();
         throw new IllegalArgumentException(message.append("Size cannot be negative.").toString());
      }

   }

   public AutoFitTextureView(Context context) {
      // Mask 6 sets bits 2 and 4, so attrs becomes null and defStyleAttr becomes 0.
      this(context, (AttributeSet)null, 0, 6, (DefaultConstructorMarker)null);
   }

   public AutoFitTextureView(Context context, AttributeSet attrs) {
      this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
   }

   public AutoFitTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      Intrinsics.checkParameterIsNotNull(context, "context");
   }
}
