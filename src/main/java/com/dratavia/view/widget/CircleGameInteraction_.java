/*
 * Judges a circling gesture drawn over lesson content: touches are painted into an off-screen
 * bitmap, and for the "CircleGameInteraction_" course type the mean of a stroke's move points is
 * tested against boxes around the action's srcObjs. Every judgement except a hit on a lone
 * non-"succ" object does the same things: it plays a sound, reports through ActionReporter and
 * room.submitKnowledgeAction, cancels the fragment countdown and turns judging off. It then marks
 * the action finished through the lesson callback once room.runAfterCourseLoad lets it. For
 * "MultiCircleGameInteraction_", every fourth finished stroke finishes the action with no hit
 * test. All touch handling is skipped while canJudge is false.
 */
package com.dratavia.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dratavia.abc.room.NewRoomActivity;
import com.dratavia.abc.utils.SharedPrefs;
import com.dratavia.audio.AudioPlayer;
import com.dratavia.drive.DriveAction;
import com.dratavia.abc.bean.pojo.Action;
import com.dratavia.presenter.ClassroomPresenter;
import com.dratavia.util.ActionReporter;
import com.dratavia.view.fragment.BlackboardFragment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * circle interaction allows only one attempt
 */
public class CircleGameInteraction_ extends View {
    private DriveAction lesson;
    private Action action;
    private ClassroomPresenter reporter;
    private RelativeLayout layout;

    /**
     * Fired after each saved stroke and after clear, so a host can react to the drawing changing.
     */
    public interface Callback {
        void onChanged();
    }

    /**
     * Saved state of one stroke; Stroke is its only subclass here.
     */
    private static abstract class StrokeBase {
        Paint paint;
    }

    /**
     * Describe a stroke.
     */
    private static class Stroke extends StrokeBase {
        Path path;
    }

    public enum Mode {
        DRAW,
        ERASER
    }

    /**
     * Previous touch point; it is the control point of the next quadratic segment.
     */
    private float lastX, lastY;
    private float penWidth;
    private float eraserWidth;

    private Bitmap bitmap;
    private Canvas canvas;
    private Path path;
    private Paint paint;
    private boolean hasStrokes;
    private Callback callback;
    private Xfermode eraserMode;
    private List<StrokeBase> strokes;
    private List<StrokeBase> redoStrokes;

    private String courseType;
    /**
     * Move coordinates of the current stroke, averaged on ACTION_UP into the stroke's centre and
     * cleared after each judgement.
     */
    private List<Float> xs = new ArrayList<>();
    private List<Float> ys = new ArrayList<>();
    /**
     * Running sums for that average; they are only zeroed on the reset paths inside the judging
     * code.
     */
    private Float sumX = 0.0f, sumY = 0.0f;

    private Mode mode = Mode.DRAW;
    private boolean canJudge;
    /**
     * Chances passed to the reporter on the single-target path; only a miss lowers it, and never
     * below zero.
     */
    private int remainingChances;
    private int roomId;
    private NewRoomActivity room;
    /**
     * Starts as given, turns false on the first touch down, and is read through getCanGuide.
     */
    private boolean canGuide;
    private BlackboardFragment fragment;
    private float scale;
    /**
     * Finished strokes counted toward the four that end a "MultiCircleGameInteraction_" action.
     */
    private int hitCount;

    public CircleGameInteraction_(Context context, DriveAction lesson, Action action, RelativeLayout layout, String courseType, ClassroomPresenter reporter, NewRoomActivity room, boolean canJudge, int remainingChances, boolean canGuide, BlackboardFragment fragment, float scale) {
        this(context, null, lesson, action, layout, courseType, reporter, room, canJudge, remainingChances, canGuide, fragment, scale);
    }

