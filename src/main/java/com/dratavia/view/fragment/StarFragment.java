/*
 * Shows a row of five star icons and fills one each time the lesson awards a star. Star actions
 * routed by the presenter's runner reach handleAction. A GiveStar_ adds one to a count kept in
 * SPUtils and posts the new count on RxBus, and the subscriber set up in initViews fills the
 * matching icon. onDestroyView zeroes the count and drops the subscription, so the next view
 * starts from the first star.
 */
package com.dratavia.view.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.reactivex.functions.Consumer;

import com.dratavia.R;
import com.dratavia.engine.CourseEngine;
import com.dratavia.abc.bean.pojo.Action;
import com.dratavia.drive.DriveAction;
import com.dratavia.rx.ClassroomStarEvent;
import com.dratavia.rx.RxBus;
import settings.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class StarFragment extends BaseFragment {

    /**
     * The parent passed to onCreateView, not the inflated view; initViews searches it for the
     * stars after the inflated layout has been added to it.
     */
    private ViewGroup container;
    private ImageView star01;
    private ImageView star02;
    private ImageView star03;
    private ImageView star04;
    private ImageView star05;
    private List<ImageView> starViews = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        View view = inflater.inflate(R.layout.fragment_star, container, false);
        return view;
    }

    @Override
    protected void initViews() {
        this.star01 = container.findViewById(R.id.star01);
        this.star02 = container.findViewById(R.id.star02);
        this.star03 = container.findViewById(R.id.star03);
        this.star04 = container.findViewById(R.id.star04);
        this.star05 = container.findViewById(R.id.star05);
        subscribeStarEvents();
    }

    @Override
    protected void handleAction(DriveAction driveAction, Action action) {
        switch (action.actionType) {
            // A star given counts up the lesson's stars (reset when the view goes) and fills the next one. Every
            // type is finished at once.
            case "GiveStar_":
                // Stored count plus one, starting from 0 after a reset: with two stars already
                // given, the stored 2 becomes 3 and the posted event fills star03.
                int starNum = com.blankj.utilcode.util.SPUtils.getInstance().getInt("starNum", 0) + 1;
                com.blankj.utilcode.util.SPUtils.getInstance().put("starNum", starNum);
                // The icon is not set here; the bus subscriber does it. A count above 5 matches no
                // case there, so no icon changes while the count still grows.
                RxBus.getDefault().post(new ClassroomStarEvent(starNum));
            default:
                action.isFinished = true;
                driveAction.callback.onActionFinished(action);
                break;
        }
    }

    /**
     * Registers this pane as the runner's star listener; onEmpty is left empty.
     */
    @Override
    public void subscribeActions() {
        ((CourseEngine) presenter).getRunner().setStarListener(new ActionListener() {
            @Override
            public void onAction(DriveAction driveAction, Action action) {
                handleAction(driveAction, action);
            }

            @Override
            public void onEmpty() {

            }
        });
    }

    private void subscribeStarEvents() {
        // The subscription is keyed by event class, which is also what onDestroyView passes to
        // unSubscribe.
        RxBus.getDefault().doSubscribe(ClassroomStarEvent.class, new Consumer() {
            public void onStarEvent(ClassroomStarEvent event) {
                // Count n fills only star n, and earlier stars stay as their own events set them,
                // so stars fill one per event rather than being redrawn from the count.
                switch (event.getStarNum()) {
                    case 1:
                        // Large screens get the mipmap image and others the drawable; cases 2 to 5
                        // repeat this for their own star.
                        if (AppSettings.isLargeScreen()) {
                            star01.setImageResource(R.mipmap.star3x);
                        } else {
                            star01.setImageResource(R.drawable.home_icon_star);
                        }
                        break;
                    case 2:
                        if (AppSettings.isLargeScreen()) {

                            star02.setImageResource(R.mipmap.star3x);
                        } else {
                            star02.setImageResource(R.drawable.home_icon_star);
                        }
                        break;
                    case 3:
                        if (AppSettings.isLargeScreen()) {
                            star03.setImageResource(R.mipmap.star3x);
                        } else {
                            star03.setImageResource(R.drawable.home_icon_star);
                        }
                        break;
                    case 4:
                        if (AppSettings.isLargeScreen()) {
                            star04.setImageResource(R.mipmap.star3x);
                        } else {
                            star04.setImageResource(R.drawable.home_icon_star);
                        }
                        break;
                    case 5:
                        if (AppSettings.isLargeScreen()) {
                            star05.setImageResource(R.mipmap.star3x);
                        } else {
                            star05.setImageResource(R.drawable.home_icon_star);
                        }
                        break;
                }
            }

            @Override
            public void accept(Object o) {
                // accept takes a plain Object, so it casts before dispatching to onStarEvent.
                onStarEvent((ClassroomStarEvent) o);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Zeroing the stored count makes the next view's first GiveStar_ fill star01 again.
        com.blankj.utilcode.util.SPUtils.getInstance().put("starNum", 0);
        RxBus.getDefault().unSubscribe(ClassroomStarEvent.class);
    }
}
