/*
 * Draws one settings row: an optional icon near the start, a title, an optional arrow against the
 * end, and a thin divider along the bottom. The constructor reads every size, colour, drawable and
 * text from styled attributes, with density-based defaults. onMeasure records the spec sizes, and
 * onDraw uses them to centre each item vertically. The title and divider share one Paint, so
 * onDraw sets its colour, and its text or stroke settings, before each use.
 */
package com.dratavia.abc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dratavia.abc.R;
import com.dratavia.abc.extensions.AppExtensionsKt;

public final class SettingView extends View {
   private Drawable iconDrawable;
   private float iconWidth;
   private float iconHeight;
   private float iconPaddingStart;
   private float iconLeft;
   private String title;
   private float titleSize;
   private int titleColor;
   private float titleX;
   private Drawable arrowDrawable;
   private float arrowRightMargin;
   private float arrowHeight;
   private float arrowWidth;
   private boolean showDivider;
   private int dividerColor;
   private float dividerStartX;
   private float dividerEndMargin;
   private final Rect textBounds;
   private final Paint paint;
   private int viewWidth;
   private int viewHeight;
   private final float density;

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // These are the spec sizes, not the measured ones, and all positions in onDraw are computed
      // from them.
      this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
      this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      Drawable drawable = this.iconDrawable;
      if (drawable != null) {
         // Centres the icon vertically with its left edge at iconLeft. The float bounds are
         // truncated to whole pixels.
         float iconTop = ((float)this.viewHeight - this.iconHeight) / (float)2;
         drawable.setBounds((int)this.iconLeft, (int)iconTop, (int)(this.iconWidth + this.iconLeft), (int)(iconTop + this.iconHeight));
         drawable.draw(canvas);
      }

      String text = this.title;
      if (text != null) {
         this.paint.setAntiAlias(true);
         this.paint.setColor(this.titleColor);
         this.paint.setTextSize(this.titleSize);
         this.paint.setTextAlign(Paint.Align.LEFT);
         // Bounds are relative to the baseline, so top is negative for glyphs that rise above it.
         this.paint.getTextBounds(text, 0, text.length(), this.textBounds);
         if (canvas != null) {
            // The baseline is placed so the glyph box is centred, then lifted 1px. Example: a view
            // height of 100 with bounds top -30 and bottom 5 gives (100 - (-25)) / 2 - 1 = 61.5,
            // so the glyphs span 31.5 to 66.5.
            canvas.drawText(text, this.titleX, (float)(this.viewHeight - (this.textBounds.top + this.textBounds.bottom)) / (float)2 - (float)1, this.paint);
         }
      }

      drawable = this.arrowDrawable;
      if (drawable != null) {
         float arrowTop = ((float)this.viewHeight - this.arrowHeight) / (float)2;
         // The arrow's right edge sits arrowRightMargin in from the view width. Example: width
         // 1080, margin 48 and arrow width 69 give left 963 and right 1032.
         drawable.setBounds((int)((float)this.viewWidth - this.arrowRightMargin - this.arrowWidth), (int)arrowTop, (int)((float)this.viewWidth - this.arrowRightMargin), (int)(arrowTop + this.arrowHeight));
         drawable.draw(canvas);
      }

      if (this.showDivider) {
         this.paint.setColor(this.dividerColor);
         // The line is 1dp thick and drawn at the height minus half that thickness, so the whole
         // stroke lies inside the bottom edge.
         this.paint.setStrokeWidth(this.density);
         if (canvas != null) {
            canvas.drawLine(this.dividerStartX, (float)this.viewHeight - this.density / (float)2, (float)this.viewWidth - this.dividerEndMargin, (float)this.viewHeight - this.density / (float)2, this.paint);
         }

      }
   }

   public SettingView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.textBounds = new Rect();
      this.paint = new Paint();
      this.density = this.getResources().getDisplayMetrics().density;
      // Clears the will-not-draw flag so the framework calls onDraw for this view.
      this.setWillNotDraw(false);
      // Dimension defaults are dp values multiplied by density, so 16dp becomes 48px at density 3.
      // Icon width and height default to 0, which gives a zero-sized icon unless both are set.
      TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingCell);
      this.iconWidth = array.getDimension(12, 0.0F);
      this.iconHeight = array.getDimension(10, 0.0F);
      this.iconPaddingStart = array.getDimension(8, (float)24 * this.density);
      this.iconLeft = array.getDimension(11, AppExtensionsKt.getDimensionFloat(context, R.dimen.pt_20));
      this.iconDrawable = array.getDrawable(9);
      this.title = array.getString(16);
      this.titleSize = array.getDimension(14, (float)16 * this.density);
      this.titleColor = array.getColor(13, Color.parseColor("#333333"));
      this.titleX = array.getDimension(15, AppExtensionsKt.getDimensionFloat(context, R.dimen.pt_54));
      this.arrowDrawable = array.getDrawable(0);
      this.arrowRightMargin = array.getDimension(3, (float)16 * this.density);
      this.arrowHeight = array.getDimension(2, (float)16 * this.density);
      this.arrowWidth = array.getDimension(1, (float)23 * this.density);
      // The divider shows unless this attribute turns it off.
      this.showDivider = array.getBoolean(4, true);
      this.dividerColor = array.getColor(5, Color.parseColor("#F5F5FA"));
      this.dividerStartX = array.getDimension(7, (float)20 * this.density);
      this.dividerEndMargin = array.getDimension(6, (float)20 * this.density);
      array.recycle();
   }

   public SettingView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public SettingView(Context context) {
      this(context, (AttributeSet)null);
   }
}
