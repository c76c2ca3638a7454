/*
 * show waits 500 ms and makes the overlay visible. A second posted task then stores the icon, tip,
 * click action and alignment, builds either a dimming path with a rounded hole over the target or
 * a cover bitmap scaled to the target, and starts a 300 ms fade-in. onDraw paints from that state:
 * the dim path, the cover, the icon under the target and a yellow tip label, recording the label's
 * tap area as it goes. A lifted touch inside that area runs the click action and starts a 300 ms
 * fade-out, and the end of that fade clears the path, bitmap and icon.
 */
package com.dratavia.abc.view;

import android.content.Context;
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
 * horizontally by the offset offsetX.
 */
public final class GuideView extends View {
    /**
     * Holds the outer view rectangle wound counter-clockwise and, when there is no cover, a
     * clockwise rounded rect over the target; under WINDING fill the two windings cancel inside
     * the inner rect, so that hole stays undimmed.
     */
    private Path highlightPath;
    /**
     * Top-left corner for drawing the cover bitmap, in the target parent's coordinates minus
     * offsetX.
     */
    private Position bitmapPosition;

    /**
     * Invoked once per accepted tap, before the fade-out starts.
     */
    private Function0<Unit> clickAction;
    /**
     * Cover image scaled to the target; it is recycled before each new show and when the fade-out
     * ends.
     */
    private Bitmap bitmap;
    /**
     * Icon anchor: the target's horizontal center minus offsetX, at the target's bottom edge.
     */
    private Position iconPosition;
    /**
     * Tap region for the tip label, set only by onDraw when a tip is drawn, so taps do nothing
     * before that.
     */
    private RectF touchArea;
    private String tipText;
    /**
     * While null, onDraw draws neither the icon nor the tip label.
     */
    private Integer iconResId;

    /**
     * Pixels per dp, read once and used for every dp size below.
     */
    private float density;
    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation fadeOutAnimation;

    /**
     * True puts the icon's left edge at the anchor; false puts its right edge there.
     */
    private boolean alignStart;
    private final Paint paint;

    public GuideView(Context context) {
        this(context, null, 0, 6, null);
    }

    public GuideView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public GuideView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Being clickable makes super.onTouchEvent consume touches, so they do not reach views
        // beneath the overlay.
        setFocusable(true);
        setClickable(true);

        density = getResources().getDisplayMetrics().density;
        fadeInAnimation = new AlphaAnimation(0f, 1f);
        fadeInAnimation.setDuration(300);

