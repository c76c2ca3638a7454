/*
 * Wraps ActionRequest for the classroom fragments: start adapts a finish listener to play's
 * callback. The three pane listeners are the base's delegate (teacher), observer (student) and
 * handler (star).
 */
package com.dratavia.runner;

import com.dratavia.abc.bean.pojo.DrataViaLesson;
import com.dratavia.engine.ActionRequest;
import com.dratavia.engine.CourseEngine;
import com.dratavia.view.fragment.BaseFragment;

/** The classroom fragments' name for an ActionRequest: the panes by role, and start/finish. */
public class LessonRunner extends ActionRequest {
  public String actionId;

  public LessonRunner(CourseEngine engine, String name) {
    super(engine, name);
  }

  public void start(DrataViaLesson lesson, OnFinishListener listener) {
    // The method reference is built at call time, so a null listener throws NullPointerException
    // here.
    play(lesson, listener::onFinish);
  }

  public CourseEngine getEngine() {
    return presenter;
  }

  /**
   * Teacher pane maps to the base delegate; the student and star accessors below map to observer
   * and handler.
   */
  public BaseFragment.ActionListener getTeacherListener() {
    return getDelegate();
  }

  public void setTeacherListener(BaseFragment.ActionListener listener) {
    setDelegate(listener);
  }

  public BaseFragment.ActionListener getStudentListener() {
    return getObserver();
  }

  public void setStudentListener(BaseFragment.ActionListener listener) {
    setObserver(listener);
  }

  public BaseFragment.ActionListener getStarListener() {
    return getHandler();
  }

  public void setStarListener(BaseFragment.ActionListener listener) {
    setHandler(listener);
  }

  public interface OnFinishListener {
    void onFinish();
  }
}
