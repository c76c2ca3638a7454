package com.dratavia.view.fragment;

import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import c.a.d.d_2;

import com.eclipsesource.v8.V8Array;
import com.google.android.exoplayer2.ag;
import com.google.android.exoplayer2.ah;
import com.google.android.exoplayer2.h_2;
import com.google.android.exoplayer2.k_2;
import com.google.android.exoplayer2.r.g;
import com.google.android.exoplayer2.r.k;
import com.google.android.exoplayer2.r.m;
import com.google.android.exoplayer2.s.z;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.e_2;
import com.google.android.exoplayer2.source.i;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.f_2;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.x;
import com.dratavia.R;
import com.dratavia.abc.manager.RunnerManager;
import com.dratavia.abc.room.NewRoomActivity;
import com.dratavia.engine.CourseEngine;
import com.dratavia.model.pojo.Action;
import com.dratavia.model.pojo.DrataViaLesson;
import com.dratavia.model.pojo.Scene;
import com.dratavia.model.pojo.Timeline;
import com.dratavia.runner.ActionContext;
import com.dratavia.runner.LessonRunner;
import com.dratavia.rx.RxBus;
import com.dratavia.rx.VideoPauseEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays teacher videos and runs timelines returned from the JS runtime. Both of these action types
 * finish later, from callbacks.
 */
public class TeacherFragment extends BaseFragment {

