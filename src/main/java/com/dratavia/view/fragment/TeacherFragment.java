/*
 * Plays the teacher's videos and runs timelines that JavaScript builds, for actions the
 * presenter's runner routes to this pane. onCreateView puts a fresh PlayerView under the layout,
 * replaces any earlier player and subscribes to pause events. handleAction then either calls a JS
 * function through the presenter's V8 runtime and plays the returned timeline on a nested
 * LessonRunner, or prepares and starts a video whose end finishes the action. Other action types
 * finish at once. Pause events and onPause hold playback, and onDestroy releases the player and
 * the pause subscription.
 */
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

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.eclipsesource.v8.V8Array;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.dratavia.R;
import com.dratavia.abc.service.ServiceHolder;
import com.dratavia.abc.room.NewRoomActivity;
import com.dratavia.engine.CourseEngine;
import com.dratavia.abc.bean.pojo.Action;
import com.dratavia.abc.bean.pojo.DrataViaLesson;
import com.dratavia.abc.bean.pojo.Scene;
import com.dratavia.abc.bean.pojo.Timeline;
import com.dratavia.drive.DriveAction;
import com.dratavia.runner.LessonRunner;
import com.dratavia.rx.RxBus;
import com.dratavia.rx.VideoPauseEvent;

import java.util.ArrayList;
import java.util.List;

public class TeacherFragment extends BaseFragment {

