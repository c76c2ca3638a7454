/*
 * Shows a downscaled, blurred copy of another view's drawing, clipped to a shape whose right edge
 * is a curve. On attach it finds the target through its parent by an ID from XML and hooks a
 * pre-draw listener onto the target's ViewTreeObserver. Before each draw pass that listener
 * renders the target into a small bitmap, shifted by this view's screen position and scaled down,
 * then blurs it with FastBlur. onDraw stretches the latest blurred bitmap over the view inside the
 * clip path and paints the overlay color on top.
 */
package com.dratavia.abc.nhome.views.blur;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.dratavia.abc.R;

public class RealtimeBlurView extends View {
    private int overlayColor;
    /**
     * Truncated to an int when passed to FastBlur, so 8.7 blurs like 8; zero turns capturing off.
     */
    private float blurRadius;
    private float downsampleFactor;
    private float cornerRadius;

    private final int targetViewId;
    /**
     * If the lookup finds nothing, no listener is registered and the view never gets a bitmap to
     * draw.
     */
    private View blurTargetView;
    private BlurPreDrawListener preDrawListener;
    private Paint paint;
    private Canvas blurCanvas;                      // see onPreDraw(), re-used
    private Bitmap inputBitmap, blurredBitmap;      // see ensureBuffers()
    private Rect srcRect, dstRect;

    private Path clipPath = new Path();
    private final int clipRightX;
    private final int clipCurveOffset;

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The TypedArray is read by position, so the indices 0 to 4 must follow the attribute
        // order of the RealtimeBlurView styleable.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RealtimeBlurView);
        blurRadius = a.getFloat(0, 8f);
        overlayColor = a.getColor(4, Color.argb(0x04, 0x00, 0x00, 0x00));
        downsampleFactor = a.getFloat(3, 12f);
        cornerRadius = a.getDimension(1,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0f, context.getResources().getDisplayMetrics()));
        targetViewId = a.getResourceId(2, 0);
        a.recycle();

        paint = new Paint();
        srcRect = new Rect();
        dstRect = new Rect();
        paint.setColor(overlayColor);
        preDrawListener = new BlurPreDrawListener();

        clipRightX = context.getResources().getDimensionPixelSize(R.dimen.home_type_item_blur_right);
        clipCurveOffset = context.getResources().getDimensionPixelSize(R.dimen.blur_offset);

    }

    /**
     * Unwraps ContextWrapper base contexts up to four times looking for an Activity and returns
     * its window's decor view, or null if none is reached; a context that is neither stops
     * changing, but the loop still ends after four passes.
     */
    protected View getTargetView() {
        Context ctx = getContext();
        int i = 0;
        while (i <= 3) {
            if (ctx == null || ctx instanceof Activity) {
                break;
            } else if (ctx instanceof ContextWrapper) {
                ctx = ((ContextWrapper) ctx).getBaseContext();
            }
            i++;
        }
        if (ctx instanceof Activity) {
            return ((Activity) ctx).getWindow().getDecorView();
        }
        return null;
    }

    protected boolean canBlur() {
        return true;
    }

    /**
     * srcRect spans the whole small bitmap and dstRect the whole view, so a 30x10 bitmap is
     * stretched over a 360x120 view; the overlay covers the same dstRect.
     */
    protected void drawBlurredBitmap(Canvas canvas, Bitmap blurredBitmap, int overlayColor, float cornerRadius) {
        if (blurredBitmap != null) {
            srcRect.right = blurredBitmap.getWidth();
            srcRect.bottom = blurredBitmap.getHeight();
            dstRect.right = getWidth();
            dstRect.bottom = getHeight();
            canvas.drawBitmap(blurredBitmap, srcRect, dstRect, null);
        }
        // Taking the color from the argument on every call lets setOverlayColor take effect
        // without touching the paint elsewhere.
        paint.setColor(overlayColor);
        canvas.drawRect(dstRect, paint);
    }

    /**
     * @return true if view is ready to blur, false otherwise
     */
    protected boolean ensureBuffers() {
        if (blurRadius == 0) {
            return false;
        }

        // Sized from the measured size divided by downsampleFactor, e.g. 360x120 with factor 12
        // gives 30x10. A side that divides down to 0 skips the frame, as Bitmap.createBitmap would
        // throw. Once created, the buffers are kept and never resized.
        if ((int) (getMeasuredWidth() / downsampleFactor) <= 0 || (int) (getMeasuredHeight() / downsampleFactor) <= 0) {
            return false;
        }
        if (inputBitmap == null) {
            inputBitmap = Bitmap.createBitmap((int) (getMeasuredWidth() / downsampleFactor), (int) (getMeasuredHeight() / downsampleFactor), Bitmap.Config.RGB_565);
            if (inputBitmap == null)
                return false;
        }

        if (blurCanvas == null) {
            blurCanvas = new Canvas(inputBitmap);
        }

        if (blurredBitmap == null) {
            blurredBitmap = Bitmap.createBitmap((int) (getMeasuredWidth() / downsampleFactor), (int) (getMeasuredHeight() / downsampleFactor), Bitmap.Config.RGB_565);
            if (blurredBitmap == null)
                return false;
        }

        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        // Looks up the target through the parent before super runs; the cast requires the parent
        // to be a ViewGroup.
        blurTargetView = ((ViewGroup) getParent()).findViewById(targetViewId);
        super.onAttachedToWindow();
        if (preDrawListener != null && blurTargetView != null) {
            blurTargetView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (preDrawListener != null && blurTargetView != null) {
            blurTargetView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
    }

    private class BlurPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        @Override
        public boolean onPreDraw() {
            // Returning true lets the draw pass continue even when nothing is captured.
            if (!canBlur()){
                return true;
            }
            if (ensureBuffers()){
                int[] locations = new int[2];
                getLocationOnScreen(locations);
                int x = locations[0];
                int y = locations[1];
                // Saving and restoring around the scale and translate keeps them from piling up
                // across frames on the reused canvas.
                int saveCount = blurCanvas.save();
                try {
                    blurCanvas.scale(1.f / downsampleFactor, 1.f / downsampleFactor);
                    // The translate runs in unscaled units after the scale, so with this view at
                    // (48, 240) and factor 12 the target's point (48, 240) lands at the bitmap
                    // origin and a point 360 pixels to its right lands at x 30.
                    blurCanvas.translate(-x, -y);
                    blurTargetView.draw(blurCanvas);
                } catch (RuntimeException ex) {
                    // drawing the target view may fail; the error is ignored
                } finally {
                    blurCanvas.restoreToCount(saveCount);
                }
                blurredBitmap = FastBlur.blur(inputBitmap, (int) blurRadius, true);
            }
            return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurredBitmap == null) return;
        clipPath.reset();
        clipPath.moveTo(0f, 0f);
        clipPath.lineTo(clipRightX, 0f);
        /*
          右侧为二次贝塞尔曲线，控制点位于 View 宽度加偏移处、高度中点
         */
        clipPath.quadTo(getMeasuredWidth() + clipCurveOffset, getMeasuredHeight() / 2f, clipRightX, getMeasuredHeight());
        clipPath.lineTo(0f, getMeasuredHeight());
        canvas.clipPath(clipPath);
        drawBlurredBitmap(canvas, blurredBitmap, overlayColor, cornerRadius);
    }

    /**
     * postInvalidate lets this be called off the UI thread; the new color reaches the paint in
     * drawBlurredBitmap on the next draw.
     */
    public void setOverlayColor(int color){
        overlayColor = color;
        postInvalidate();
    }

}
