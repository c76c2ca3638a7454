package com.dratavia.abc.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.dratavia.abc.bean.Position;
import com.dratavia.abc.common.Extensions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Dimmed overlay that spotlights a target view, or covers it with a bitmap. Below it shows an icon
 * and a tip label. Target bounds come from getLeft/getTop, which are relative to the target's
 * parent, so the overlay lines up only when it shares that coordinate space. It is shifted
 * horizontally by the offset f.
 */
public final class GuideView extends View {
    private Path highlightPath;
    private Position bitmapPosition;

    private Function0<Unit> clickAction;
    private Bitmap bitmap;
    private Position iconPosition;
    private RectF touchArea;
    private String tipText;
    private Integer iconResId;

    private float density;
    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation fadeOutAnimation;

    private boolean alignStart;
    private final Paint paint;

    public GuideView(Context context) {
        this(context, null, 0, 6, null);
    }

    public GuideView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public GuideView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Clickable, so super.onTouchEvent consumes ACTION_DOWN and the ACTION_UP checked in
        // onTouchEvent still arrives.
        setFocusable(true);
        setClickable(true);

        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        density = metrics.density;
        fadeInAnimation = new AlphaAnimation(0f, 1f);
        fadeInAnimation.setDuration(300);

        fadeOutAnimation = new AlphaAnimation(1f, 0f);
        fadeOutAnimation.setDuration(300);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once fully faded, hide the view and drop the drawing state so a hidden overlay
                // keeps no bitmap. onDraw then skips the dim, bitmap, icon and tip layers.
                Extensions.gone(GuideView.this);
                highlightPath = null;
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = null;
                iconResId = null;
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        paint = new Paint();
        alignStart = true;
    }

    public GuideView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        // Mask bit 2 makes attributeSet null and bit 4 makes the style 0.
        this(context, (i2 & 2) != 0 ? (AttributeSet) null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    public final void show(final View view, final int i, final String str, final boolean z, final int i2, final float f, final Integer num, final Function0<Unit> function0) {
        // Waits 500 ms and makes the view visible. The setup runs in a further post, so the
        // measured size used for the dim layer is read after the visibility change.
        postDelayed(new Runnable() {
            @Override
            public final void run() {
                Extensions.visible(GuideView.this);
                GuideView.this.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        bitmap = null;
                        startAnimation(fadeInAnimation);
                        iconResId = Integer.valueOf(i);
                        tipText = str;
                        clickAction = function0;
                        alignStart = z;

                        // The full-view rectangle is wound CCW and the spotlight CW. Under WINDING
                        // their directions cancel inside the spotlight, which leaves a hole.
                        // Winding both the same way would fill it.
                        highlightPath = new Path();
                        Path highlightPath2 = highlightPath;
                        if (highlightPath2 != null) {
                            highlightPath2.setFillType(Path.FillType.WINDING);
                        }
                        Path highlightPath3 = highlightPath;
                        if (highlightPath3 != null) {
                            highlightPath3.addRoundRect(new RectF(0f, 0f, (float) GuideView.this.getMeasuredWidth(), (float) GuideView.this.getMeasuredHeight()), 0f, 0f, Path.Direction.CCW);
                        }

                        Integer num2 = num;
                        if (num2 == null) {
                            // The spotlight is the target inset by i2 dp on every side, with a
                            // corner radius of 2*i2 dp. E.g. i2=4 at density 2 gives an 8 px inset
                            // and a 16 px radius.
                            float i = (float) i2;
                            float density2 = i * density;
                            Path highlightPath4 = highlightPath;
                            if (highlightPath4 != null) {
                                RectF rectF = new RectF((((float) view.getLeft()) + density2) - f, ((float) view.getTop()) + density2, (((float) view.getRight()) - density2) - f, ((float) view.getBottom()) - density2);
                                float f2 = 2;
                                highlightPath4.addRoundRect(rectF, i * f2 * density, i * f2 * density, Path.Direction.CW);
                            }
                        } else {
                            // With a resource id no hole is cut. The image is stretched to exactly
                            // the target size and drawn over the dim layer. E.g. a 100x100 image
                            // over a 200x100 view scales 2x by 1x.
                            int intValue = num2.intValue();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            Bitmap bitmap3 = BitmapFactory.decodeResource(getResources(), intValue, options);
                            float width = (float) view.getWidth();
                            float width2 = width / ((float) bitmap3.getWidth());
                            float height = ((float) view.getHeight()) / ((float) bitmap3.getHeight());
                            Matrix matrix = new Matrix();
                            matrix.setScale(width2, height);

                            bitmap = Bitmap.createBitmap(bitmap3, 0, 0, bitmap3.getWidth(), bitmap3.getHeight(), matrix, true);
                            bitmapPosition = new Position(((float) view.getLeft()) - f, (float) view.getTop());
                            new Position(((float) view.getLeft()) - f, (float) view.getTop());
                        }

                        // Icon anchor: the horizontal center of the target, at its bottom edge.
                        iconPosition = new Position((((float) view.getLeft()) + (((float) view.getWidth()) / 2.0f)) - f, (float) view.getBottom());
                        invalidate();
                    }
                });
            }
        }, 500);
    }

    /**
     * 按掩码 i3 为未传入的参数填入默认值
     */
    public static void show(GuideView guideView, View view, int i, String str, boolean z, int i2, float f, Integer num, Function0 function0, int i3, Object obj) {
        boolean z2;
        int i4;
        float f2;
        Integer num2;
        // Bits 8, 16, 32 and 64 of i3 default z to true, i2 to 0, f to 0 and num to null.
        if ((i3 & 8) != 0) {
            z2 = true;
        } else {
            z2 = z;
        }
        if ((i3 & 16) != 0) {
            i4 = 0;
        } else {
            i4 = i2;
        }
        if ((i3 & 32) != 0) {
            f2 = 0.0f;
        } else {
            f2 = f;
        }
        if ((i3 & 64) != 0) {
            num2 = null;
        } else {
            num2 = num;
        }
        guideView.show(view, i, str, z2, i4, f2, num2, (Function0<Unit>) function0);
    }

    public final Paint getPaint() {
        return this.paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = highlightPath;
        if (path != null) {
            paint.setColor(Color.parseColor("#000000"));
            paint.setAlpha(150);
            paint.setStyle(Paint.Style.FILL);
            if (canvas != null) {
                canvas.drawPath(path, paint);
            }
        }

        // Clears the dim colour and alpha 150 so the bitmaps below draw unaltered.
        paint.reset();
        if (bitmap != null && canvas != null) {
            Bitmap bitmap2 = bitmap;
            Position position = bitmapPosition;
            float f = 0f;
            float left = position != null ? position.getLeft() : f;
            Position position2 = bitmapPosition;
            if (position2 != null) {
                f = position2.getTop();
            }
            canvas.drawBitmap(bitmap2, left, f, paint);
        }
        if (iconResId != null) {
            int intValue = iconResId.intValue();
            Bitmap bitmap3 = BitmapFactory.decodeResource(getResources(), intValue);
            Position position3 = iconPosition;
            float f2 = 0.0f;
            float left2 = position3 != null ? position3.getLeft() : 0;
            // When not aligned to start, the icon's right edge sits on the target center instead
            // of its left edge.
            if (!alignStart) {
                left2 -= (float) bitmap3.getWidth();
            }

            if (canvas != null) {
                Position position4 = iconPosition;
                if (position4 != null) {
                    f2 = position4.getTop();
                }
                canvas.drawBitmap(bitmap3, left2, f2, paint);
            }

            String str = tipText;
            if (str != null) {
                // Tip box: 60 dp wide, centered under the icon, 24 dp tall and directly below it.
                // At density 2 that is 120x48 px.
                float width = left2 + bitmap3.getWidth() / 2;
                Position position5 = iconPosition;
                float f3 = 0;
                float top = (position5 != null ? position5.getTop() : f3) + bitmap3.getHeight();
                float f4 = (float) 60;
                float f5 = density;
                float width2 = (f4 * f5) / 2;
                float f6 = (float) 2;
                float f7 = (float) 24;
                float height = width + width2;
                RectF rectF = new RectF(width - width2, top, height, f7 * f5 + top);
                float f8 = density;
                // The hit area is the tip box moved 5 dp right and down.
                touchArea = new RectF(rectF.left + (5 * f8), rectF.top + (5 * f8), rectF.right + (5 * f8), rectF.bottom + (5 * f8));
                paint.setColor(Color.parseColor("#ffde00"));
                if (canvas != null) {
                    canvas.drawRoundRect(rectF, f8 * 3, f8 * 3, paint);
                }

                paint.reset();
                paint.setColor(Color.parseColor("#333333"));
                paint.setAntiAlias(true);
                // Text size 14 dp. The text is centered in the box, with its baseline raised by 1
                // dp.
                paint.setTextSize(f6 * 7 * density);
                Rect rect = new Rect();
                paint.getTextBounds(str, 0, str.length(), rect);
                float width3 = rectF.left + ((rectF.width() - ((float) rect.width())) / f6);
                if (canvas != null) {
                    canvas.drawText(str, width3, ((rect.height() + ((rectF.height() - ((float) rect.height())) / f6)) + rectF.top) - density, paint);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent != null) {
            // Only ACTION_UP inside the tip box counts. The action runs before the fade-out
            // starts, and the event still goes to super.
            if (1 == motionEvent.getAction()) {
                RectF rectF = touchArea;
                if (rectF != null && rectF.contains(motionEvent.getX(), motionEvent.getY()) && getAnimation() != fadeOutAnimation) {
                    Function0<Unit> function0 = this.clickAction;
                    if (function0 != null) {
                        function0.invoke();
                    }
                    startAnimation(fadeOutAnimation);
                }
            }
        }
        return super.onTouchEvent(motionEvent);
    }

}