    /**
     * The parent passed to onCreateView; initViews finds videoCover by searching it after the
     * inflated layout has been added.
     */
    private ViewGroup container;
    /**
     * Hidden as soon as a player callback reports playWhenReady; nothing here makes it visible
     * again.
     */
    private ImageView videoCover;
    private SimpleExoPlayer player;
    private PlayerView playerView;
    private DataSource.Factory dataSourceFactory;
    private ConcatenatingMediaSource mediaSource;
    private Player.EventListener videoListener;
    /**
     * Kept so a repeated onCreateView can drop the old pause subscription before adding one, and
     * onDestroy can drop the last.
     */
    private Disposable pauseDisposable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher, container, false);
        this.container = container;
        // The PlayerView goes in at index 0, drawn below the layout's own children, so videoCover
        // covers it until playback hides the cover.
        playerView = new PlayerView(inflater.getContext());
        ((ViewGroup) view).addView(playerView, 0);
        // Only onDestroy releases the player, so a recreated view can meet the player made for an
        // earlier view of this fragment. That player is released before initPlayer replaces it.
        if (player != null) {
            player.release();
        }
        initPlayer();
        subscribePauseEvents();
        return view;
    }

    private void initPlayer() {
        // The track selector chooses tracks adaptively using a bandwidth meter. A second meter
        // goes to the data source factory, whose user agent is built from the context and the
        // given name.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(getContext(), trackSelector);
        playerView.setPlayer(player);
        DefaultBandwidthMeter bandwidthMeter1 = new DefaultBandwidthMeter();
        dataSourceFactory = new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), "dratavia"), bandwidthMeter1);
        mediaSource = new ConcatenatingMediaSource();
    }

    @Override
    protected void initViews() {
        this.videoCover = container.findViewById(R.id.videoCover);
    }

    @Override
    protected void handleAction(DriveAction driveAction, Action action) {
        switch (action.actionType) {
            case "GetTimelineByCallFunction_Native_":
                // The arguments array lives in the presenter's V8 runtime; the action's params are
                // its single element, and the named function must return a string.
                V8Array args = new V8Array(((CourseEngine) presenter).getRuntime());
                args.push(action.detail.params);
                String resultFromJS = ((CourseEngine) presenter).getRuntime().executeStringFunction(action.detail.function, args);
                args.release();
                com.cjz.clog.CLog.log("CourseEngine", "js back :" + resultFromJS);
                // Logs only the result's length, which is what the branch below tests.
                Log.e("resultFromJS:", "" + resultFromJS.length() + "-");
                // A two-character result carries no timeline and finishes the action directly
                if (resultFromJS.length() != 2) {
                    // Gson maps the JS string onto Timeline, which becomes the only scene of a
                    // throwaway lesson.
                    Timeline timeline = new com.google.gson.Gson().fromJson(resultFromJS, Timeline.class);
                    DrataViaLesson lesson = new DrataViaLesson();
                    Scene scene = new Scene();
                    scene.sceneIndex = "_fake_for_GetTimelineByCallFunction_Native_";
                    scene.timeline = timeline;
                    List<Scene> scenes = new ArrayList<>();
                    scenes.add(scene);
                    lesson.sceneList = scenes;
                    lesson.sceneCount = 1;
                    // The nested runner runs on the outer runner's engine, takes this class's
                    // name, and is registered with ServiceHolder before it starts.
                    LessonRunner request = new LessonRunner(
                            ((CourseEngine) presenter).getRunner().getEngine(),
                            getClass().getSimpleName()
                    );
                    ServiceHolder.Companion.getInstance().register(request);
                    // The outer runner's four listeners are shared, so the nested timeline's
                    // actions reach the same panes as the outer lesson.
                    request.setExtraListener(((CourseEngine) presenter).getRunner().getExtraListener());
                    request.setStarListener(((CourseEngine) presenter).getRunner().getStarListener());
                    request.setStudentListener(((CourseEngine) presenter).getRunner().getStudentListener());
                    request.setTeacherListener(((CourseEngine) presenter).getRunner().getTeacherListener());
                    // The action finishes only when the nested lesson does, so the outer runner
                    // waits for it.
                    request.start(lesson, new LessonRunner.OnFinishListener() {
                        @Override
                        public void onFinish() {
                            action.isFinished = true;
                            driveAction.callback.onActionFinished(action);
                        }
                    });
                    args.release();
                    // This break ends the case only when a timeline was run; a two-character
                    // result leaves the if and falls into default.
                    break;
                }
                args.release();
            // Case labels match regardless of their order, so PlayVideo_ still reaches its case
            // below; default serves unmatched types and the fallthrough above.
            default:
                action.isFinished = true;
                driveAction.callback.onActionFinished(action);
                break;
            case "PlayVideo_":
                // Without a context the fragment is detached: nothing is prepared and the action
                // is left unfinished.
                if (getContext() == null) {
                    return;
                }
                // After onDestroy the player is null, so it is rebuilt on the existing PlayerView.
                if (player == null) {
                    initPlayer();
                }
                String videoUrl = action.detail.url;
                // A new source from the action's url; prepare swaps out whatever was loaded
                // before.
                ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(videoUrl));
                player.prepare(mediaSource);
                // The old listener holds the previous action, so removing it keeps an earlier
                // action from being finished by this video's end.
                if (videoListener != null) {
                    player.removeListener(videoListener);
                }
                videoListener = new Player.EventListener() {
                    @Override
                    public void onRepeatModeChanged(int repeatMode) {

                    }

                    @Override
                    public void onLoadingChanged(boolean isLoading) {

                    }

                    @Override
                    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                    }

                    @Override
                    public void onPositionDiscontinuity(int reason) {

                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {

                    }

                    @Override
                    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                    }

                    @Override
                    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                    }

                    @Override
                    public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, Object manifest, int reason) {

                    }

                    @Override
                    public void onSeekProcessed() {

                    }

                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        // State codes are logged under PlaybackStateCompat labels; state 4 finishes the action
                        switch (playbackState) {
                            case 8:
                                Log.i("TeacherFragment", "PlaybackStateCompat.STATE_CONNECTING" + player.getCurrentPosition());
                                break;
                            case Player.STATE_ENDED:
                                Log.i("TeacherFragment", "PlaybackStateCompat.STATE_FAST_FORWARDING" + player.getCurrentPosition());
                                action.isFinished = true;
                                driveAction.callback.onActionFinished(action);
                                break;
                            case Player.STATE_READY:
                                Log.i("TeacherFragment", "PlaybackStateCompat.STATE_PLAYING" + player.getCurrentPosition());
                                break;
                        }
                        // Any state change while set to play hides the cover, so the first
                        // callback after setPlayWhenReady(true) removes it.
                        if (playWhenReady) {
                            Log.i("TeacherFragment", "playWhenReady" + player.getCurrentPosition());
                            videoCover.setVisibility(View.GONE);
                        }
                        if (playbackState == 5) {
                            Log.e("stu_rewding", "stu_rewining");
                        }

                    }
                };
                player.addListener(videoListener);
                // Playback starts once the prepared source is ready; the ended state then finishes
                // the action through the listener above.
                player.setPlayWhenReady(true);
                break;

        }
    }

    /**
     * Registers this pane as the runner's teacher listener; onEmpty does nothing.
     */
    @Override
    public void subscribeActions() {
        ((CourseEngine) presenter).getRunner().setTeacherListener(new ActionListener() {
            @Override
            public void onAction(DriveAction driveAction, Action action) {
                handleAction(driveAction, action);
            }

            @Override
            public void onEmpty() {

            }
        });
    }

    private void subscribePauseEvents() {
        if (pauseDisposable != null) pauseDisposable.dispose();
        pauseDisposable = RxBus.getDefault().doSubscribe(VideoPauseEvent.class, new Consumer() {
            public void onPauseEvent(VideoPauseEvent event) {
                Log.e("stu_pause:", event.isPause() + "");
                // Both branches do nothing without a player. Pause stops playing only when it is set to play,
                // and resume starts it only when it is not.
                if (event.isPause()) {
                    if (player != null && player.getPlayWhenReady()) {
                        player.setPlayWhenReady(false);
                    }
                } else {
                    if (player != null && !player.getPlayWhenReady()) {
                        player.setPlayWhenReady(true);
                    }
                }
            }

            @Override
            public void accept(Object o) {
                // accept takes a plain Object, so it casts before dispatching to onPauseEvent.
                onPauseEvent((VideoPauseEvent) o);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and releases the player, then nulls it so a later PlayVideo_ builds a new one
        // through initPlayer.
        if (pauseDisposable != null) pauseDisposable.dispose();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        com.orhanobut.logger.Logger.d("Pause");
        // Under NewRoomActivity the player stops only while that activity reports isPlaying; under any other host
        // (ClassroomActivity) it always stops.
        if ((!(getActivity() instanceof NewRoomActivity) || ((NewRoomActivity) getActivity()).isPlaying()) && player != null) {
            player.setPlayWhenReady(false);
        }
    }
}
