package com.dratavia.view.widget;

import android.content.Context;

import com.dratavia.abc.bean.pojo.Action;
import com.dratavia.abc.view.CourseRelativeLayout;
import com.dratavia.drive.DriveAction;

import kotlin.Unit;

/** The picture guide: the blackboard's guide bubble over the action's picture; the action finishes once it shows. */
public class PicGuide {

  public void show(Context context, DriveAction driveAction, Action action, CourseRelativeLayout layout) {
    layout.showPicGuide(action.detail, () -> {
      action.isFinished = true;
      driveAction.callback.onActionFinished(action);
      return Unit.INSTANCE;
    });
  }
}
