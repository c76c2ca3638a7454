/*
 * Passes an action's outcome to the course script's judge function on the presenter's V8 runtime.
 * A usable scene in the returned JSON is wrapped as a one-scene lesson and played. It plays on a
 * new ActionRequest that copies the main runner's listeners.
 */
package com.dratavia.util;

import com.dratavia.abc.bean.pojo.Action;
import com.dratavia.abc.bean.pojo.DrataViaLesson;
import com.dratavia.abc.bean.pojo.Scene;
import com.dratavia.abc.service.ServiceHolder;
import com.dratavia.drive.DriveAction;
import com.dratavia.engine.ActionRequest;
import com.dratavia.presenter.ClassroomPresenter;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the course script how a game action went: calls the action's judge function with (actionID, resourceID,
 * result type, info, retries, room value) and plays the feedback scene it returns as a one-scene lesson. The caller
 * finishes the action itself.
 */
public class ActionReporter {

  public void report(DriveAction driveAction, Action action, ClassroomPresenter presenter, String resourceID, String actionID,
                     String type, String info, int retryTimes, int roomId) {
    V8 runtime = presenter.getRuntime();
    // Nothing to report without a runtime or a judge function name; the call returns silently.
    if (runtime == null || action.detail == null || action.detail.judgeFunction == null) return;
    // Pushed in the order the judge function receives them: actionID, resourceID, type, info,
    // retries, room value.
    V8Array args = new V8Array(runtime).push(actionID).push(resourceID).push(type).push(info).push(retryTimes).push(roomId);
    String result;
    try {
      result = runtime.executeStringFunction(action.detail.judgeFunction, args);
    } catch (RuntimeException e) {
      // A failing script call is dropped: no feedback scene plays.
      return;
    } finally {
      // The argument array is released on every path, including the early return.
      args.release();
    }
    Scene scene = result == null ? null : new Gson().fromJson(result, Scene.class);
    // A scene with no timeline links has nothing to play.
    if (scene == null || scene.timeline == null || scene.timeline.links == null || scene.timeline.links.isEmpty()) return;
    // Per-action index keeps feedback scenes for different actions apart.
    scene.sceneIndex = "_fake_for_report_" + actionID;
    List<Scene> scenes = new ArrayList<>();
    scenes.add(scene);
    DrataViaLesson lesson = new DrataViaLesson();
    lesson.sceneList = scenes;
    lesson.sceneCount = 1;
    ActionRequest main = presenter.getActionRequest();
    ActionRequest request = new ActionRequest(presenter, getClass().getSimpleName());
    // Registered with ServiceHolder, so pauseCourse's stopAll also stops this feedback run.
    ServiceHolder.Companion.getInstance().register(request);
    // Copies every listener from the main runner so the feedback scene drives the same panes.
    request.setActionListener(main.getActionListener());
    request.setDelegate(main.getDelegate());
    request.setObserver(main.getObserver());
    request.setHandler(main.getHandler());
    request.setExtraListener(main.getExtraListener());
    request.play(lesson, null);
  }
}
