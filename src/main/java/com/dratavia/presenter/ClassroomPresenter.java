/*
 * Loads one course's lesson and script, plays its scenes through the main runner, and saves
 * progress after each scene. loadCourse must run first: it sets course, runtime and runner fields
 * that most other methods read. Progress runs through sceneProgress and lessonFinished, which the
 * runner triggers via main-thread posts. pauseCourse, resumeCourse and detachView stop or restart
 * the runner from currentScene. The lesson comes from the course folder when present, otherwise
 * from its URL.
 */
package com.dratavia.presenter;

import android.os.Handler;
import android.os.Looper;

import settings.AppSettings;
import com.dratavia.abc.api.ApiClient;
import com.dratavia.abc.bean.pojo.DrataViaLesson;
import com.dratavia.abc.service.ServiceHolder;
import com.dratavia.abc.utils.DownloadPaths;
import com.dratavia.abc.utils.SharedPrefs;
import com.dratavia.engine.ActionRequest;
import com.dratavia.engine.CourseEngine;
import com.dratavia.model.pojo.Course;
import com.dratavia.runner.LessonRunner;
import com.dratavia.view.ClassroomView;
import com.eclipsesource.v8.V8;
import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs one course in a classroom screen: loads its lesson (the course's own folder, else its URL) and its script,
 * offers to resume at the saved scene, plays the scenes through the main runner and keeps the progress
 * ("0|scene|stars|start time") under courseProgress().
 */
public class ClassroomPresenter extends BasePresenter implements CourseEngine {
  /**
   * Main-looper handler so the runner's callbacks reach the view on the main thread, whatever
   * thread the runner reports from.
   */
  private final Handler main = new Handler(Looper.getMainLooper());
  private final LessonRunner runner = new LessonRunner(this, "course") {
    @Override
    public void onSceneProgress(int current, int total) {
      main.post(() -> sceneProgress(current, total));
    }

    @Override
    public void onLessonFinished() {
      // Runs the base finish handling before posting lessonFinished, which marks the course
      // finished and resets its saved progress.
      super.onLessonFinished();
      main.post(ClassroomPresenter.this::lessonFinished);
    }
  };
  private Course course;
  private V8 runtime;
  private DrataViaLesson lesson;
  private boolean finished;
  private int currentScene;

  public void loadCourse(Course course) {
    this.course = course;
    // Runner gets the course id and a fresh V8 runtime before any loading, so the script and judge
    // calls share one runtime.
    runner.courseId = course.cid;
    runtime = V8.createV8Runtime();
    runner.runtime = runtime;
    File script = new File(DownloadPaths.INSTANCE.getCoursePath(course.cid) + "Interaction_Info.mdl");
    File local = new File(DownloadPaths.INSTANCE.getCoursePath(course.cid) + "lesson.json");
    disposables.add(Observable.fromCallable(() -> {
          // A local lesson.json wins over the network; when it is missing, fetch is called, and
          // its failure lands in the error callback.
          String json = local.isFile() ? new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8) : fetch(course.url);
          return new Gson().fromJson(json, DrataViaLesson.class);
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(lesson -> {
          if (view == null) return;
          // The course script runs before play starts, so its functions already exist when scenes
          // or ActionReporter call them.
          if (script.isFile()) runtime.executeScript(new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8));
          this.lesson = lesson;
          view.showData(lesson);
          ((ClassroomView) view).showLesson(lesson);
          int scene = savedScene();
          // Saved scene 0 (or no saved value) starts at once from scene 0; any later scene asks
          // the view whether to resume there.
          if (scene > 0) ((ClassroomView) view).showResumeDialog(lesson, scene);
          else resumeLesson(lesson, 0);
        }, e -> {
          if (view == null) return;
          view.showError(e.getMessage());
          ((ClassroomView) view).showNetworkError();
        }));
  }

  /**
   * Blocking call, run on the io thread by loadCourse; a non-2xx code throws, and
   * try-with-resources closes the response either way.
   */
  private static String fetch(String url) throws Exception {
    try (Response response = ApiClient.INSTANCE.getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
      if (!response.isSuccessful()) throw new IllegalStateException("lesson " + response.code());
      return response.body().string();
    }
  }

  private int savedScene() {
    String saved = SharedPrefs.getString(courseProgress());
    // Reads field 1 of "0|scene|stars|start": "0|3|2|0" gives 3. A missing or empty value gives 0.
    return saved == null || saved.isEmpty() ? 0 : Integer.parseInt(saved.split("\\|")[1]);
  }

  public void resumeLesson(DrataViaLesson lesson, int scene) {
    this.lesson = lesson;
    // Clears finished so resumeCourse works again after a replay.
    currentScene = scene;
    finished = false;
    runner.play(lesson, scene, null);
  }

  public void startLesson(DrataViaLesson lesson, int scene) {
    resumeLesson(lesson, scene);
  }

  /** Stops the scenes and every nested runner; resumeCourse plays on from the scene that was running. */
  public void pauseCourse() {
    // Index is read before stop, so resumeCourse restarts at the scene that was running.
    currentScene = runner.getCurrentIndex();
    runner.stop();
    ServiceHolder.getInstance().stopAll();
  }

  public void resumeCourse() {
    // Does nothing before a lesson is loaded or after it finished.
    if (lesson != null && !finished) resumeLesson(lesson, currentScene);
  }

  public void refresh() {
    // Order matters: stop scenes, let the view rebuild its fragments, then replay from the saved
    // scene.
    pauseCourse();
    if (view != null) ((ClassroomView) view).refreshFragments();
    resumeCourse();
  }

  private void sceneProgress(int current, int total) {
    // current is 1-based: scene 4 of 10 shows "4/10" and stores "0|3|stars|start", which
    // savedScene later reads as 3.
    currentScene = current - 1;
    if (view == null) return;
    ClassroomView v = (ClassroomView) view;
    v.setSceneProgress(current + "/" + total);
    SharedPrefs.putString(courseProgress(), "0|" + currentScene + "|" + v.getStarCount() + "|" + v.getStartTime());
  }

  private void lessonFinished() {
    finished = true;
    // Resetting to zeros makes the next open start at scene 0 without a resume dialog.
    SharedPrefs.putString(courseProgress(), "0|0|0|0");
    if (view == null) return;
    ((ClassroomView) view).onLessonFinished();
    ((ClassroomView) view).reportCourseFinished();
  }

  public boolean canFinish() {
    return finished;
  }

  public String courseProgress() {
    // Per-user, per-course key; getCourseId reads course, so this needs loadCourse to have run.
    return AppSettings.getUserId() + "courseProgress" + getCourseId();
  }

  public Course getCourse() {
    return course;
  }

  public String getCourseId() {
    return course.cid;
  }

  public int getCurrentScene() {
    return currentScene;
  }

  public void setCurrentScene(int currentScene) {
    this.currentScene = currentScene;
  }

  /**
   * This getter and the next two return the same runner under different names.
   */
  public ActionRequest getLessonState() {
    return runner;
  }

  public ActionRequest getActionRequest() {
    return runner;
  }

  public ActionRequest getCourseEngine() {
    return runner;
  }

  @Override
  public LessonRunner getRunner() {
    return runner;
  }

  @Override
  public V8 getRuntime() {
    return runtime;
  }

  @Override
  public void detachView() {
    // Stops playback before releasing the runtime the runner uses; release(false) frees it without
    // a leak report, then super clears loads and the view.
    pauseCourse();
    if (runtime != null) runtime.release(false);
    runtime = null;
    super.detachView();
  }

  /** The last value the blackboard's choose-words judge call hands the course script; this classroom keeps no such count, so 0. */
  public int scriptParam;
}
