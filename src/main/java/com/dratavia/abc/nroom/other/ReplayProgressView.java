/*
 * Draws a page slider for replay: a rounded track, one dot per page spread evenly along it, the
 * dots up to the current page in another colour, and a large thumb labelled P plus the 1-based
 * page. setup supplies the page count, the ReplayControlDialog and a listener, and resets to the
 * first page. Dragging the thumb while the dialog's controls are shown moves the current page; on
 * release the view reports the 1-based page and asks the dialog to schedule hiding. onMeasure sets
 * the track that onDraw paints, and onDraw stores the thumb bounds that touch handling tests.
 */
package com.dratavia.abc.nroom.other;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dratavia.abc.AppConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ReplayProgressView extends View {
    /**
     * 0-based index of the highlighted page; the label and the listener both add 1 to it.
     */
    private int currentPage;
    private ReplayControlDialog controlDialog;
    /**
     * Receives the 1-based page when a drag ends; cleared on detach.
     */
    private Function1<? super Integer, Unit> pageListener;
    private final float density;
    private final Paint paint;
    private int pageCount;
    /**
     * Dot radius and half the track's thickness; the thumb uses twice this value. It starts at 7
     * dp, and setup may lower it to 5 dp.
     */
    private float radius;
    /**
     * Hit area of the thumb, rewritten on every draw and tested on ACTION_DOWN; before the first
     * draw it is empty, so no press can grab it.
     */
    private final RectF thumbRect;
    private final Rect textBounds;
    /**
     * Inset of 10 dp at both ends of the track and of the dot row.
     */
    private final float padding;
    private final RectF trackRect;

    public ReplayProgressView(Context context) {
        // Mask 6 makes the default-argument constructor use a null AttributeSet and style 0.
        this(context, null, 0, 6, null);
    }

    public ReplayProgressView(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps the given attributes and uses style 0.
        this(context, attributeSet, 0, 4, null);
    }

    public final int getCurrentPage() {
        return this.currentPage;
    }

    /**
     * Stores the page without invalidating; setPage also redraws.
     */
    public final void setCurrentPage(int page) {
        this.currentPage = page;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getMeasuredHeight() / 2;
        this.paint.reset();
        this.paint.setAntiAlias(true);
        this.paint.setColor(Color.parseColor("#3e453d"));
        if (canvas != null) {
            canvas.drawRoundRect(this.trackRect, this.radius, this.radius, this.paint);
        }
        // Gap between two neighbouring page dots.
        float width = this.pageCount > 1 ? ((((float) getMeasuredWidth()) - (this.padding * 2.0f)) - (((float) this.pageCount) * this.radius * 2.0f)) / ((float) (this.pageCount - 1)) : 0.0f;
        this.paint.setColor(Color.parseColor("#707070"));
        // Worked example: width 500 px, padding 10, radius 7 and 24 pages leave 500 - 20 - 336 =
        // 144 px, so the gap is 144 / 23 ≈ 6.26 and dot i is centred at 17 + i × 20.26. With one
        // page or none the gap is 0.
        int count = this.pageCount;
        for (int i = 0; i < count; i++) {
            if (canvas != null) {
                canvas.drawCircle(this.radius + (((float) i) * (width + (this.radius * 2.0f))) + this.padding, (float) centerY, this.radius, this.paint);
            }
        }
        this.paint.setColor(Color.parseColor("#00be3c"));
        // Repaints dots 0 through currentPage in the new colour over the first row; a negative
        // page repaints none.
        if (this.currentPage >= 0) {
            int page = 0;
            while (true) {
                if (canvas != null) {
                    canvas.drawCircle(this.radius + (((float) page) * (width + (this.radius * 2.0f))) + this.padding, (float) centerY, this.radius, this.paint);
                }
                if (page == this.currentPage) {
                    break;
                }
                page++;
            }
        }
        this.paint.setColor(Color.parseColor("#ffffff"));
        // Thumb centre before the padding offset; thumbRect becomes the bounding square of the
        // thumb circle, whose radius is 2 × radius.
        float thumbX = this.radius + (((float) this.currentPage) * (width + (this.radius * 2.0f)));
        this.thumbRect.left = (thumbX - (this.radius * 2.0f)) + this.padding;
        this.thumbRect.top = ((float) centerY) - (this.radius * 2.0f);
        this.thumbRect.right = (thumbX + (this.radius * 2.0f)) + this.padding;
        this.thumbRect.bottom = ((float) centerY) + (this.radius * 2.0f);
        if (canvas != null) {
            canvas.drawCircle(thumbX + this.padding, (float) centerY, this.radius * 2.0f, this.paint);
        }
        // Label is P followed by the 1-based page, so index 0 reads P1.
        StringBuilder sb = new StringBuilder();
        sb.append('P');
        sb.append(this.currentPage + 1);
        String label = sb.toString();
        this.paint.setTextSize(12.0f * this.density);
        this.paint.getTextBounds(label, 0, label.length(), this.textBounds);
        if (canvas != null) {
            // The text is centred under the thumb, with its baseline 2 radii plus 5 dp below the
            // thumb's bottom edge.
            canvas.drawText(label, this.thumbRect.centerX() - ((float) (this.textBounds.width() / 2)), this.thumbRect.bottom + (this.radius * 2.0f) + (5.0f * this.density), this.paint);
        }
    }

    /**
     * Consumes every event and redraws after each one; only ACTION_MOVE and ACTION_UP on a
     * selected view change the page or notify anyone.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float y = 0.0f;
        float x = motionEvent != null ? motionEvent.getX() : 0.0f;
        if (motionEvent != null) {
            y = motionEvent.getY();
        }
        Integer action = motionEvent != null ? Integer.valueOf(motionEvent.getAction()) : null;
        // Action 0 is ACTION_DOWN, 2 is ACTION_MOVE, 1 is ACTION_UP and 3 is ACTION_CANCEL. Any other action leaves
        // the selection as it is.
        if (action == null || action.intValue() != MotionEvent.ACTION_DOWN) {
            if (action == null || action.intValue() != MotionEvent.ACTION_MOVE) {
                if (action != null && action.intValue() == MotionEvent.ACTION_UP) {
                    if (isSelected()) {
                        // Only a drag that was started, and so left the view selected, reports the
                        // page, and it reports it 1-based: index 4 is sent as 5.
                        Function1<? super Integer, Unit> listener = this.pageListener;
                        if (listener != null) {
                            listener.invoke(Integer.valueOf(this.currentPage + 1));
                        }
                        ReplayControlDialog replayControlDialog = this.controlDialog;
                        if (replayControlDialog != null) {
                            replayControlDialog.scheduleHideControls();
                        }
                    }
                    // The selection is cleared on every release, even when no drag was started.
                    setSelected(false);
                } else if (action != null && action.intValue() == MotionEvent.ACTION_CANCEL && isSelected()) {
                    // A cancelled drag keeps the page it reached but does not notify the listener.
                    ReplayControlDialog cancelledDialog = this.controlDialog;
                    if (cancelledDialog != null) {
                        cancelledDialog.scheduleHideControls();
                    }
                    setSelected(false);
                }
            } else if (isSelected()) {
                // Maps x onto the track width split into pageCount equal cells: width 500 and
                // padding 10 give 480 / 24 = 20 px cells, so x 105 selects index 5. Results
                // outside the range are clamped to 0 and count - 1. With zero pages the cell is
                // infinite, x / infinity is 0, and the clamps end at 0.
                float measuredWidth = ((float) getMeasuredWidth()) - (this.padding * 2.0f);
                int count = this.pageCount;
                this.currentPage = (int) (x / (measuredWidth / ((float) count)));
                if (this.currentPage > count - 1) {
                    this.currentPage = count - 1;
                }
                if (this.currentPage < 0) {
                    this.currentPage = 0;
                }
            }
        } else {
            ReplayControlDialog pressedDialog = this.controlDialog;
            // A press counts only when the dialog's controls are shown and the press lands in the
            // thumb bounds from the last draw. It then stops the dialog's hide timer so the
            // controls stay up while dragging.
            if (pressedDialog != null && pressedDialog.isControlsShown() && this.thumbRect.contains(x, y)) {
                ReplayControlDialog grabbedDialog = this.controlDialog;
                if (grabbedDialog != null) {
                    grabbedDialog.cancelHideTimer();
                }
                setSelected(true);
            }
        }
        invalidate();
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the dialog and listener references; until setup runs again, releases report
        // nothing and presses cannot start a drag.
        this.controlDialog = null;
        this.pageListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The track runs from padding to width - padding and is 2 × radius thick, centred
        // vertically. It uses the spec sizes and the radius at measure time, so a radius change in
        // setup reaches the track only on the next measure.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        this.trackRect.left = this.padding;
        this.trackRect.top = ((float) (height / 2)) - this.radius;
        this.trackRect.right = ((float) width) - this.padding;
        this.trackRect.bottom = ((float) (height / 2)) + this.radius;
    }

    public final void setup(ReplayControlDialog replayControlDialog, int pageCount, Function1<? super Integer, Unit> selected) {
        Intrinsics.checkParameterIsNotNull(selected, "selected");
        float width = this.trackRect.width();
        int i2 = this.pageCount;
        float f = this.radius;
        // More than 30 pages on a device that is not a pad shrinks the dots to 5 dp; nothing here
        // raises the radius again, so a later setup with fewer pages keeps 5 dp.
        if (((float) pageCount) > 30.0f && !AppConfig.isPad()) {
            this.radius = 5.0f * this.density;
        }
        this.controlDialog = replayControlDialog;
        // Every setup starts again at the first page.
        this.currentPage = 0;
        this.pageCount = pageCount;
        this.pageListener = selected;
        invalidate();
    }

    public final void setPage(int page) {
        // Redraws right away; the value is not clamped to the page count.
        this.currentPage = page;
        invalidate();
    }

    public ReplayProgressView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Resources resources = getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
        this.density = resources.getDisplayMetrics().density;
        this.paint = new Paint();
        this.trackRect = new RectF();
        float density = this.density;
        // Radius and padding are in dp through density; pageCount is 24 until setup replaces it.
        this.radius = 7 * density;
        this.pageCount = 24;
        this.padding = 10 * density;
        this.textBounds = new Rect();
        this.thumbRect = new RectF();
    }

    public ReplayProgressView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask replaces attributeSet with null, and bit 4 replaces defStyleAttr with 0.
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }
}
