/*
 * Adds one room tracing view per letter, each sized to the blackboard, and keeps them so their
 * input can be switched later. Each letter's completion callback runs the same check, which
 * answers with the success feedback only once every letter of the action is marked successful.
 */
package com.dratavia.view.widget;

import android.content.Context;

import com.dratavia.abc.bean.pojo.Action;
import com.dratavia.abc.bean.pojo.Letters;
import com.dratavia.abc.room.NewRoomActivity;
import com.dratavia.abc.view.CourseRelativeLayout;
import com.dratavia.drive.DriveAction;
import com.dratavia.view.fragment.BlackboardFragment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** The tracing game: one room tracing game (nroom/aview) per letter; when every letter is traced, the success answer. */
public class FacsimileGame extends MultiMatchGame {
  /**
   * Filled only by start(), so setActive before it changes nothing.
   */
  private final List<com.dratavia.abc.nroom.aview.FacsimileGame> games = new ArrayList<>();

  public FacsimileGame(DriveAction driveAction, Action action, NewRoomActivity room, Context context, CourseRelativeLayout layout,
                       BlackboardFragment fragment, float scale, String coursePath) {
    super(driveAction, action, room, context, layout, fragment, scale, coursePath);
  }

  @Override
  public void start() {
    for (Letters letter : action.detail.letters) {
      com.dratavia.abc.nroom.aview.FacsimileGame game = new com.dratavia.abc.nroom.aview.FacsimileGame(context, action, scale, letter, layout.getWidth(), layout.getHeight(),
          coursePath, false, null, () -> {
            // E.g. with three letters, finishing the second returns here because the third is not
            // yet isSuccess.
            for (Letters l : action.detail.letters) if (!l.isSuccess) return Unit.INSTANCE;
            answer(action.detail.feedbacks.succ.type, action.detail.feedbacks.succ.info);
            return Unit.INSTANCE;
          });
      games.add(game);
      layout.addView(game);
    }
  }

  /** Turns the tracing input on or off (off: touches pass through the letters). */
  public void setActive(boolean active) {
    // Passes the inverse: active true sets the replay flag to false on each view.
    for (com.dratavia.abc.nroom.aview.FacsimileGame game : games) game.setBReplay(!active);
  }
}
