/*
 * Handles the student actions that the presenter's runner routes to this pane; the pane has no
 * views of its own. An ASRandJudge_ is passed to the host's reward animation. An ASRInteraction_
 * plays the timeline inside its detail as a one-scene lesson on a nested LessonRunner and finishes
 * only when that runner finishes. Every other type finishes at once.
 */
package com.dratavia.view.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratavia.R;
import com.dratavia.abc.service.ServiceHolder;
import com.dratavia.abc.room.NewRoomActivity;
import com.dratavia.engine.CourseEngine;
import com.dratavia.abc.bean.pojo.Action;
import com.dratavia.abc.bean.pojo.DrataViaLesson;
import com.dratavia.abc.bean.pojo.Scene;
import com.dratavia.drive.DriveAction;
import com.dratavia.runner.LessonRunner;

import java.util.ArrayList;
import java.util.List;

public class StudentFragment extends BaseFragment {

    /**
     * Holds the retryTimes of the latest ASRInteraction_ (0 before one arrives), and a later
     * ASRandJudge_ passes it to showRewardAnimation.
     */
    private int roomId;

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_student, container, false);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void handleAction(DriveAction driveAction, Action action) {
        switch (action.actionType) {
            case "ASRandJudge_":
                // Only NewRoomActivity shows the reward; under another host (ClassroomActivity) it finishes at once.
                if (getActivity() instanceof NewRoomActivity) {
                    ((NewRoomActivity) getActivity())
                            .showRewardAnimation(driveAction, action, roomId);
                } else {
                    action.isFinished = true;
                    driveAction.callback.onActionFinished(action);
                }
                break;
            case "ASRInteraction_":
                // Set before the nested timeline starts, so a judge action inside that timeline
                // already sees this action's value.
                setRoomId(action.detail.retryTimes);
                com.cjz.clog.CLog.log("ASRInteraction_");
                // The action's timeline is played as a lesson with a single scene
                DrataViaLesson lesson = new DrataViaLesson();
                Scene scene = new Scene();
                scene.sceneIndex = "_fake_for_ASR";
                scene.timeline = action.detail.timeline;
                List<Scene> sceneList = new ArrayList<>();
                sceneList.add(scene);
                lesson.sceneList = sceneList;
                lesson.sceneCount = 1;
                // The nested runner is built on the presenter and named after this class, then
                // registered with ServiceHolder before it is given anything to run.
                LessonRunner request = new LessonRunner(
                        (CourseEngine) presenter,
                        getClass().getSimpleName()
                );
                ServiceHolder.Companion.getInstance().register(request);
                // Ties the nested run to the action that started it.
                request.actionId = action.actionID;
                // Copying the four listeners from the outer runner sends each action of the nested
                // timeline to the same panes, this one included.
                request.setExtraListener(((CourseEngine) presenter).getRunner().getExtraListener());
                request.setStarListener(((CourseEngine) presenter).getRunner().getStarListener());
                request.setStudentListener(((CourseEngine) presenter).getRunner().getStudentListener());
                request.setTeacherListener(((CourseEngine) presenter).getRunner().getTeacherListener());
                // The outer action stays unfinished until onFinish, so the outer runner waits for
                // the whole nested timeline.
                request.start(lesson, new LessonRunner.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        action.isFinished = true;
                        driveAction.callback.onActionFinished(action);
                        com.cjz.clog.CLog.log("stu", "ASRInteraction_finish");
                    }
                });
                break;
            default:
                action.isFinished = true;
                driveAction.callback.onActionFinished(action);
                break;
        }

    }

    /**
     * Registers this pane as the runner's student listener; onEmpty does nothing.
     */
    @Override
    public void subscribeActions() {
        ((CourseEngine) presenter).getRunner().setStudentListener(new ActionListener() {
            @Override
            public void onAction(DriveAction driveAction, Action action) {
                handleAction(driveAction, action);
            }

            @Override
            public void onEmpty() {

            }
        });
    }

    /** Before the presenter replays the scene: the pane keeps no scene state (the nested runners stop with the presenter). */
    public void reset() {
    }
}
