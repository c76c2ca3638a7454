/*
 * Lays out one card view per card of the action, each sized to the blackboard. A tap turns the
 * card and plays the turned card's sound through the shared audio player. Nothing here calls
 * answer, so taps never report or finish the action.
 */
package com.dratavia.view.widget.game;

import android.content.Context;

import com.dratavia.abc.audio.IjkAudioPlayer;
import com.dratavia.abc.bean.pojo.Action;
import com.dratavia.abc.bean.pojo.Cards;
import com.dratavia.abc.nroom.other.CardView;
import com.dratavia.abc.room.NewRoomActivity;
import com.dratavia.abc.view.CourseRelativeLayout;
import com.dratavia.drive.DriveAction;
import com.dratavia.view.fragment.BlackboardFragment;
import com.dratavia.view.widget.MultiMatchGame;

import java.io.File;

import kotlin.Unit;

/**
 * The flip cards: the room's cards (nroom/other) on the blackboard; a tap turns a card and plays its word. The
 * blackboard's countdown ends the game.
 */
public class FlipFlopGame extends MultiMatchGame {

  public FlipFlopGame(DriveAction driveAction, Action action, NewRoomActivity room, Context context, CourseRelativeLayout layout,
                      BlackboardFragment fragment, float scale, String coursePath) {
    super(driveAction, action, room, context, layout, fragment, scale, coursePath);
  }

  @Override
  public void start() {
    for (Cards card : action.detail.cards) {
      CardView view = new CardView(context, card, layout.getWidth(), layout.getHeight(), scale, coursePath, null, 0);
      // flipForward hands back the turned card, whose audio name is looked up under the course
      // folder, e.g. cat.mp3 becomes coursePath + resource/audio/cat.mp3; a card without audio
      // stays silent.
      view.setOnClickListener(v -> view.flipForward(0, turned -> {
        if (turned.getCardAudio() != null)
          IjkAudioPlayer.Companion.getInstance().playFile(new File(coursePath + "resource/audio/" + turned.getCardAudio()), false, null, null);
        return Unit.INSTANCE;
      }));
      layout.addView(view);
    }
  }
}
