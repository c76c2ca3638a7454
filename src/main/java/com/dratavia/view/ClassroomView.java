package com.dratavia.view;

import com.dratavia.abc.bean.pojo.DrataViaLesson;

/**
 * A classroom screen as ClassroomPresenter drives it. The two classroom screens answer different parts of it, so
 * each callback does nothing unless the screen answers it.
 */
public interface ClassroomView {
  void showResumeDialog(DrataViaLesson lesson, int scene);

  default void showLesson(DrataViaLesson lesson) {
  }

  default void showNetworkError() {
  }

  default void setSceneProgress(String progress) {
  }

  default void onPlayStateChanged(boolean playing) {
  }

  default void hidePlayButton() {
  }

  default void removeCover() {
  }

  default void refreshFragments() {
  }

  default void onLessonFinished() {
  }

  default void reportCourseFinished() {
  }

  default void uploadCourseSituation(boolean isFinished) {
  }

  default int getLessonIndex() {
    return 0;
  }

  default long getCurrentPosition() {
    return 0;
  }

  default long getStartTime() {
    return 0;
  }

  default int getStarCount() {
    return 0;
  }
}
