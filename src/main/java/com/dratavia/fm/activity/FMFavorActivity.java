/*
 * Shows the user's favourite FM songs and drives their playback through a bound MediaService.
 * onCreate requests the first ten favourites; an empty result shows a placeholder, otherwise the
 * views are set up, the service is bound and the list is shown. A row click prepares and plays
 * that song through the binder, starts the progress ticker and marks the row as playing. The play
 * button's tag (1 while playing, null while paused) and the cycle button's tag (null for list
 * cycle, 1 for single cycle) hold the UI state that onClick toggles.
 */
package com.dratavia.fm.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.dratavia.R;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.bean.FmFavorList;
import com.dratavia.abc.bean.Songs;
import com.dratavia.fm.adapter.FMPlayAdapter;
import com.dratavia.fm.service.MediaService;

import java.util.List;

public class FMFavorActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private FMPlayAdapter adapter;
    private ImageView cycleButton, playButton, previousButton, nextButton, playImage;
    private LottieAnimationView animView;
    private TextView progressName;
    private SeekBar seekBar;
    private RelativeLayout backLayout, progressLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private Handler handler = new Handler();
    private MediaService.MediaBinder mediaBinder;
    private Intent serviceIntent;
    /**
     * currentIndex is the position last clicked in the list; progress is the next value the ticker
     * writes to the seek bar.
     */
    private int currentIndex, duration, progress;
    private String cycleMode = "listCycle";
    private List<Songs> songs;
    /**
     * songs is assigned only inside the row click handler, so it stays null until a row has been
     * clicked.
     */
    private boolean hasSongs;
    /**
     * True until the first row click, which is the only click that starts the ticker from the
     * click handler.
     */
    private boolean firstPlay = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fmfavor);

        loadFavorites(0, 10);
    }

    @Override
    protected void onDestroy() {
        // Stops the one-second ticker so it does not keep posting to the handler after the
        // activity is gone.
        handler.removeCallbacks(progressRunnable);
        // serviceIntent is set only when the service was bound
        if (serviceIntent != null) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    /**
     * Requests one page of favourites of type "collection"; the network call runs on the io
     * scheduler and the result is handled on the main thread so views can be touched. onCreate
     * always asks for offset 0 and limit 10.
     */
    private void loadFavorites(int offset, int limit) {
        AppConfig.getApi().getFmFavorList(offset, limit, "collection").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FmFavorList>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(FmFavorList fmFavorList) {
                        // Any response code other than 200 leaves the screen as it is.
                        if (fmFavorList.getCode() == 200) {
                            // In this branch initViews is never called, so the list, buttons and
                            // seek bar fields stay null and the service is not bound.
                            if (fmFavorList.getSongs() == null) {//收藏为空的界面
                                emptyImage = (ImageView) findViewById(R.id.fm_favornull);
                                emptyText = (TextView) findViewById(R.id.fm_favornull2);
                                emptyImage.setVisibility(View.VISIBLE);
                                emptyText.setVisibility(View.VISIBLE);
                                progressLayout = (RelativeLayout) findViewById(R.id.fm_progressrl);
                                progressLayout.setVisibility(View.GONE);

                                // The back row needs its own listener here because the
                                // activity-wide listener is only attached in initViews.
                                backLayout = (RelativeLayout) findViewById(R.id.rl_back);
                                backLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.rl_back:
                                                finish();
                                                break;
                                        }
                                    }
                                });
                                hasSongs = false;
                            } else {//有正常内容
                                hasSongs = true;
                                // initViews must run before showSongs, which sets the adapter on
                                // the recycler view found there.
                                initViews();
                                // Binding is asynchronous; mediaBinder stays null until
                                // onServiceConnected runs, so playback controls depend on the
                                // connection having completed.
                                bindMediaService();
                                showSongs(fmFavorList.getSongs());
                                Glide.with(FMFavorActivity.this).load(fmFavorList.getImage())
                                        .into(playImage);

                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showSongs(final List<Songs> songs) {//加载适配器
        adapter = new FMPlayAdapter(this, songs);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new FMPlayAdapter.PlayItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                FMFavorActivity.this.songs = songs;
                currentIndex = position;
                animView.playAnimation();
                progressName.setText(songs.get(position).getTitle());
                // The binder receives the whole list and the position along with the URL and cycle
                // mode, so next, previous and completion handling can work from the same list.
                mediaBinder.prepareSong(songs.get(position).getAudioUrl(), cycleMode, songs, position);
                playButton.setImageDrawable(getResources()
                        .getDrawable(R.drawable.fm_play));
                playButton.setTag(1);
                mediaBinder.play();
                duration = songs.get(position).getDuration();
                Log.e("duration:", "" + duration);
                // The seek bar maximum is the song duration; the ticker adds one unit per second,
                // so both must use the same unit.
                seekBar.setMax(duration);
                progress = 0;
                // The tag was just set to 1 above, so on the first click firstPlay alone decides
                // whether the ticker is started here.
                if (firstPlay || playButton.getTag() == null) {
                    handler.post(progressRunnable);
                    firstPlay = false;
                    playButton.setImageDrawable(getResources()
                            .getDrawable(R.drawable.fm_play));
                    playButton.setTag(1);
                }
                // Clearing every flag before setting the chosen one keeps exactly one row marked
                // as playing after the refresh.
                for (int i = 0; i < songs.size(); i++) {//切换歌曲时的UI刷新
                    songs.get(i).setPlaying(false);
                }
                songs.get(position).setPlaying(true);
                refreshAdapter();
            }
        });
    }

    private void initViews() {
        cycleButton = (ImageView) findViewById(com.dratavia.abc.R.id.fm_cycle);
        playButton = (ImageView) findViewById(com.dratavia.abc.R.id.fm_play);
        // Both tags start null: the cycle button in list-cycle mode and the play button in the
        // paused state.
        cycleButton.setTag(null);
        playButton.setTag(null);
        progressName = (TextView) findViewById(R.id.fm_progressname);
        nextButton = (ImageView) findViewById(com.dratavia.abc.R.id.fm_next);
        previousButton = (ImageView) findViewById(R.id.fm_previous);
        seekBar = (SeekBar) findViewById(R.id.fm_favorseekbar);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        backLayout.setOnClickListener(this);
        playImage = (ImageView) findViewById(R.id.fm_playimage);
        animView = (LottieAnimationView) findViewById(com.dratavia.abc.R.id.fm_anim);
        animView.setVisibility(View.VISIBLE);
        playButton.setOnClickListener(this);
        cycleButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.fm_playrv);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void bindMediaService() {
        serviceIntent = new Intent(this, MediaService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running; the connection result
        // arrives in serviceConnection.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mediaBinder = (MediaService.MediaBinder) service;
            // Gives the binder a reference to this activity; the public methods below are what it
            // can call to update the title, progress, list and play button.
            mediaBinder.setFavorActivity(FMFavorActivity.this);

            // the progress bar only shows playback progress and cannot be dragged
            seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every touch event, so the user cannot move the
                    // thumb.
                    return true;
                }
            });
            Log.e("stu_service", "Service与Activity已连接");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Writes progress to the seek bar, then advances it and reposts itself after one second while
     * within the maximum and still playing. With a maximum of 3 it writes 0, 1, 2 and 3, then
     * progress becomes 4 and the chain stops.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            seekBar.setProgress(progress);
            progress++;
            if (progress <= seekBar.getMax() && mediaBinder.isPlaying()) {
                handler.postDelayed(progressRunnable, 1000);
            }
        }
    };

    public TextView getProgressName() {//返回歌曲名称控件
        return progressName;
    }

    /**
     * Resets the bar for a new song of the given length; removing pending callbacks first keeps a
     * single ticker chain, since two chains would advance the bar twice per second.
     */
    public void startProgress(int duration) {//开始播放时，更新SeekBar
        seekBar.setMax(duration);
        progress = 0;
        seekBar.refreshDrawableState();
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    public void refreshAdapter() {//更新UI
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets the same icon and tag values onClick uses, so the play button toggles correctly after
     * the state changes elsewhere. The animation is paused when playback stops but not resumed
     * here.
     */
    public void changePlayState(boolean isPlaying) {//暂停或继续播放，UI刷新
        if (isPlaying) {
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.fm_play));
            playButton.setTag(1);
        } else {
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.fm_pause3));
            playButton.setTag(null);
            if (animView.isAnimating()) animView.pauseAnimation();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case com.dratavia.abc.R.id.fm_play:
                // A null tag means paused, so this branch resumes playback. The ticker is removed
                // before posting so only one chain runs.
                if (playButton.getTag() == null) {
                    playButton.setImageDrawable(getResources()
                            .getDrawable(R.drawable.fm_play));
                    playButton.setTag(1);
                    mediaBinder.play();
                    handler.removeCallbacks(progressRunnable);
                    handler.post(progressRunnable);
                } else {
                    playButton.setImageDrawable(getResources()
                            .getDrawable(R.drawable.fm_pause3));
                    playButton.setTag(null);
                    if (animView.isAnimating()) animView.pauseAnimation();
                    mediaBinder.pause();
                }
                break;
            case com.dratavia.abc.R.id.fm_cycle:
                if (cycleButton.getTag() == null) {
                    cycleButton.setBackgroundResource(R.drawable.fm_singlecycle);
                    cycleButton.setTag(1);
                    cycleMode = "singleCycle";
                } else {
                    cycleButton.setBackgroundResource(R.drawable.fm_listcycle);
                    cycleButton.setTag(null);
                    cycleMode = "listCycle";
                }
                // The completion behaviour is re-registered with the new mode, the current list
                // and the index of the last clicked row.
                mediaBinder.setCompletionListener(cycleMode, songs, currentIndex);
                break;
            case R.id.fm_previous:
                mediaBinder.previous();
                break;
            case com.dratavia.abc.R.id.fm_next:
                mediaBinder.next();
                break;
        }
    }
}
