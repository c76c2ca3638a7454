package com.dratavia.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.dratavia.abc.bean.pojo.Action;
import com.dratavia.abc.room.NewRoomActivity;
import com.dratavia.drive.DriveAction;

/**
 * The old classroom's reward for a judged answer (type: the student pane's round): the star animation plays over
 * the room's overlay, which then closes and reports the action finished. stop() ends it early, unreported (the room
 * is leaving or pausing).
 */
public class RewardAnimation {
    private final RelativeLayout layout;
    private final LottieAnimationView view;

    public RewardAnimation(NewRoomActivity room, RelativeLayout layout, DriveAction driveAction, Action action, int type) {
        this.layout = layout;
        view = new LottieAnimationView(room);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        view.setImageAssetsFolder("star/images/");
        view.setAnimation("star/data.json");
        view.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (view.getParent() == null) return;
                stop();
                action.isFinished = true;
                driveAction.callback.onActionFinished(action);
            }
        });
        layout.setVisibility(View.VISIBLE);
        layout.addView(view);
        view.playAnimation();
    }

    public void stop() {
        layout.removeView(view);
        layout.setVisibility(View.GONE);
        view.cancelAnimation();
    }
}
