/*
 * Draws a horizontal row of star bitmaps, centred inside the view: the first mActiveNum use an
 * active image and the rest use an inactive one. The constructor reads the star count, active
 * count, image resources, star size and spacing from styled attributes, then decodes both images
 * and scales them to the star size. onMeasure sizes any wrap-content axis from star count, size,
 * spacing and padding, and onDraw uses the same sum to centre the row. Bitmaps are recycled and
 * cleared on detach and decoded again at star size on attach.
 */
package com.dratavia.abc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dratavia.abc.R;

public final class RatingStar extends View {
   private final Paint paint;
   private int mStarNum;
   private int mActiveNum;
   private Bitmap activeBitmap;
   private Bitmap inactiveBitmap;
   private float starWidth;
   private float starHeight;
   private float starSpacing;
   private final float defaultWidth;
   private final float defaultHeight;
   private final int spacingLarge;
   private final int spacingSmall;
   private final int activeResId;
   private final int inactiveResId;

   public final int getMStarNum() {
      return this.mStarNum;
   }

   /**
    * Redraws only when the count actually changes. It invalidates without requesting layout, so a
    * wrap-content width keeps its earlier measure until a layout pass happens for another reason.
    */
   public final void setMStarNum(int value) {
      if (value != this.mStarNum) {
         this.mStarNum = value;
         this.invalidate();
      }

   }

   public final int getMActiveNum() {
      return this.mActiveNum;
   }

   /**
    * onDraw only compares each star index against this value. A value at or above mStarNum draws
    * every star active, and zero or less draws none active.
    */
   public final void setMActiveNum(int value) {
      if (value != this.mActiveNum) {
         this.mActiveNum = value;
         this.invalidate();
      }

   }

   /**
    * Returns null for a null input, so a missing or failed decode passes straight through. Target
    * sizes are rounded to whole pixels and scaled with filtering.
    */
   private final Bitmap scaleBitmap(Bitmap input, float targetWidth, float targetHeight) {
      if (input == null) {
         return null;
      } else {
         return Bitmap.createScaledBitmap(input, Math.round(targetWidth), Math.round(targetHeight), true);
      }
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int wrapContentWidth = 0;
      int wrapContentHeight;
      // Each wrap-content axis gets its content size, and the other axis takes the spec size
      // unchanged. Example: 5 stars 27px wide with 12px spacing and no padding give 5*27 + 4*12 =
      // 183px.
      if (this.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && this.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
         wrapContentWidth = (int)(this.starWidth * (float)this.mStarNum + this.starSpacing * (float)(this.mStarNum - 1) + (float)this.getPaddingStart() + (float)this.getPaddingEnd());
         wrapContentHeight = (int)(this.starHeight + (float)this.getPaddingTop() + (float)this.getPaddingBottom());
      } else if (this.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
         wrapContentWidth = (int)(this.starWidth * (float)this.mStarNum + this.starSpacing * (float)(this.mStarNum - 1) + (float)this.getPaddingStart() + (float)this.getPaddingEnd());
         wrapContentHeight = MeasureSpec.getSize(heightMeasureSpec);
      } else if (this.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
         wrapContentHeight = (int)(this.starHeight + (float)this.getPaddingTop() + (float)this.getPaddingBottom());
         wrapContentWidth = MeasureSpec.getSize(widthMeasureSpec);
      } else {
         // Neither axis wraps in this branch, so these values go unused and the superclass
         // measures instead.
         wrapContentHeight = 0;
      }

      if (this.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT || this.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
         this.setMeasuredDimension(wrapContentWidth, wrapContentHeight);
      } else {
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }

   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // Both offsets centre the row. Continuing the 183px example in a 200px-wide view, the first
      // star starts at (200 - 183) / 2 = 8.5 and star i starts at 8.5 + (27 + 12) * i.
      float centerHeight = ((float)this.getMeasuredHeight() - this.starHeight) / (float)2;
      float centerWidth = ((float)this.getMeasuredWidth() - this.starWidth * (float)this.mStarNum - this.starSpacing * (float)(this.mStarNum - 1)) / (float)2;
      float startX = centerWidth;
      int starCount = this.mStarNum;

      for(int index = 0; index < starCount; ++index) {
         if (index > 0) {
            startX = centerWidth + (this.starWidth + this.starSpacing) * (float)index;
         }

         Bitmap bitmap;
         // Indexes below the active count pick the active image and all others the inactive one. A
         // null bitmap draws nothing in that slot.
         if (index < this.mActiveNum) {
            bitmap = this.activeBitmap;
            if (bitmap != null && canvas != null) {
               canvas.drawBitmap(bitmap, startX, centerHeight, this.paint);
            }
         } else if (index >= this.mActiveNum) {
            bitmap = this.inactiveBitmap;
            if (bitmap != null && canvas != null) {
               canvas.drawBitmap(bitmap, startX, centerHeight, this.paint);
            }
         }
      }

   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      Bitmap bitmap = this.activeBitmap;
      if (bitmap != null) {
         bitmap.recycle();
      }

      // Clearing the fields makes the null checks in onDraw skip both kinds of star until
      // onAttachedToWindow decodes them again.
      this.activeBitmap = (Bitmap)null;
      bitmap = this.inactiveBitmap;
      if (bitmap != null) {
         bitmap.recycle();
      }

      this.inactiveBitmap = (Bitmap)null;
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Only a missing bitmap is decoded, so the first attach after construction keeps the bitmaps
      // already scaled there. A zero resource id means no image was configured.
      if (this.activeBitmap == null && this.activeResId != 0) {
         this.activeBitmap = this.scaleBitmap(BitmapFactory.decodeResource(this.getResources(), this.activeResId), this.starWidth, this.starHeight);
      }

      if (this.inactiveBitmap == null && this.inactiveResId != 0) {
         this.inactiveBitmap = this.scaleBitmap(BitmapFactory.decodeResource(this.getResources(), this.inactiveResId), this.starWidth, this.starHeight);
      }
   }

