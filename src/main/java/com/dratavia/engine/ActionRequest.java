package com.dratavia.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dratavia.abc.bean.pojo.Action;
import com.dratavia.abc.bean.pojo.DrataViaLesson;
import com.dratavia.abc.engine.ActionRunner;
import com.dratavia.drive.DriveAction;
import com.dratavia.view.fragment.BaseFragment;
import com.eclipsesource.v8.V8;

/**
 * Plays a lesson's scenes on the scene engine (abc.engine.CourseEngine) and hands each action, on the main thread,
 * to the pane its objectID names: the course board (actionListener), the teacher (delegate), the student (observer),
 * the stars (handler); any other object goes to the extra listener. An action no pane listens for finishes at once.
 */
public class ActionRequest implements com.dratavia.abc.engine.CourseEngine.SceneListener {
  private final Handler main = new Handler(Looper.getMainLooper());
  private final Object actionToken = new Object();
  public final CourseEngine presenter;
  private final String name;
  public V8 runtime;
  public String session;
  public String courseId;
  public String key;
  private BaseFragment.ActionListener actionListener, delegate, observer, handler, extraListener;
  private com.dratavia.abc.engine.CourseEngine engine;
  private Callback callback;

  public ActionRequest(CourseEngine presenter, String name) {
    this.presenter = presenter;
    this.name = name;
  }

  public void play(DrataViaLesson lesson, Callback callback) {
    play(lesson, 0, callback);
  }

  /** Plays the lesson from the given scene. */
  public void play(DrataViaLesson lesson, int scene, Callback callback) {
    stop();
    this.callback = callback;
    engine = new com.dratavia.abc.engine.CourseEngine(name, lesson, this, "", 0, null).jumpToScene(scene);
  }

  /** Stops the scenes; queued actions are dropped. */
  public void stop() {
    if (engine != null) engine.destroy();
    engine = null;
    main.removeCallbacksAndMessages(actionToken);
  }

  public int getCurrentIndex() {
    return engine == null ? 0 : engine.getCurrentSceneIndex();
  }

  @Override
  public void onActionReady(ActionRunner runner, Action action) {
    DriveAction driveAction = new DriveAction(new DriveAction.Callback() {
      @Override
      public void onActionFinished(Action a) {
        runner.finishAction(a);
      }

      @Override
      public void onActionUnfinished(Action a) {
        a.isFinished = false;
      }
    });
    main.postAtTime(() -> {
      BaseFragment.ActionListener listener = listenerFor(action.objectID);
      if (listener != null) listener.onAction(driveAction, action);
      else runner.finishAction(action);
    }, actionToken, SystemClock.uptimeMillis());
  }

  private BaseFragment.ActionListener listenerFor(String objectID) {
    if ("Course_".equals(objectID)) return actionListener;
    if ("Teacher_".equals(objectID)) return delegate;
    if ("Student_".equals(objectID)) return observer;
    if ("Star_".equals(objectID)) return handler;
    return extraListener;
  }

  @Override
  public void onSceneProgress(int current, int total) {
  }

  @Override
  public void onLessonFinished() {
    Callback done = callback;
    callback = null;
    main.post(() -> {
      // only the lesson's own run empties the board: a feedback scene played beside it (judge, script) ends amid the page
      if (actionListener != null && presenter.getRunner() == this) actionListener.onEmpty();
      if (done != null) done.onComplete();
    });
  }

  public String getSession() {
    return session;
  }

  public BaseFragment.ActionListener getActionListener() {
    return actionListener;
  }

  public void setActionListener(BaseFragment.ActionListener actionListener) {
    this.actionListener = actionListener;
  }

  public BaseFragment.ActionListener getDelegate() {
    return delegate;
  }

  public void setDelegate(BaseFragment.ActionListener delegate) {
    this.delegate = delegate;
  }

  public BaseFragment.ActionListener getObserver() {
    return observer;
  }

  public void setObserver(BaseFragment.ActionListener observer) {
    this.observer = observer;
  }

  public BaseFragment.ActionListener getHandler() {
    return handler;
  }

  public void setHandler(BaseFragment.ActionListener handler) {
    this.handler = handler;
  }

  public BaseFragment.ActionListener getExtraListener() {
    return extraListener;
  }

  public void setExtraListener(BaseFragment.ActionListener extraListener) {
    this.extraListener = extraListener;
  }

  public interface Callback {
    void onComplete();
  }
}