    public CircleGameInteraction_(Context context, AttributeSet attrs, DriveAction lesson, Action action, RelativeLayout layout, String courseType, ClassroomPresenter reporter, NewRoomActivity room, boolean canJudge, int remainingChances, boolean canGuide, BlackboardFragment fragment, float scale) {
        super(context, attrs);
        this.lesson = lesson;
        this.action = action;
        this.layout = layout;
        this.courseType = courseType;
        this.reporter = reporter;
        this.room = room;
        // room must be non-null; its star count is read once, here.
        this.roomId = room.getStarCount();
        this.canJudge = canJudge;
        this.remainingChances = remainingChances;
        this.canGuide = canGuide;
        this.fragment = fragment;
        this.scale = scale;
        setDrawingCacheEnabled(true);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFilterBitmap(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // Widths are in pixels; the paint starts with the pen width, and only setMode swaps in
        // eraserWidth.
        penWidth = 20;
        eraserWidth = 40;

        paint.setStrokeWidth(penWidth);
        paint.setColor(Color.BLUE);

        // CLEAR turns painted pixels transparent, so eraser strokes cut through the bitmap instead
        // of adding colour.
        eraserMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        if (courseType.equals("CircleGameInteraction_")) {
            xs = new ArrayList<>();
            ys = new ArrayList<>();
        }
    }

    /**
     * Creates the backing bitmap at the view's current size; it is called on the first move event,
     * and createBitmap throws if either size is zero. The bitmap keeps that size if the view is
     * later resized.
     */
    private void initCanvas() {
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    /**
     * 存储画笔的轨迹
     */
    private void saveStroke() {
        // Keeps at most 20 strokes: once 20 are stored, the oldest is dropped before adding, so
        // the 21st stroke evicts the first.
        if (strokes == null) {
            strokes = new ArrayList<>(20);
        } else if (strokes.size() == 20) {
            strokes.remove(0);
        }

        // Copies are stored because path is reset on ACTION_UP, and paint changes with mode,
        // colour and alpha.
        Path newPath = new Path(path);
        Paint newPaint = new Paint(paint);
        Stroke stroke = new Stroke();
        stroke.path = newPath;
        stroke.paint = newPaint;
        strokes.add(stroke);
        hasStrokes = true;

        if (callback != null) {
            callback.onChanged();
        }
    }

    /**
     * Does nothing until a bitmap exists, that is, before the first move event. Otherwise it drops
     * saved strokes, makes every pixel fully transparent and notifies the callback.
     */
    public void clear() {
        if (bitmap != null) {
            if (strokes != null) {
                strokes.clear();
            }
            if (redoStrokes != null) {
                redoStrokes.clear();
            }
            hasStrokes = false;
            bitmap.eraseColor(0);
            invalidate();
            if (callback != null) {
                callback.onChanged();
            }
        }
    }

    public boolean getCanGuide() {
        return canGuide;
    }

    public Mode getMode() {
        return mode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index, so secondary-pointer events arrive as
        // ACTION_POINTER_DOWN or ACTION_POINTER_UP and fall to default; getX and getY read the
        // first pointer.
        final int maskedAction = event.getAction() & MotionEvent.ACTION_MASK;
        float x = event.getX();
        float y = event.getY();

        // While judging is off, the event is still consumed by the return below, but nothing is
        // drawn or judged.
        if (canJudge) {
            switch (maskedAction) {
                case MotionEvent.ACTION_DOWN:
                    lastX = x;
                    lastY = y;
                    if (path == null) {
                        path = new Path();
                    }
                    path.moveTo(x, y);
                    canGuide = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Smooths the line with a quadratic curve from the previous point toward the
                    // midpoint: last (0,0) and new (10,20) give control (0,0) and end (5,10).
                    path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);

                    if (bitmap == null) {
                        initCanvas();
                    }
                    // In eraser mode with nothing drawn yet, the segment is neither painted nor
                    // recorded as a point.
                    if (mode == Mode.ERASER && !hasStrokes) {
                        return true;
                    }

                    canvas.drawPath(path, paint);
                    invalidate();
                    lastX = x;
                    lastY = y;

                    // Only move points are recorded. A tap with no moves leaves xs empty, so the
                    // averages below are 0/0 = NaN, every box comparison fails and the stroke
                    // counts as a miss.
                    if (courseType.equals("CircleGameInteraction_")) {
                        xs.add(x);
                        ys.add(y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A stroke is saved when drawing, or when erasing after something has been
                    // drawn.
                    if (mode == Mode.DRAW || hasStrokes) {
                        saveStroke();
                    }
                    path.reset();
                    if (courseType.equals("CircleGameInteraction_")) {
                        for (int i = 0; i < xs.size(); i++) {
                            sumX += xs.get(i);
                        }
                        for (int i = 0; i < ys.size(); i++) {
                            sumY += ys.get(i);
                        }
                        // The stroke's centre is the plain mean of its move points, so x values
                        // 100, 200 and 300 give midX 200.
                        Float midX = sumX / xs.size();
                        Float midY = sumY / ys.size();
                        // With exactly one target, its type decides the result. Inside the box
                        // with type "succ" is a success. Inside with another type discards the
                        // points and leaves judging on. Outside the box is a miss that ends
                        // judging.
                        if (action.detail.srcObjs.size() == 1) {
                            for (int i = 0; i < action.detail.srcObjs.size(); i++) {
                                // The hit box is the object's scaled rectangle grown by 10 px on
                                // each side. With pos.x 0.25 on an 800-px layout and width 200 at
                                // scale 2, the left edge is 200, so midX must lie strictly between
                                // 190 and 310.
                                if (action.detail.srcObjs.get(i).pos.x * layout.getWidth() - 10 < midX
                                        && midX < action.detail.srcObjs.get(i).pos.x * layout.getWidth() + action.detail.srcObjs.get(i).size.width / scale + 10
                                        && action.detail.srcObjs.get(i).pos.y * layout.getHeight() - 10 < midY
                                        && midY < action.detail.srcObjs.get(i).pos.y * layout.getHeight() + action.detail.srcObjs.get(i).size.height / scale + 10) {
                                    if (action.detail.srcObjs.get(i).type.equals("succ")) {
                                        if (canJudge) {
                                            new AudioPlayer().play(lesson, action, getContext(), "attach.wav");
                                            // Reports the remaining chances unchanged; only the
                                            // miss path lowers them.
                                            new ActionReporter().report(lesson, action, reporter, action.detail.resourceID, action.actionID, action.detail.srcObjs.get(i).type, "info", remainingChances, roomId);
                                            room.submitKnowledgeAction(action.actionType, action.detail.srcObjs.get(i).type, 0, action.actionID, action.knowledge);
                                            canJudge = false;
                                            Log.e("stu_succ", "stu_succ");
                                            SharedPrefs.INSTANCE.clearFirstTime(action.subActionType, action.actionType);
                                        }
                                        sumX = 0.0f;
                                        sumY = 0.0f;
                                        xs.clear();
                                        ys.clear();
                                        fragment.cancelCountdown();
                                        room.runAfterCourseLoad(new Function0<Unit>() {
                                            @Override
                                            public Unit invoke() {
                                                action.isFinished = true;
                                                lesson.callback.onActionFinished(action);
                                                return Unit.INSTANCE;
                                            }
                                        });
                                    } else {
                                        sumX = 0.0f;
                                        sumY = 0.0f;
                                        xs.clear();
                                        ys.clear();
                                    }
                                } else {
                                    if (canJudge) {
                                        new AudioPlayer().play(lesson, action, getContext(), "noattach.wav");
                                        if (canJudge) {
                                            // The failure report carries remainingChances before
                                            // the decrement below.
                                            new ActionReporter().report(lesson, action, reporter, action.detail.resourceID, action.actionID, "fail", "f", remainingChances, roomId);
                                            room.submitKnowledgeAction(action.actionType, "fail", 0, action.actionID, action.knowledge);
                                        }
                                        if (remainingChances != 0) {
                                            remainingChances--;
                                        }
                                        room.runAfterCourseLoad(new Function0<Unit>() {
                                            @Override
                                            public Unit invoke() {
                                                action.isFinished = true;
                                                lesson.callback.onActionFinished(action);
                                                return Unit.INSTANCE;
                                            }
                                        });
                                        sumX = 0.0f;
                                        sumY = 0.0f;
                                        xs.clear();
                                        ys.clear();
                                        fragment.cancelCountdown();
                                        canJudge = false;
                                    }
                                }
                            }
                        } else if (canJudge) {
                            boolean findAttach = false;
                            for (int i = 0; i < action.detail.srcObjs.size(); i++) {
                                if (action.detail.srcObjs.get(i).pos.x * layout.getWidth() - 10 < midX
                                        && midX < action.detail.srcObjs.get(i).pos.x * layout.getWidth() + action.detail.srcObjs.get(i).size.width / scale + 10
                                        && action.detail.srcObjs.get(i).pos.y * layout.getHeight() - 10 < midY
                                        && midY < action.detail.srcObjs.get(i).pos.y * layout.getHeight() + action.detail.srcObjs.get(i).size.height / scale + 10) {
                                    findAttach = true;
                                }
                            }
                            if (findAttach) {
                                new AudioPlayer().play(lesson, action, getContext(), "attach.wav");
                                new ActionReporter().report(lesson, action, reporter, action.detail.resourceID, action.actionID, action.detail.srcObjs.get(0).type, action.detail.srcObjs.get(0).info, 0, roomId);
                                room.submitKnowledgeAction(action.actionType, action.detail.srcObjs.get(0).type, 0, action.actionID, action.knowledge);
                                Log.e("stu_succ", "stu_succ");
                                SharedPrefs.INSTANCE.clearFirstTime(action.subActionType, action.actionType);
                                room.runAfterCourseLoad(new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        action.isFinished = true;
                                        lesson.callback.onActionFinished(action);
                                        return Unit.INSTANCE;
                                    }
                                });
                            } else {
                                Log.e("stu_nohit", "stu_nohit");
                                new AudioPlayer().play(lesson, action, getContext(), "noattach.wav");
                                new ActionReporter().report(lesson, action, reporter, action.detail.resourceID, action.actionID, "nohit", "info", 0, roomId);
                                room.submitKnowledgeAction(action.actionType, "fail", 0, action.actionID, action.knowledge);
                                room.runAfterCourseLoad(new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        action.isFinished = true;
                                        lesson.callback.onActionFinished(action);
                                        return Unit.INSTANCE;
                                    }
                                });
                            }
                            // Both outcomes reset the point data, stop the countdown and end
                            // judging, so this path allows a single attempt.
                            sumX = 0.0f;
                            sumY = 0.0f;
                            xs.clear();
                            ys.clear();
                            fragment.cancelCountdown();
                            canJudge = false;
                        }
                    } else if (courseType.equals("MultiCircleGameInteraction_")) {
                        // Counts finished strokes without any hit test. On the fourth up, the
                        // counter resets and the action finishes at once rather than through
                        // runAfterCourseLoad.
                        hitCount++;
                        if (hitCount == 4) {
                            hitCount = 0;
                            action.isFinished = true;
                            lesson.callback.onActionFinished(action);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        return true;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setCanJudge(boolean canJudge) {
        this.canJudge = canJudge;
    }

    /**
     * Only stored; the paint picks it up at the next switch into ERASER mode.
     */
    public void setEraserSize(float size) {
        eraserWidth = size;
    }

    /**
     * Does nothing when the mode is unchanged, so a width set by setEraserSize or setPenRawSize
     * waits for the next real switch.
     */
    public void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            if (this.mode == Mode.DRAW) {
                paint.setXfermode(null);
                paint.setStrokeWidth(penWidth);
            } else {
                paint.setXfermode(eraserMode);
                paint.setStrokeWidth(eraserWidth);
            }
        }
    }

    /**
     * Changes the live paint only; saved strokes keep their own copies.
     */
    public void setPenAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public void setPenColor(int color) {
        paint.setColor(color);
    }

    public void setPenRawSize(float size) {
        penWidth = size;
    }
}
