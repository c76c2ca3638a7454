package com.dratavia.view.widget;

import android.content.Context;

import com.dratavia.abc.bean.pojo.Action;
import com.dratavia.abc.nroom.aview.MutiMatchGame;
import com.dratavia.abc.room.NewRoomActivity;
import com.dratavia.abc.view.CourseRelativeLayout;
import com.dratavia.drive.DriveAction;
import com.dratavia.util.ActionReporter;
import com.dratavia.view.fragment.BlackboardFragment;

import kotlin.Unit;

/**
 * The view classroom's match game: the room's match game (nroom/aview) on the blackboard. Its answer goes to the
 * course script, the blackboard's countdown stops and the action finishes.
 */
public class MultiMatchGame {
  protected final DriveAction driveAction;
  protected final Action action;
  protected final NewRoomActivity room;
  protected final Context context;
  protected final CourseRelativeLayout layout;
  protected final BlackboardFragment fragment;
  protected final float scale;
  protected final String coursePath;

  public MultiMatchGame(DriveAction driveAction, Action action, NewRoomActivity room, Context context, CourseRelativeLayout layout,
                        BlackboardFragment fragment, float scale, String coursePath) {
    this.driveAction = driveAction;
    this.action = action;
    this.room = room;
    this.context = context;
    this.layout = layout;
    this.fragment = fragment;
    this.scale = 1 / scale; // the room's games multiply their design sizes; the blackboard's scales divide them
    this.coursePath = coursePath;
  }

  public void start() {
    layout.addView(new MutiMatchGame(context, coursePath, action, scale, false, null, (type, info, timeout, rating) -> {
      answer(type, info);
      return Unit.INSTANCE;
    }));
  }

  /** Reports the answer to the course script, stops the countdown and finishes the action. */
  void answer(String type, String info) {
    new ActionReporter().report(driveAction, action, room.getClassroomPresenter(), action.detail.resourceID, action.actionID, type, info,
        action.retryTimes, 0);
    fragment.cancelCountdown();
    action.isFinished = true;
    driveAction.callback.onActionFinished(action);
  }
}
