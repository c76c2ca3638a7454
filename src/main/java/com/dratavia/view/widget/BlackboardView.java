/*
 * Places course content on a lesson board: pictures become positioned images inside a
 * CourseRelativeLayout, and videos play through an IjkMediaPlayer on a SurfaceView added to the
 * layout. showAction stores the lesson, action, room and fragment, then either animates an image
 * already registered under the action's resourceID or creates and registers a new one. playVideo
 * reports the action finished through the lesson callback when the clip ends or cannot be opened.
 * The end-of-clip path uses the room stored by showAction, so showAction must have run first. Both
 * paths size views as the action size divided by scale and place them at the action position times
 * the layout size.
 */
package com.dratavia.view.widget;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dratavia.abc.room.NewRoomActivity;
import com.dratavia.abc.view.CourseImageView;
import com.dratavia.abc.view.CourseRelativeLayout;
import com.dratavia.drive.DriveAction;
import com.dratavia.abc.bean.pojo.Action;
import com.dratavia.view.fragment.BlackboardFragment;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class BlackboardView extends AppCompatTextView {

    /**
     * Most recently created image from add; each call replaces it.
     */
    private ImageView resourceView;
    private RelativeLayout layout;
    private DriveAction lesson;
    private Action action;
    private NewRoomActivity room;
    private BlackboardFragment fragment;
    /**
     * Path prefix passed to CourseRelativeLayout.addImage; it must be set through setCoursePath
     * before add runs, or null is passed.
     */
    private String coursePath;
    private Context context;
    /**
     * Player of the latest playVideo call; each call overwrites it, so release only reaches the
     * newest player.
     */
    private IjkMediaPlayer player;

    public BlackboardView(Context context) {
        super(context);
    }

    public BlackboardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BlackboardView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void release() {
        if (player != null) {
            player.release();
        }
    }

    public void playVideo(final DriveAction lesson, final Action action, Context context, final RelativeLayout layout, float scale) {
        player = new IjkMediaPlayer();
        final SurfaceView surfaceView = new SurfaceView(context);
        // Size is the design size divided by scale: 300x200 at scale 1.5 gives a 200x133 view,
        // since the int cast truncates 133.3.
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams((int) (action.detail.size.width / scale), (int) (action.detail.size.height / scale));
        surfaceView.setLayoutParams(l);
        // pos holds fractions of the layout size, so x 0.5 on a 1000-px-wide layout puts the left
        // edge at 500 px. If the layout has not been laid out yet, getWidth and getHeight return 0
        // and the view lands at the origin.
        surfaceView.setX((float) action.detail.pos.x * (float) layout.getWidth());
        surfaceView.setY((float) action.detail.pos.y * (float) layout.getHeight());
        layout.addView(surfaceView);
        // Places the video surface above the window instead of behind it, so the frames show over
        // the board's images.
        surfaceView.setZOrderOnTop(true);
        try {
            player.setDataSource(action.detail.url);
        } catch (IOException e) {
            // If the data source fails, the stack trace is printed, the surface is removed, the
            // player is released without preparing, and the action finishes.
            e.printStackTrace();
            layout.removeView(surfaceView);
            player.release();
            action.isFinished = true;
            lesson.callback.onActionFinished(action);
            return;
        }
        // Preparation runs in the background; playback starts only once the prepared listener has
        // attached the surface holder as the display.
        player.prepareAsync();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                player.setDisplay(surfaceView.getHolder());
                player.start();
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // Finishing is deferred through room.runAfterCourseLoad using the room field set
                // by showAction, while the player itself is released right away below.
                room.runAfterCourseLoad(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        action.isFinished = true;
                        lesson.callback.onActionFinished(action);
                        return Unit.INSTANCE;
                    }
                });
                iMediaPlayer.release();
            }
        });
    }

    /**
     * Stores references for later callbacks, then acts only on "ShowPic_" actions that have both
     * position coordinates; other types do nothing. A positive zoom rate takes priority over show
     * effects. In either case the image already registered under the resourceID is animated, and a
     * new image is added only when none is found.
     */
    public void showAction(DriveAction lesson, Action action, Context context, RelativeLayout layout, float scale, float sharedScale, NewRoomActivity room, BlackboardFragment fragment) {
        this.layout = layout;
        this.lesson = lesson;
        this.action = action;
        this.room = room;
        this.fragment = fragment;
        this.context = context;

        if (action.actionType.equals("ShowPic_") && action.detail.pos.x != null && action.detail.pos.y != null) {
            if (action.detail.zoomEffects.getRate() > 0) {
                ImageView imageView = ((CourseRelativeLayout) layout).getImage(action.detail.resourceID);
                if (imageView != null) {
                    CourseImageView ivImageView = (CourseImageView) imageView;
                    ivImageView.animatePulse(action.detail.zoomEffects.getRate(), action.detail.zoomEffects.getDuration(), action.detail.zoomEffects.getReduction(), null);
                } else {
                    add(action, context, layout, scale);
                }
            } else if (action.detail.showEffects != null && action.detail.showEffects.showEffectsType != null && !action.detail.showEffects.showEffectsType.isEmpty()) {
                ImageView imageView = ((CourseRelativeLayout) layout).getImage(action.detail.resourceID);
                if (imageView != null) {
                    CourseImageView ivImageView = (CourseImageView) imageView;
                    ivImageView.playShowEffect(action.detail.showEffects, null);
                } else {
                    add(action, context, layout, scale);
                }
            } else {
                add(action, context, layout, scale);
            }
        }
    }

    /**
     * Builds a CourseImageView using the same size and position rules as playVideo and registers
     * it under coursePath and resourceID. It then plays the show effect unless the effect type is
     * missing or "Static_". The layout must be a CourseRelativeLayout, or the cast throws
     * ClassCastException.
     */
    private void add(Action action, Context context, RelativeLayout layout, float scale) {
        resourceView = new CourseImageView(context);
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams((int) (action.detail.size.width / scale), (int) (action.detail.size.height / scale));
        resourceView.setLayoutParams(l);
        resourceView.setX((float) action.detail.pos.x * (float) layout.getWidth());
        resourceView.setY((float) action.detail.pos.y * (float) layout.getHeight());
        Log.e("rl.width-height:", layout.getWidth() + "-" + layout.getHeight());
        Log.e("x:", action.detail.pos.x + "-" + (float) action.detail.pos.x * (float) layout.getWidth());
        Log.e("y:", action.detail.pos.y + "-" + (float) action.detail.pos.y * (float) layout.getHeight());
        Log.e("stu_resourceID:", action.detail.resourceID);
        ((CourseRelativeLayout) layout).addImage(coursePath, action.detail.resourceID, resourceView);
        if (action.detail.showEffects != null && action.detail.showEffects.showEffectsType != null
                && !action.detail.showEffects.showEffectsType.equals("Static_")) {
            ((CourseImageView) resourceView).playShowEffect(action.detail.showEffects, null);
        }
    }

    public void setCoursePath(String coursePath) {
        this.coursePath = coursePath;
    }

}
