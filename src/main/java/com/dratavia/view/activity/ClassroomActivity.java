/*
 * Runs a lesson screen. It reads the course JSON from the launching intent, hands the Course to
 * the presenter, then adds four fragments that share that presenter, subscribes to star events on
 * the bus and starts the play/pause Lottie animation. The presenter drives the screen through
 * showData, which loads the lesson background with Glide, and through showResumeDialog. Lesson
 * progress is written to SPUtils under a key built from the course id whenever the activity pauses
 * or the leave dialog's callback runs. The Lottie view's tag holds the play or pause state, which
 * changePlayState toggles and announces with a VideoPauseEvent.
 */
package com.dratavia.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import io.reactivex.functions.Consumer;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.orhanobut.logger.Logger;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.Gson;
import com.dratavia.R;
import com.dratavia.abc.dialog.DialogHelper;
import com.dratavia.abc.utils.DownloadPaths;
import com.dratavia.presenter.BasePresenter;
import com.dratavia.presenter.ClassroomPresenter;
import com.dratavia.model.pojo.Course;
import com.dratavia.abc.bean.pojo.DrataViaLesson;
import com.dratavia.rx.MicroEvent;
import com.dratavia.rx.RxBus;
import com.dratavia.rx.StarClassroomEvent;
import com.dratavia.rx.VideoPauseEvent;
import com.dratavia.view.ClassroomView;
import com.dratavia.view.fragment.BlackboardFragment;
import com.dratavia.view.fragment.StarFragment;
import com.dratavia.view.fragment.StudentFragment;
import com.dratavia.view.fragment.TeacherFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class ClassroomActivity extends BaseActivity<DrataViaLesson> implements ClassroomView {

  private TeacherFragment teacherFragment;
  private StudentFragment studentFragment;
  private StarFragment starFragment;
  private BlackboardFragment blackboardFragment;
  private RelativeLayout animLayout;
  private LottieAnimationView lottieView;
  private SimpleExoPlayer exoPlayer;

  private void initFragments() {
    animLayout = findViewById(R.id.rl_Anim);
    teacherFragment = (TeacherFragment) Fragment.instantiate(this,
            TeacherFragment.class.getCanonicalName());
    studentFragment = (StudentFragment) Fragment.instantiate(this,
            StudentFragment.class.getCanonicalName());
    starFragment = (StarFragment) Fragment.instantiate(this,
            StarFragment.class.getCanonicalName());
    blackboardFragment = (BlackboardFragment) Fragment.instantiate(this,
            BlackboardFragment.class.getCanonicalName());
    // Every fragment gets the same presenter instance created in BaseActivity.onCreate, so this
    // must run after super.onCreate.
    teacherFragment.setPresenter(presenter);
    studentFragment.setPresenter(presenter);
    starFragment.setPresenter(presenter);
    blackboardFragment.setPresenter(presenter);

    // One transaction places each fragment into its container. commit schedules the transaction
    // rather than running it at once.
    getSupportFragmentManager().beginTransaction()
            .add(R.id.teacher, teacherFragment)
            .add(R.id.student, studentFragment)
            .add(R.id.blackboard, blackboardFragment)
            .add(R.id.star, starFragment)
            .commit();
  }

  private void initLottieView() {
    lottieView = findViewById(R.id.lottieview);
    // The tag starts as play to match the play animation loaded below, and changePlayState reads
    // it to decide the next state.
    lottieView.setTag("play");
    // The composition loads from assets asynchronously, so the animation starts only once the
    // listener fires.
    LottieComposition.Factory.fromAssetFileName(this, "pause/play.json", new OnCompositionLoadedListener() {
      @Override
      public void onCompositionLoaded(@Nullable LottieComposition composition) {
        lottieView.setComposition(composition);
        lottieView.playAnimation();

      }
    });
  }


  @Override
  public void showLoading() {

  }

  @Override
  public void hideLoading() {

  }

  @Override
  public void showError(String msg) {

  }

  private void subscribeStarEvents() {
    // A raw Consumer is registered, so accept receives a plain Object and casts it to
    // StarClassroomEvent before handling it.
    RxBus.getDefault().doSubscribe(StarClassroomEvent.class, new Consumer() {
      public void onStarEvent(StarClassroomEvent event) {
        // The stored starNum preference, defaulting to 0, gates this block. At values 0 through 4
        // the animation layout is shown centered and the event's distances are logged. At 5 or
        // more the event is ignored.
        if (SPUtils.getInstance().getInt("starNum", 0) < 5) {
            animLayout.setVisibility(View.VISIBLE);
          animLayout.setGravity(Gravity.CENTER);
          int starNum = event.getStarNum();
          int clasX = event.getDistanceX();
          int clasY = event.getDistanceY();
          Log.e("stu_clasX:", clasX + "");
          Log.e("stu_clasY:", clasY + "");
        }
      }

      @Override
      public void accept(Object o) {
        onStarEvent((StarClassroomEvent) o);
      }
    });
  }

  @Override
  public void showData(DrataViaLesson lesson) {
    // The URL is the course's resource base, then resource/, then the background id. For example,
    // base B and id 12 give B + resource/12.
    String url = DownloadPaths.INSTANCE.getResourceBase(((ClassroomPresenter) presenter).getCourseId()) + "resource/" + lesson.background.resourceID;
    Logger.d(url);
    Glide.with(this)
        .load(url)
        .into(new SimpleTarget<Drawable>() {
          @Override
          public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            findViewById(R.id.classroom).setBackground(resource);
          }
        });
  }

  @Override
  public void showResumeDialog(DrataViaLesson lesson, int currentLesson) {
    // The first callback passes index 0 to resumeLesson and the second passes currentLesson, both
    // with the same lesson.
    DialogHelper.showDialog(this, "上课提示", "系统检测到您上次中断了课程，是否继续上课?", "继续上课", "从头开始", new Function2<DialogInterface, Integer, Unit>() {
      @Override
      public Unit invoke(DialogInterface dialogInterface, Integer integer) {
        ((ClassroomPresenter) presenter).resumeLesson(lesson, 0);
        return Unit.INSTANCE;
      }
    }, new Function2<DialogInterface, Integer, Unit>() {
      @Override
      public Unit invoke(DialogInterface dialogInterface, Integer integer) {
        ((ClassroomPresenter) presenter).resumeLesson(lesson, currentLesson);
        return Unit.INSTANCE;
      }
    });
  }

  @Override
  public void onPlayStateChanged(boolean playing) {

  }


  @Override
  public void onLessonFinished() {

  }

  @NonNull
  @Override
  protected BasePresenter createPresenter() {
    return new ClassroomPresenter();
  }

  @Override
  public int getLessonIndex() {
    // Always reports 0, whatever the presenter's current lesson is.
    return 0;
  }

  @Override
  public void onBackPressed() {
    // Only the first callback acts. It saves progress, releases the player if one exists, resets
    // the starSubject preference to 0 and finishes. The second callback is null.
    DialogHelper.showDialog(this, "确认退出", "课程还未结束，完成课程可领取神秘礼物哦。确定要退出？", "继续", "退出", new Function2<DialogInterface, Integer, Unit>() {
      @Override
      public Unit invoke(DialogInterface dialogInterface, Integer integer) {
        saveLessonState();
        com.cjz.clog.CLog.log("stu", "back");
        if (exoPlayer != null) {
          exoPlayer.stop();
          exoPlayer.release();
          // Nulling the field keeps onPause from stopping or releasing the same player a second
          // time.
          exoPlayer = null;
        }
        SPUtils.getInstance().put("starSubject", 0);
        finish();
        return Unit.INSTANCE;
      }
    }, null);
  }



  // Remembers the lesson progress of the current course
  private void saveLessonState() {
    // The key is i followed by the course id, so course 42 gives i42. The stored value is the
    // presenter's current lesson index and overwrites any earlier one.
    String courseKey = "i" + ((ClassroomPresenter) presenter).getCourseId();
    int currentLesson = ((ClassroomPresenter) presenter).getLessonState().getCurrentIndex();
    SPUtils.getInstance().put(courseKey, currentLesson);
  }

  @Override
  public long getCurrentPosition() {
    // Always reports position 0.
    return 0;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_classroom);

    com.cjz.clog.CLog.log("开始上课");
    Intent intent = getIntent();

    // Without a course extra there is nothing to load, so the activity finishes before any
    // fragment or subscription is set up.
    if (intent.hasExtra("course")) {
      String courseString = intent.getStringExtra("course");
      Course course = new Gson().fromJson(courseString, Course.class);
      ((ClassroomPresenter) presenter).loadCourse(course);
      initFragments();
      subscribeStarEvents();
      initLottieView();

    } else {
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    // Bus subscriptions are removed by event class, including the star subscriber, which reaches
    // this activity through animLayout.
    RxBus.getDefault().unSubscribe(StarClassroomEvent.class);
    RxBus.getDefault().unSubscribe(MicroEvent.class);
    // Clearing the background drops the drawable Glide set in showData.
    findViewById(R.id.classroom).setBackground(null);
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    // The player is released and progress is saved each time the activity leaves the foreground,
    // not only when it is destroyed.
    if (exoPlayer != null) {
      exoPlayer.stop();
      exoPlayer.release();
      exoPlayer = null;
    }
    saveLessonState();
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }


  public void changePlayState(View view) {

    // A null tag leaves everything unchanged. Otherwise play switches to pause, and pause switches
    // back to play.
    if (lottieView.getTag() != null){
        if (lottieView.getTag().equals("play")){
            LottieComposition.Factory.fromAssetFileName(this, "pause/pause.json", new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(@Nullable LottieComposition composition) {
                    lottieView.setComposition(composition);
                    lottieView.playAnimation();

                }
            });
            // true is posted when switching to the pause state and false when switching back. The
            // tag flips right away, before the new animation has loaded.
            RxBus.getDefault().post(new VideoPauseEvent(true));

            lottieView.setTag("pause");
        }
        else if (lottieView.getTag().equals("pause")){
            LottieComposition.Factory.fromAssetFileName(this, "pause/play.json", new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(@Nullable LottieComposition composition) {
                    lottieView.setComposition(composition);
                    lottieView.playAnimation();

                }
            });
            RxBus.getDefault().post(new VideoPauseEvent(false));

            lottieView.setTag("play");
        }
    }

  }
}
