/*
 * Runs a letter-tracing exercise over a letter box whose size and position come from Letters. When
 * attached, it loads the letter's stroke points from a JSON file into a shared grid of touch
 * points. onDownAt picks the first stroke with nothing selected, and onDragAt marks each point the
 * finger passes and numbers it in touch order. onTouchUp reports the traced line, keeps the stroke
 * only if its points were hit in listed order, and calls finish once every point is selected.
 * onDraw paints that grid, and replayLine feeds a recorded line back as synthetic touch events.
 */
package com.dratavia.abc.nroom.aview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.bean.pojo.Action;
import com.dratavia.abc.bean.pojo.Letters;
import com.dratavia.abc.bean.pojo.Pos;
import com.dratavia.abc.nroom.other.ReplayCallback;
import com.dratavia.abc.utils.JsonWrapper;
import com.dratavia.abc.view.CourseRelativeLayout;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.Unit;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class FacsimileGame extends BaseGame {
    public static final Companion Companion = new Companion(null);

    // One list of touch points per stroke of the letter.
    private List<? extends List<FacsimileTouchPoint>> touchGrid;

    /**
     * Scale from the letter's size to pixels, used both for the view size and for point positions.
     */
    private final float blackboardPercent;
    /**
     * Optional callback run when the last stroke is completed; may be null.
     */
    private final Function0<Unit> finish;
    private final Paint paint;

    /**
     * Within this class only replayLine adds to this path, from the replayed coordinates.
     */
    private final Path path;

    /**
     * Radius of each drawn point circle, 7 dp in pixels; the hit rect around a point reaches twice
     * this from its centre.
     */
    private final float radius;

    // Rects of the points hit during the current gesture, in touch order.
    private final ArrayList<RectF> touchedRects;
    // Index of the stroke being drawn, -1 when none.
    private int currentStroke;
    // Order counter for points hit during the current gesture.
    private int touchCount;

    /**
     * Supplies the box size, its position relative to the parent and pointsID, and receives
     * isSuccess when the letter is done.
     */
    private final Letters letters;
    /**
     * Prefix of the points file path; resource/ is appended directly, so it needs its trailing
     * separator.
     */
    private final String coursePath;

        public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public FacsimileGame(Context context, Action action, float blackboardPercent, Letters letters, int parentWidth, int parentHeight, String coursePath, boolean isReplay, ReplayCallback feedBack, Function0<Unit> finish, int mask, DefaultConstructorMarker marker) {
        // Default-argument bridge: bit 0x80 of mask turns isReplay into false and bit 0x200 turns
        // finish into null.
        this(context, action, blackboardPercent, letters, parentWidth, parentHeight, coursePath, (mask & 0x80) != 0 ? false : isReplay, feedBack, (mask & 0x200) != 0 ? null : finish);
    }

    public FacsimileGame(Context context, Action action, float blackboardPercent, Letters letters, int parentWidth, int parentHeight, String coursePath, boolean isReplay, ReplayCallback feedBack, Function0<Unit> finish) {
        super(context, action.detail, feedBack, isReplay, null, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(letters, "letters");
        Intrinsics.checkNotNullParameter(coursePath, "coursePath");
        Intrinsics.checkNotNullExpressionValue(action.detail, "action.detail");
        this.blackboardPercent = blackboardPercent;
        this.letters = letters;
        this.coursePath = coursePath;
        this.finish = finish;
        Resources resources = getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        this.radius = 7 * resources.getDisplayMetrics().density;
        setTag("FacsimileGame");
        // View size is the letter's size times blackboardPercent, e.g. 400x300 at 0.5 gives
        // 200x150; the position is relative, so pos.x 0.25 in a 1000 px wide parent puts the view
        // at x 250.
        setLayoutParams(new RelativeLayout.LayoutParams((int) (this.letters.size.width * this.blackboardPercent), (int) (this.letters.size.height * this.blackboardPercent)));
        setX(this.letters.pos.x * parentWidth);
        setY(this.letters.pos.y * parentHeight);
        this.paint = new Paint();
        this.touchedRects = new ArrayList<>();
        // No stroke is active until onDownAt picks one.
        this.currentStroke = -1;
        this.path = new Path();
    }

    public final float getBlackboardPercent() {
        return this.blackboardPercent;
    }

    public final Letters getLetters() {
        return this.letters;
    }

    public final String getCoursePath() {
        return this.coursePath;
    }

    public final Function0<Unit> getFinish() {
        return this.finish;
    }

        /**
         * One target point of a stroke: its hit rect in view coordinates, its position index in
         * the stroke, whether it has been hit, and the order it was hit in during the gesture, -1
         * when not hit.
         */
        public static final class FacsimileTouchPoint {

        private boolean isSelected;

        private RectF touchRect;

        private int index;

        private int touchIndex;

        @Override
        public String toString() {
            return "Facsimile(isSelected=" + this.isSelected + ", touchRect=" + this.touchRect + ", index=" + this.index + ", touchIndex=" + this.touchIndex + ")";
        }

        @Override
        public int hashCode() {
            boolean selected = this.isSelected;
            int i = selected ? 1 : 0;
            int result = i * 31;
            RectF rectF = this.touchRect;
            return ((((result + (rectF != null ? rectF.hashCode() : 0)) * 31) + this.index) * 31) + this.touchIndex;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality and hashCode cover all four fields, including the mutable selection and
            // touch order.
            if (this != obj) {
                if (obj instanceof FacsimileTouchPoint) {
                    FacsimileTouchPoint other = (FacsimileTouchPoint) obj;
                    if (!(this.isSelected == other.isSelected) || !Intrinsics.areEqual(this.touchRect, other.touchRect) || !(this.index == other.index) || !(this.touchIndex == other.touchIndex)) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
            return true;
        }

        public FacsimileTouchPoint(boolean isSelected, RectF touchRect, int index, int touchIndex) {
            Intrinsics.checkNotNullParameter(touchRect, "touchRect");
            this.isSelected = isSelected;
            this.touchRect = touchRect;
            this.index = index;
            this.touchIndex = touchIndex;
        }

        public final boolean isSelected() {
            return this.isSelected;
        }

        public final void setSelected(boolean selected) {
            this.isSelected = selected;
        }

        public final RectF getTouchRect() {
            return this.touchRect;
        }

        public final int getTouchIndex() {
            return this.touchIndex;
        }

        public final void setTouchIndex(int touchIndex) {
            this.touchIndex = touchIndex;
        }
    }

    /**
     * A cancelled gesture is scored like a lifted finger.
     */
    public void onTouchCancel(float x, float y) {
        onTouchUp(x, y);
    }

    @Override
    public void onSingleTap(float x, float y) {
        // A tap ends its gesture without a lift (BaseGame hands it here): scored as a lifted finger too.
        onTouchUp(x, y);
    }

    @Override
    public void onDownAt(float x, float y) {
        // Each gesture restarts the touch numbering and the list of hit rects.
        this.touchCount = 0;
        this.touchedRects.clear();
        List<? extends List<FacsimileTouchPoint>> grid = this.touchGrid;
        if (grid != null) {
            int i = 0;
            for (List<FacsimileTouchPoint> stroke : grid) {
                int next = i + 1;
                if (i < 0) {
                    kotlin.collections.CollectionsKt.throwIndexOverflow();
                }
                // the first stroke without any selected point becomes the current one
                boolean untouched = true;
                Iterator<FacsimileTouchPoint> it = stroke.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else if (it.next().isSelected()) {
                        untouched = false;
                        break;
                    }
                }
                // A stroke with no points also counts as untouched. If every stroke already holds
                // a selected point, currentStroke keeps its value, which is -1 after any
                // onTouchUp, so the gesture scores nothing.
                if (untouched) {
                    this.currentStroke = i;
                    return;
                }
                i = next;
            }
        }
    }

    @Override
    public void onTouchUp(float x, float y) {
        // Runs only when onDownAt chose a stroke, so gestures before the grid loads, or once every
        // stroke holds a selected point, are not scored.
        if (this.currentStroke >= 0) {
            ArrayList<RectF> rects = this.touchedRects;
            // Converts each hit rect centre from view pixels to a fraction of the parent size,
            // e.g. x 100 in a 1000 px wide parent gives 0.1; replayLine multiplies back by the
            // same size and lands on the same centre. Throws NullPointerException if the view has
            // no parent.
            Collection collection = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(rects, 10));
            Iterator<RectF> it = rects.iterator();
            while (it.hasNext()) {
                RectF rect = it.next();
                float centerX = rect.centerX();
                CourseRelativeLayout mParent = getMParent();
                if (mParent == null) {
                    Intrinsics.throwNpe();
                }
                Float relativeX = Float.valueOf(centerX / mParent.getWidth());
                float centerY = rect.centerY();
                CourseRelativeLayout parentForHeight = getMParent();
                if (parentForHeight == null) {
                    Intrinsics.throwNpe();
                }
                collection.add(new Pos(relativeX, Float.valueOf(centerY / parentForHeight.getHeight())));
            }
            List linePoints = (List) collection;
            // The traced line is reported whether or not the stroke turns out correct, as JSON
            // with the points under linepoints.
            ReplayCallback replayCallback = getFeedBack();
            if (replayCallback != null) {
                replayCallback.onResult("FacsimileGame", "LETTER_REPLAY_DRAWLINE", 0.0d, new JsonWrapper(null, 1, null).put2("linepoints", linePoints).toJsonString());
            }
            // the stroke counts as drawn in order when each point's touch index equals its position
            List<? extends List<FacsimileTouchPoint>> grid = this.touchGrid;
            List<FacsimileTouchPoint> stroke = grid != null ? grid.get(this.currentStroke) : null;
            // A point never hit has touchIndex -1, which never equals a position, so inOrder also
            // requires every point of the stroke to be selected. Points hit in other strokes
            // during the same gesture take numbers too: if the user hits a point of stroke 1
            // first, stroke 0's first point gets touch index 1 and the stroke fails. A null grid
            // fails; an empty stroke passes.
            boolean inOrder = true;
            if (stroke != null) {
                Collection matches = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(stroke, 10));
                int i = 0;
                for (FacsimileTouchPoint point : stroke) {
                    int next = i + 1;
                    if (i < 0) {
                        kotlin.collections.CollectionsKt.throwIndexOverflow();
                    }
                    // In debug builds each position and its touch index are printed.
                    if (AppConfig.isDebug()) {
                        String debugLine = "检测：" + i + "  " + point.getTouchIndex();
                        System.out.println((Object) debugLine);
                    }
                    matches.add(Boolean.valueOf(point.getTouchIndex() == i));
                    i = next;
                }
                Iterator matchIt = matches.iterator();
                while (true) {
                    if (!matchIt.hasNext()) {
                        break;
                    } else if (!((Boolean) matchIt.next()).booleanValue()) {
                        inOrder = false;
                        break;
                    }
                }
            } else {
                inOrder = false;
            }
            // Every selection after the current stroke is undone, and the current stroke's too
            // when it failed, so from the current stroke on only a stroke kept in order stays
            // selected; earlier strokes are left as they are.
            List<? extends List<FacsimileTouchPoint>> strokes = this.touchGrid;
            if (strokes != null) {
                int strokeIndex = 0;
                for (Object item : strokes) {
                    int next = strokeIndex + 1;
                    if (strokeIndex < 0) {
                        kotlin.collections.CollectionsKt.throwIndexOverflow();
                    }
                    List<FacsimileTouchPoint> points = (List) item;
                    if (strokeIndex > this.currentStroke) {
                        for (FacsimileTouchPoint point : points) {
                            point.setSelected(false);
                            point.setTouchIndex(-1);
                        }
                    } else if (strokeIndex == this.currentStroke && !inOrder) {
                        for (FacsimileTouchPoint point : points) {
                            point.setSelected(false);
                            point.setTouchIndex(-1);
                        }
                    }
                    strokeIndex = next;
                }
            }
            // The letter is finished when every point of every stroke is selected; an empty grid
            // counts as finished.
            List<? extends List<FacsimileTouchPoint>> allStrokes = this.touchGrid;
            if (allStrokes != null) {
                Collection strokeDone = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(allStrokes, 10));
                Iterator strokeIt = allStrokes.iterator();
                while (strokeIt.hasNext()) {
                    Iterable points = (Iterable) strokeIt.next();
                    boolean allSelected = true;
                    Iterator pointIt = points.iterator();
                    while (true) {
                        if (!pointIt.hasNext()) {
                            break;
                        } else if (!((FacsimileTouchPoint) pointIt.next()).isSelected()) {
                            allSelected = false;
                            break;
                        }
                    }
                    strokeDone.add(Boolean.valueOf(allSelected));
                }
                Iterable results = (List) strokeDone;
                boolean finished = true;
                if (!(results instanceof Collection) || !((Collection) results).isEmpty()) {
                    Iterator resultIt = results.iterator();
                    while (true) {
                        if (!resultIt.hasNext()) {
                            break;
                        } else if (!((Boolean) resultIt.next()).booleanValue()) {
                            finished = false;
                            break;
                        }
                    }
                }
                if (finished) {
                    // After this every stroke has a selected point, so later gestures leave
                    // currentStroke at -1 and do not reach this call again, unless a stroke has no
                    // points or the grid is replaced.
                    this.letters.isSuccess = true;
                    Function0<Unit> onFinish = this.finish;
                    if (onFinish != null) {
                        onFinish.invoke();
                    }
                }
            }
            invalidate();
        }
        // Reset on every lift, whether or not a stroke was active.
        this.currentStroke = -1;
    }

    @Override
    public void onDragAt(float x, float y) {
        List<? extends List<FacsimileTouchPoint>> grid = this.touchGrid;
        if (grid != null) {
            int i = 0;
            for (List<FacsimileTouchPoint> stroke : grid) {
                int next = i + 1;
                if (i < 0) {
                    kotlin.collections.CollectionsKt.throwIndexOverflow();
                }
                Iterator<FacsimileTouchPoint> it = stroke.iterator();
                while (it.hasNext()) {
                    FacsimileTouchPoint point = it.next();
                    // Any unselected point under the finger is hit, in any stroke, not only the
                    // current one; several overlapping points are all hit in grid order. A point
                    // whose rect equals one already hit in this gesture is skipped, so coinciding
                    // points can be hit only once per gesture.
                    if (!point.isSelected() && point.getTouchRect().contains(x, y) && !this.touchedRects.contains(point.getTouchRect())) {
                        point.setSelected(true);
                        // touchCount numbers hits across the whole gesture, starting from 0 after
                        // onDownAt.
                        int order = this.touchCount;
                        this.touchCount = order + 1;
                        point.setTouchIndex(order);
                        this.touchedRects.add(point.getTouchRect());
                    }
                }
                i = next;
            }
        }
        invalidate();
    }

    public final List<List<FacsimileTouchPoint>> getArray() {
        // Returns the live grid without copying; setArray likewise installs the list as given,
        // selection state included.
        return (List<List<FacsimileTouchPoint>>) (List) this.touchGrid;
    }

    public final void setArray(List<? extends List<FacsimileTouchPoint>> array) {
        this.touchGrid = array;
    }

    public final float getRadius() {
        return this.radius;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Reloads on every attach, replacing the grid and so clearing any progress made before
            // a detach.
            File file = new File(this.coursePath + "resource/" + this.letters.pointsID);
            Charset charset = Charsets.UTF_8;
            Closeable closeable = new InputStreamReader(new FileInputStream(file), charset);
            Throwable failure = null;
            try {
                InputStreamReader inputStreamReader = (InputStreamReader) closeable;
                Object parsed = AppConfig.getGson().fromJson(inputStreamReader, Pos[][].class);
                Intrinsics.checkNotNullExpressionValue(parsed, "gson.fromJson(it, Array<Array<Pos>>::class.java)");
                // Each inner array is one stroke; each Pos is a fraction of the letter box, scaled
                // the same way as the view size, so with a 400x300 box at 0.5 a Pos of (0.5, 0.5)
                // lands at (100, 75).
                Object[] rows = (Object[]) parsed;
                ArrayList<List<FacsimileTouchPoint>> strokes = new ArrayList<>(rows.length);
                int length = rows.length;
                for (int row = 0; row < length; row++) {
                    Pos[] points = (Pos[]) rows[row];
                    ArrayList<FacsimileTouchPoint> stroke = new ArrayList<>(points.length);
                    int pointCount = points.length;
                    int index = 0;
                    for (int p = 0; p < pointCount; p++) {
                        Pos pos = points[p];
                        float centerX = pos.x * this.letters.size.width * this.blackboardPercent;
                        float centerY = pos.y * this.letters.size.height * this.blackboardPercent;
                        // The hit rect is a square of half-side 2 * radius around the point,
                        // larger than the drawn circle: with radius 14 px, the point at (100, 75)
                        // gets the rect (72, 47) to (128, 103). index is the position in the
                        // stroke; touchIndex -1 marks it not hit.
                        stroke.add(new FacsimileTouchPoint(false, new RectF(centerX - (this.radius * 2.0f), centerY - (2.0f * this.radius), (this.radius * 2.0f) + centerX, centerY + (2 * this.radius)), index, -1));
                        index++;
                    }
                    strokes.add(stroke);
                }
                this.touchGrid = strokes;
            } catch (Throwable error) {
                failure = error;
                throw error;
            } finally {
                // Closes the reader whether or not parsing threw, keeping the parse error as the
                // one rethrown.
                kotlin.io.CloseableKt.closeFinally(closeable, failure);
            }
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final Paint getPaint() {
        return this.paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shared paint is reset each draw so settings from the previous draw do not carry
        // over.
        this.paint.reset();
        this.paint.setAntiAlias(true);
        List<? extends List<FacsimileTouchPoint>> grid = this.touchGrid;
        if (grid != null) {
            for (List<FacsimileTouchPoint> stroke : grid) {
                for (FacsimileTouchPoint point : stroke) {
                    // Selected points are filled, the others outlined with a 1.2 dp stroke; both
                    // are circles of radius at the rect centre.
                    if (point.isSelected()) {
                        this.paint.setColor(-256);
                        this.paint.setStyle(Paint.Style.FILL);
                    } else {
                        this.paint.setColor(-16711681);
                        this.paint.setStyle(Paint.Style.STROKE);
                        Paint paint = this.paint;
                        Resources resources = getResources();
                        Intrinsics.checkNotNullExpressionValue(resources, "resources");
                        paint.setStrokeWidth(resources.getDisplayMetrics().density * 1.2f);
                    }
                    if (canvas != null) {
                        canvas.drawCircle(point.getTouchRect().centerX(), point.getTouchRect().centerY(), this.radius, this.paint);
                    }
                }
            }
        }
        if (canvas != null) {
            canvas.save();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public final Path getPath() {
        return this.path;
    }

    // Replays a recorded line (coordinates relative to the parent) as touch events.
    public final void replayLine(List<? extends Pos> linepoints) {
        Intrinsics.checkNotNullParameter(linepoints, "linepoints");
        int i = 0;
        for (Pos pos : linepoints) {
            int next = i + 1;
            if (i < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
            }
            float relativeX = pos.x;
            CourseRelativeLayout mParent = getMParent();
            if (mParent == null) {
                Intrinsics.throwNpe();
            }
            // Fractions of the parent size become pixels, the inverse of the conversion in
            // onTouchUp; throws NullPointerException if the view has no parent.
            float width = relativeX * mParent.getWidth();
            float relativeY = pos.y;
            CourseRelativeLayout parentForHeight = getMParent();
            if (parentForHeight == null) {
                Intrinsics.throwNpe();
            }
            float height = relativeY * parentForHeight.getHeight();
            // Every event goes through onTouchEvent with zero times; the first point starts the
            // path and sends a down and then a move at the same spot.
            if (i == 0) {
                this.path.moveTo(width, height);
                MotionEvent downEvent = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, width, height, 0);
                Intrinsics.checkNotNullExpressionValue(downEvent, "MotionEvent.obtain(0L, 0…ent.ACTION_DOWN, x, y, 0)");
                onTouchEvent(downEvent);
                MotionEvent moveEvent = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_MOVE, width, height, 0);
                Intrinsics.checkNotNullExpressionValue(moveEvent, "MotionEvent.obtain(0L, 0…ent.ACTION_MOVE, x, y, 0)");
                onTouchEvent(moveEvent);
            } else if (i == linepoints.size() - 1) {
                this.path.lineTo(width, height);
                MotionEvent moveEvent = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_MOVE, width, height, 0);
                Intrinsics.checkNotNullExpressionValue(moveEvent, "MotionEvent.obtain(0L, 0…ent.ACTION_MOVE, x, y, 0)");
                onTouchEvent(moveEvent);
                MotionEvent upEvent = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, width, height, 0);
                Intrinsics.checkNotNullExpressionValue(upEvent, "MotionEvent.obtain(0L, 0…Event.ACTION_UP, x, y, 0)");
                onTouchEvent(upEvent);
            } else {
                this.path.lineTo(width, height);
                MotionEvent moveEvent = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_MOVE, width, height, 0);
                Intrinsics.checkNotNullExpressionValue(moveEvent, "MotionEvent.obtain(0L, 0…ent.ACTION_MOVE, x, y, 0)");
                onTouchEvent(moveEvent);
            }
            i = next;
        }
    }
}
