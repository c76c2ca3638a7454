package com.dratavia.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.dratavia.abc.bean.pojo.Action;
import com.dratavia.abc.view.StarsView;
import com.dratavia.drive.DriveAction;

/**
 * The old classroom's star reward: a star animation over the room's overlay, which then flies to the next free
 * slot of the star bar (startX, startY on screen), lights that slot and, when asked, reports the action finished.
 */
public class StarAnimation {
    private final Context context;
    private final DriveAction driveAction;
    private final Action action;
    private final RelativeLayout layout;
    private final int starNum;
    private final int startX;
    private final int startY;

    public StarAnimation(Context context, DriveAction driveAction, Action action, RelativeLayout layout, int starNum, int startX, int startY) {
        this.context = context;
        this.driveAction = driveAction;
        this.action = action;
        this.layout = layout;
        this.starNum = starNum;
        this.startX = startX;
        this.startY = startY;
    }

    /** Plays animation (its pictures in imageFolder) at x, y in a width x height view (-1: the overlay's size); name tells the kind (star, star2). */
    public void play(float x, float y, int width, int height, String imageFolder, String animation, String name, StarsView stars, boolean finish) {
        LottieAnimationView view = new LottieAnimationView(context);
        view.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        view.setX(x);
        view.setY(y);
        view.setImageAssetsFolder(imageFolder);
        view.setAnimation(animation);
        view.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                int[] at = new int[2];
                layout.getLocationOnScreen(at);
                view.animate().x(startX - at[0]).y(startY - at[1]).scaleX(0.2f).scaleY(0.2f).setDuration(300).withEndAction(() -> {
                    layout.removeView(view);
                    layout.setVisibility(View.GONE);
                    stars.setCurrentStars(starNum + 1);
                    if (finish) {
                        action.isFinished = true;
                        if (driveAction != null) driveAction.callback.onActionFinished(action);
                    }
                }).start();
            }
        });
        layout.addView(view);
        view.playAnimation();
    }
}