    private ViewGroup container;
    private ImageView videoCover;
    private ag player;
    private PlayerView playerView;
    private g.a_2 dataSourceFactory;
    private e_2 mediaSource;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher, container, false);
        this.container = container;
        // The player is built with the view and rebuilt by PlayVideo_ if onDestroy has cleared it.
        initPlayer();
        subscribePauseEvents();
        return view;
    }

    private void initPlayer() {
        k bandwidthMeter = new k();
        com.google.android.exoplayer2.trackselection.a_2.a_3 adaptiveTrackSelectionFactory =
                new com.google.android.exoplayer2.trackselection.a_2.a_3(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);
        player = k_2.a(getContext(), trackSelector);
        playerView.setPlayer(player);
        k bandwidthMeter1 = new k();
        dataSourceFactory = new m(getContext(), z.a(getContext(), "dratavia"), bandwidthMeter1);
        mediaSource = new e_2();
    }

    @Override
    protected void initViews() {
        this.videoCover = container.findViewById(R.id.videoCover);
    }

    @Override
    protected void handleAction(ActionContext b, Action action) {
        switch (action.actionType) {
            case "GetTimelineByCallFunction_Native_":
                V8Array args = new V8Array(((CourseEngine) presenter).getRuntime());
                args.push(action.detail.params);
                // Runs the named JS function in the engine's runtime with the action params as its
                // only argument.
                String resultFromJS = ((CourseEngine) presenter).getRuntime().executeStringFunction(action.detail.function, args);
                com.cjz.clog.a_2.a("CourseEngine", "js back :" + resultFromJS);
                Log.e("resultFromJS:", "" + resultFromJS.length() + "-");
                // A two-character result carries no timeline and finishes the action directly
                if (resultFromJS.length() != 2) {
                    Timeline timeline = new com.google.a.e_2().a(resultFromJS, Timeline.class);
                    DrataViaLesson lesson = new DrataViaLesson();
                    Scene scene = new Scene();
                    scene.sceneIndex = "_fake_for_GetTimelineByCallFunction_Native_";
                    scene.timeline = timeline;
                    List<Scene> scenes = new ArrayList<>();
                    scenes.add(scene);
                    lesson.sceneList = scenes;
                    lesson.sceneCount = 1;
                    // This runner takes its engine from the main runner and shares its four
                    // listeners, so actions in the JS-built timeline reach the same fragments.
                    LessonRunner request = new LessonRunner(
                            ((CourseEngine) presenter).getRunner().getEngine(),
                            getClass().getSimpleName()
                    );
                    RunnerManager.Companion.getInstance().add(request);
                    request.setExtraListener(((CourseEngine) presenter).getRunner().getExtraListener());
                    request.setStarListener(((CourseEngine) presenter).getRunner().getStarListener());
                    request.setStudentListener(((CourseEngine) presenter).getRunner().getStudentListener());
                    request.setTeacherListener(((CourseEngine) presenter).getRunner().getTeacherListener());
                    request.start(lesson, new LessonRunner.OnFinishListener() {
                        @Override
                        public void onFinish() {
                            // The native call is reported finished only when the generated
                            // timeline has run to the end.
                            action.isFinished = true;
                            b.callback.onActionDone(action);
                        }
                    });
                    // args is released on both paths. The two-character path releases it below and
                    // then falls through into default, which finishes the action.
                    args.release();
                    break;
                }
                args.release();
            // default must stay directly after the timeline case for that fall-through. Case order
            // does not affect matching, so PlayVideo_ can sit after it.
            default:
                action.isFinished = true;
                b.callback.onActionDone(action);
                break;
            case "PlayVideo_":
                // Without a context the action returns without being finished.
                if (getContext() == null) {
                    return;
                }
                if (player == null) {
                    initPlayer();
                }
                String videoUrl = action.detail.url;
                // This local shadows the mediaSource field of the same name.
                i mediaSource = new i.a_2(dataSourceFactory)
                        .a(Uri.parse(videoUrl));
                player.a(mediaSource);
                player.a(new com.google.android.exoplayer2.z.b_2() {
                    @Override
                    public void a_(int i) {

                    }

                    @Override
                    public void a(boolean b) {

                    }

                    @Override
                    public void b(boolean b) {

                    }

                    @Override
                    public void b(int i) {

                    }

                    @Override
                    public void a(h_2 error) {

                    }

                    @Override
                    public void a(x x) {

                    }

                    @Override
                    public void a(TrackGroupArray trackGroups, f_2 trackSelections) {

                    }

                    @Override
                    public void a(ah timeline, Object object, int arg2) {

                    }

                    @Override
                    public void a() {

                    }

                    @Override
                    public void a(boolean playWhenReady, int playbackState) {
                        // State codes are logged under PlaybackStateCompat labels; state 4 finishes the action
                        switch (playbackState) {
                            case 8:
                                Log.i("TeacherFragment", "PlaybackStateCompat.STATE_CONNECTING" + player.o());
                                break;
                            case 4:
                                Log.i("TeacherFragment", "PlaybackStateCompat.STATE_FAST_FORWARDING" + player.o());
                                // Only state 4 reports the video action finished. The other states
                                // are only logged.
                                action.isFinished = true;
                                b.callback.onActionDone(action);
                                break;
                            case 3:
                                Log.i("TeacherFragment", "PlaybackStateCompat.STATE_PLAYING" + player.o());
                                break;
                        }
                        if (playWhenReady) {
                            Log.i("TeacherFragment", "playWhenReady" + player.o());
                            // The cover stays until a state change arrives with playWhenReady set.
                            videoCover.setVisibility(View.GONE);
                        }
                        if (playbackState == 5) {
                            Log.e("stu_rewding", "stu_rewining");
                        }

                    }
                });
                // The action stays open after this call and finishes from the state listener.
                player.a(true);
                break;

        }
    }

    @Override
    public void subscribeActions() {
        ((CourseEngine) presenter).getRunner().setTeacherListener(new ActionListener() {
            @Override
            public void onAction(ActionContext b, Action action) {
                handleAction(b, action);
            }

            @Override
            public void onEmpty() {

            }
        });
    }

    private void subscribePauseEvents() {
        RxBus.getDefault().doSubscribe(VideoPauseEvent.class, new d_2() {
            public void onPauseEvent(VideoPauseEvent event) {
                Log.e("stu_pause:", event.isPause() + "");
                // Both branches do nothing without a player. Pause calls a(false) only when e() is
                // true, and resume calls a(true) only when it is false.
                if (event.isPause()) {
                    if (player != null && player.e()) {
                        player.a(false);
                    }
                } else {
                    if (player != null && !player.e()) {
                        player.a(true);
                    }
                }
            }

            @Override
            public void accept(Object o) {
                onPauseEvent((VideoPauseEvent) o);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing and clearing the player lets a later PlayVideo_ build a new one through
        // initPlayer.
        if (player != null) {
            player.j();
            player.i();
            player = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        com.c.a.f_2.c("Pause");
        // Requires the host to be NewRoomActivity. The player gets a(false) only while that
        // activity reports isPlaying.
        if (((NewRoomActivity) getActivity()).isPlaying() && player != null) {
            player.a(false);
        }
    }
}