        fadeOutAnimation = new AlphaAnimation(1f, 0f);
        fadeOutAnimation.setDuration(300);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // Runs after the fade-out and drops the path, cover and icon, so later draws paint
            // nothing until the next show.
            @Override
            public void onAnimationEnd(Animation animation) {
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

    public GuideView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Takes the target view, icon resource, tip text, icon alignment, spotlight inset in dp,
     * horizontal shift in px, an optional cover image resource and the tap callback. Nothing
     * changes at once; setup runs 500 ms later from the view's message queue.
     */
    public final void show(final View view, final int iconRes, final String tip, final boolean startAligned, final int insetDp, final float offsetX, final Integer coverResId, final Function0<Unit> onClick) {
        postDelayed(new Runnable() {
            @Override
            public final void run() {
                Extensions.visible(GuideView.this);
                // The setup is posted once more after the overlay is made visible, and it reads
                // the overlay's measured size for the dim rectangle at that moment.
                GuideView.this.post(new Runnable() {
                    @Override
                    public final void run() {
                        // A cover left from an earlier show is released before a new one is made.
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        bitmap = null;
                        startAnimation(fadeInAnimation);
                        iconResId = Integer.valueOf(iconRes);
                        tipText = tip;
                        clickAction = onClick;
                        alignStart = startAligned;

                        // The outer rectangle covers the whole overlay with square corners; the
                        // hole or cover is added after it.
                        highlightPath = new Path();
                        if (highlightPath != null) {
                            highlightPath.setFillType(Path.FillType.WINDING);
                        }
                        if (highlightPath != null) {
                            highlightPath.addRoundRect(new RectF(0f, 0f, (float) GuideView.this.getMeasuredWidth(), (float) GuideView.this.getMeasuredHeight()), 0f, 0f, Path.Direction.CCW);
                        }

                        if (coverResId == null) {
                            // The spotlight is the target inset by insetDp dp on every side, with a
                            // corner radius of 2*insetDp dp. E.g. insetDp=4 at density 2 gives an 8 px inset
                            // and a 16 px radius.
                            float inset = (float) insetDp;
                            float insetPx = inset * density;
                            if (highlightPath != null) {
                                RectF rectF = new RectF((((float) view.getLeft()) + insetPx) - offsetX, ((float) view.getTop()) + insetPx, (((float) view.getRight()) - insetPx) - offsetX, ((float) view.getBottom()) - insetPx);
                                float f2 = 2;
                                highlightPath.addRoundRect(rectF, inset * f2 * density, inset * f2 * density, Path.Direction.CW);
                            }
                        } else {
                            // The cover is stretched to exactly the target's size: a 200x100 image
                            // over a 400x150 target is scaled by 2 and 1.5. No hole is cut, so the
                            // whole overlay is dimmed and the cover is drawn over the dim at the
                            // target's position.
                            int intValue = coverResId.intValue();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            Bitmap cover = BitmapFactory.decodeResource(getResources(), intValue, options);
                            float width = (float) view.getWidth();
                            float scaleX = width / ((float) cover.getWidth());
                            float scaleY = ((float) view.getHeight()) / ((float) cover.getHeight());
                            Matrix matrix = new Matrix();
                            matrix.setScale(scaleX, scaleY);

                            bitmap = Bitmap.createBitmap(cover, 0, 0, cover.getWidth(), cover.getHeight(), matrix, true);
                            bitmapPosition = new Position(((float) view.getLeft()) - offsetX, (float) view.getTop());
                            new Position(((float) view.getLeft()) - offsetX, (float) view.getTop());
                        }

                        // For example, a target with left 100, width 80 and bottom 300, with
                        // offsetX 20, anchors the icon at (120, 300).
                        iconPosition = new Position((((float) view.getLeft()) + (((float) view.getWidth()) / 2.0f)) - offsetX, (float) view.getBottom());
                        invalidate();
                    }
                });
            }
        }, 500);
    }

    /**
     * 按掩码 mask 为未传入的参数填入默认值
     */
    public static void show(GuideView guideView, View view, int iconRes, String tip, boolean startAligned, int insetDp, float offsetX, Integer coverResId, Function0 onClick, int mask, Object unused) {
        boolean startAlignedArg;
        int insetDpArg;
        float offsetXArg;
        Integer coverResIdArg;
        // Bits 8, 16, 32 and 64 of mask default startAligned to true, insetDp to 0, offsetX to 0 and coverResId to null.
        if ((mask & 8) != 0) {
            startAlignedArg = true;
        } else {
            startAlignedArg = startAligned;
        }
        if ((mask & 16) != 0) {
            insetDpArg = 0;
        } else {
            insetDpArg = insetDp;
        }
        if ((mask & 32) != 0) {
            offsetXArg = 0.0f;
        } else {
            offsetXArg = offsetX;
        }
        if ((mask & 64) != 0) {
            coverResIdArg = null;
        } else {
            coverResIdArg = coverResId;
        }
        guideView.show(view, iconRes, tip, startAlignedArg, insetDpArg, offsetXArg, coverResIdArg, (Function0<Unit>) onClick);
    }

    public final Paint getPaint() {
        return this.paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw order matters: the dim goes first, then the cover and icon above it, then the label
        // box and its text on top.
        super.onDraw(canvas);
        Path path = highlightPath;
        if (path != null) {
            // Black at alpha 150 of 255, about 59% opacity.
            paint.setColor(Color.parseColor("#000000"));
            paint.setAlpha(150);
            paint.setStyle(Paint.Style.FILL);
            if (canvas != null) {
                canvas.drawPath(path, paint);
            }
        }

        // Reset clears the black color and alpha 150, so bitmaps are drawn at full opacity.
        paint.reset();
        if (bitmap != null && canvas != null) {
            Position position = bitmapPosition;
            float top = 0f;
            float left = position != null ? position.getLeft() : top;
            if (position != null) {
                top = position.getTop();
            }
            canvas.drawBitmap(bitmap, left, top, paint);
        }
        if (iconResId != null) {
            int intValue = iconResId.intValue();
            // The icon is decoded again on every draw.
            Bitmap icon = BitmapFactory.decodeResource(getResources(), intValue);
            Position anchor = iconPosition;
            float iconTop = 0.0f;
            float iconLeft = anchor != null ? anchor.getLeft() : 0;
            // With alignStart false, a 40 px wide icon anchored at x 120 is drawn from x 80, so it
            // ends at the anchor.
            if (!alignStart) {
                iconLeft -= (float) icon.getWidth();
            }

            if (canvas != null) {
                if (anchor != null) {
                    iconTop = anchor.getTop();
                }
                canvas.drawBitmap(icon, iconLeft, iconTop, paint);
            }

            String tip = tipText;
            if (tip != null) {
                // The label is a 60 by 24 dp box centred under the icon. With density 2 and a
                // 40x40 icon at left 100 with anchor top 300, centerX is 120, top is 340 and the
                // box is (60, 340, 180, 388).
                float centerX = iconLeft + icon.getWidth() / 2;
                float f3 = 0;
                float top = (anchor != null ? anchor.getTop() : f3) + icon.getHeight();
                float boxWidthDp = (float) 60;
                float halfWidth = (boxWidthDp * density) / 2;
                float f6 = (float) 2;
                float boxHeightDp = (float) 24;
                float right = centerX + halfWidth;
                RectF rectF = new RectF(centerX - halfWidth, top, right, boxHeightDp * density + top);
                // The tap area has the box's size but sits 5 dp further right and down, because
                // all four edges add 5 dp; in the example it is (70, 350, 190, 398).
                touchArea = new RectF(rectF.left + (5 * density), rectF.top + (5 * density), rectF.right + (5 * density), rectF.bottom + (5 * density));
                paint.setColor(Color.parseColor("#ffde00"));
                if (canvas != null) {
                    // Corners of 3 dp.
                    canvas.drawRoundRect(rectF, density * 3, density * 3, paint);
                }

                // Reset again so the text paint starts from defaults rather than from the yellow
                // fill.
                paint.reset();
                paint.setColor(Color.parseColor("#333333"));
                paint.setAntiAlias(true);
                // Text size is 14 dp, e.g. 28 px at density 2.
                paint.setTextSize(f6 * 7 * density);
                Rect rect = new Rect();
                paint.getTextBounds(tip, 0, tip.length(), rect);
                // Centres the measured text width in the box.
                float textX = rectF.left + ((rectF.width() - ((float) rect.width())) / f6);
                if (canvas != null) {
                    // The baseline is the box top plus half of the box height plus the text
                    // height, minus 1 dp: a box height of 48 and a text height of 20 at top 340
                    // with density 2 give 340 + 34 - 2 = 372.
                    canvas.drawText(tip, textX, ((rect.height() + ((rectF.height() - ((float) rect.height())) / f6)) + rectF.top) - density, paint);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Only ACTION_UP is checked, so a touch that starts outside the tap area but ends inside
        // it also counts.
        if (motionEvent != null) {
            if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                RectF rectF = touchArea;
                // While the fade-out is the current animation, more taps neither rerun the action
                // nor restart the fade.
                if (rectF != null && rectF.contains(motionEvent.getX(), motionEvent.getY()) && getAnimation() != fadeOutAnimation) {
                    Function0<Unit> action = this.clickAction;
                    if (action != null) {
                        action.invoke();
                    }
                    startAnimation(fadeOutAnimation);
                }
            }
        }
        // The result of the base handler is returned in every case, and it consumes the event
        // because the view is clickable.
        return super.onTouchEvent(motionEvent);
    }

}
