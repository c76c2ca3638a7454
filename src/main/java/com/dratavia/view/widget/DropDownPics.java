/*
 * Builds one image view per source picture, sized by the room's course scale and placed at a
 * fraction of the blackboard's size, then slides each one down from a blackboard height above. The
 * last picture starts latest and so lands last, which is when the action finishes.
 */
package com.dratavia.view.widget;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dratavia.abc.bean.pojo.Action;
import com.dratavia.abc.bean.pojo.SrcObjs;
import com.dratavia.abc.room.NewRoomActivity;
import com.dratavia.abc.utils.DownloadPaths;
import com.dratavia.abc.view.CourseRelativeLayout;
import com.dratavia.drive.DriveAction;

/**
 * Drops the action's pictures from above the blackboard onto their places, one after another; the action finishes
 * when the last one has landed (at once when there are none).
 */
public class DropDownPics {
  private final DriveAction driveAction;
  private final Action action;

  public DropDownPics(DriveAction driveAction, Action action) {
    this.driveAction = driveAction;
    this.action = action;
  }

  public void show(CourseRelativeLayout layout, NewRoomActivity room) {
    String coursePath = DownloadPaths.INSTANCE.getCoursePath(room.getClassroomPresenter().getCourseId());
    int count = action.detail.srcObjs == null ? 0 : action.detail.srcObjs.size();
    // With no pictures (null or empty list) the action finishes here and the loop below does
    // nothing.
    if (count == 0) finish();
    for (int i = 0; i < count; i++) {
      SrcObjs pic = action.detail.srcObjs.get(i);
      ImageView view = new ImageView(layout.getContext());
      // Design sizes are divided by the course scale, e.g. width 300 at scale 1.5 gives 200 px.
      view.setLayoutParams(new RelativeLayout.LayoutParams((int) (pic.size.width / room.getCourseScale()),
          (int) (pic.size.height / room.getCourseScale())));
      float y = pic.pos.y * layout.getHeight();
      view.setX(pic.pos.x * layout.getWidth());
      view.setY(-layout.getHeight());
      layout.addView(view);
      Glide.with(view).load(coursePath + "resource/" + pic.id).into(view);
      boolean last = i == count - 1;
      // Start delays grow by 300 ms per index: three pictures start at 0, 300 and 600 ms, and the
      // last lands at 1200 ms.
      view.animate().y(y).setStartDelay(300L * i).setDuration(600).withEndAction(() -> {
        if (last) finish();
      }).start();
    }
  }

  private void finish() {
    action.isFinished = true;
    driveAction.callback.onActionFinished(action);
  }
}