   public RatingStar(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs);
      this.defaultWidth = context.getResources().getDimension(R.dimen.pt_27);
      this.defaultHeight = context.getResources().getDimension(R.dimen.pt_25);
      this.spacingLarge = (int)context.getResources().getDimension(R.dimen.pt_12);
      this.spacingSmall = (int)context.getResources().getDimension(R.dimen.pt_8);
      this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      // Styleable indexes: 4 is the star count (default 5) and 0 the active count (default 0). 1
      // and 3 are the active and inactive image resources, 6 and 2 the star width and height, and
      // 5 the spacing (default 0).
      TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatingStar);
      this.setMStarNum(array.getInteger(4, 5));
      this.setMActiveNum(array.getInteger(0, 0));
      this.activeResId = array.getResourceId(1, 0);
      this.inactiveResId = array.getResourceId(3, 0);
      if (activeResId != 0) {
         this.activeBitmap = BitmapFactory.decodeResource(this.getResources(), activeResId);
      }

      if (inactiveResId != 0) {
         this.inactiveBitmap = BitmapFactory.decodeResource(this.getResources(), inactiveResId);
      }

      // When these attributes are absent, the star size falls back to the dimension resources read
      // at the top of the constructor.
      this.starWidth = array.getDimension(6, this.defaultWidth);
      this.starHeight = array.getDimension(2, this.defaultHeight);
      // rescale both bitmaps when the active one does not already have the star size
      Bitmap bitmap = this.activeBitmap;
      if (bitmap == null || this.starWidth != (float)bitmap.getWidth() || (bitmap = this.activeBitmap) == null || this.starHeight != (float)bitmap.getHeight()) {
         this.activeBitmap = this.scaleBitmap(this.activeBitmap, this.starWidth, this.starHeight);
         this.inactiveBitmap = this.scaleBitmap(this.inactiveBitmap, this.starWidth, this.starHeight);
      }

      this.starSpacing = array.getDimension(5, 0.0F);
      // The array must not be read after this, so every attribute is fetched first.
      array.recycle();
      this.paint.setColor(Color.BLUE);
   }

   public RatingStar(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public RatingStar(Context context) {
      this(context, (AttributeSet)null);
   }
}
