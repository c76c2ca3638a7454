/*
 * Shows the room's audio match game view on the blackboard and hands its answer to the inherited
 * answer path, which reports it, stops the countdown and finishes the action. Unlike its siblings
 * it works out its own course folder from the classroom's course id.
 */
package com.dratavia.view.widget;

import android.content.Context;

import com.dratavia.abc.bean.pojo.Action;
import com.dratavia.abc.nroom.aview.AudioMutiMatchGame;
import com.dratavia.abc.room.NewRoomActivity;
import com.dratavia.abc.utils.DownloadPaths;
import com.dratavia.abc.view.CourseRelativeLayout;
import com.dratavia.drive.DriveAction;
import com.dratavia.view.fragment.BlackboardFragment;

import kotlin.Unit;

/** The match game with sounds: the room's audio match game on the blackboard, answered as MultiMatchGame answers. */
public class AudioMatchGame extends MultiMatchGame {

  public AudioMatchGame(DriveAction driveAction, Action action, NewRoomActivity room, Context context, CourseRelativeLayout layout,
                        BlackboardFragment fragment, float scaleLarge, float scaleSmall) {
    super(driveAction, action, room, context, layout, fragment, scaleLarge,
        DownloadPaths.INSTANCE.getCoursePath(room.getClassroomPresenter().getCourseId()));
  }

  @Override
  public void start() {
    // Of the four callback values, only type and info are passed on to answer; Unit.INSTANCE
    // satisfies the Kotlin function type.
    layout.addView(new AudioMutiMatchGame(context, coursePath, action, scale, false, null, (type, info, timeout, rating) -> {
      answer(type, info);
      return Unit.INSTANCE;
    }));
  }
}
