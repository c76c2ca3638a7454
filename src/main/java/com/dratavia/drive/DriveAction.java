package com.dratavia.drive;

import com.dratavia.abc.bean.pojo.Action;

/** One action handed to a classroom pane; the pane tells the runner through callback when it is done. */
public class DriveAction {
  public final Callback callback;

  public DriveAction(Callback callback) {
    this.callback = callback;
  }

  public interface Callback {
    void onActionFinished(Action action);

    void onActionUnfinished(Action action);
  }
}
