/*
 * Plays an FM course playlist: it fetches songs from the API for the level given in the launching
 * intent, lists them in a RecyclerView, and drives a bound MediaService through its binder.
 * onResume loads the list and binds the service, and once connected the binder is handed this
 * activity and starts playback. Tapping a list item prepares that song and starts progressUpdater,
 * which ticks the seek bar once a second on the main-thread handler. Public methods such as
 * resetProgress, changePlayState and updateSongId let code holding this activity, which the binder
 * is given, update the views. View tags hold state: a null tag on the play, heart or cycle button
 * means paused, not favorited or list cycle.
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
import android.widget.Toast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.dratavia.R;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.bean.FmPlayList;
import com.dratavia.abc.bean.Songs;
import com.dratavia.fm.adapter.FMPlayAdapter;
import com.dratavia.fm.service.MediaService;

import java.util.ArrayList;
import java.util.List;

public class FMPlayActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout rootLayout,progressLayout,backLayout;
    private RecyclerView playRecycler;
    private ImageView musicView,heartView,cycleView,previousView,nextView,playView;
    private TextView titleView,progressName;
    private FMPlayAdapter adapter;
    private ImageView coverImage;
    private LottieAnimationView animView;
    /**
     * Course level read from the "level" intent extra (default 0) and sent as the last argument of
     * every playlist request.
     */
    private int level;
    private String coverUrl;
    private SeekBar seekBar;
    private String songId;
    private Intent serviceIntent;
    private MediaService.MediaBinder mediaBinder;
    private Handler handler = new Handler();
    /**
     * position is a seconds counter kept by progressUpdater, not read from the player, and is
     * reset to 0 for each new song; duration is the selected song's length, used as the seek bar
     * maximum.
     */
    private int position,duration;
    /**
     * List indices favorited during this session, consulted by updateFavorIcon when the server's
     * collect flag is false.
     */
    private List<Integer> favorites=new ArrayList<>();
    private String playMode="listCycle";
    private int currentIndex;
    /**
     * Stays true until the first item tap, so that tap always shows the progress area and starts
     * the ticker.
     */
    private boolean firstPlay=true;
    private boolean serviceBound;
    /**
     * Assigned only when a list item is tapped, so it is null until then; updateSongId and the
     * cycle button read it.
     */
    private List<Songs> songs;
    private ServiceConnection connection =new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is the service's MediaBinder; setPlayActivity gives it this activity so
            // it can reach the public update methods below.
            mediaBinder = (MediaService.MediaBinder) service;
            mediaBinder.setPlayActivity(FMPlayActivity.this);
            Log.e("stu_setActivity","stu_setActivity");
            // The seek bar only shows progress; touches are swallowed so the user cannot seek
            seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            Log.e("stu_service","Service与Activity已连接");
            // Playback starts as soon as the connection is made, which happens again each time the
            // activity rebinds.
            mediaBinder.play();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    // Advances the seek bar by one every second while the service is playing
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            seekBar.setProgress(position);
            position++;
            Log.e("currentPos:",""+position);
            Log.e("duration",""+seekBar.getMax());
            // Keeps rescheduling only while the player reports playing and the counter is within
            // three ticks past the maximum; for a 180-second song the last tick sets progress 183
            // (the bar clamps to 180) and then stops.
            if(position<=seekBar.getMax()+3&&mediaBinder.isPlaying()){
                handler.postDelayed(this, 1000);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fmplay);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The playlist is requested again on every resume, which rebuilds the adapter in
        // showSongs.
        loadPlayList(0, 10);
        bindMediaService();
        // mediaBinder is non-null only after an earlier connection, so on a return to this screen
        // the service is pointed back at this activity without waiting for the new connection.
        if(mediaBinder!=null){
            mediaBinder.setPlayActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are removed so progressUpdater never touches views after the activity is
        // gone.
        handler.removeCallbacks(progressUpdater);
        // The back button already unbinds and clears this flag, so the check stops a second
        // unbindService call.
        if(serviceBound){
            unbindService(connection);
            serviceBound=false;
        }
        super.onDestroy();
    }
    /**
     * The level parameter (0 from onResume) is the first request argument, while this.level from
     * the intent is the last; work runs on the io scheduler and results arrive on the main thread,
     * so handleResponse may touch views.
     */
    private void loadPlayList(int level,int num){
        AppConfig.getApi()
                .getFmPlayList(level,num,"course",this.level)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FmPlayList>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(FMPlayActivity.this,e.toString(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(FmPlayList data) {
                        handleResponse(data);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Only code 200 counts as success; any other code shows a retry toast and leaves the current
     * list and cover as they were.
     */
    private void handleResponse(FmPlayList data){
        if(data.getCode()==200){
            showSongs(data.getSongs());
            coverUrl=data.getImage();
            // The playlist image replaces any cover loaded from the intent's "address" extra and
            // is kept for getCoverUrl.
            Glide.with(this).load(coverUrl).into(coverImage);
        }else {
            Toast.makeText(this,"请求数据异常，轻稍后重试！",Toast.LENGTH_SHORT).show();
        }
    }
    private void showSongs(final List<Songs> songs){

        // A new adapter is built for each response, and the click listener below captures this
        // particular list.
        adapter=new FMPlayAdapter(this,songs);
        playRecycler.setAdapter(adapter);
        adapter.setItemClickListener(new FMPlayAdapter.PlayItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FMPlayActivity.this.songs=songs;
                currentIndex=position;
                animView.playAnimation();
                progressName.setText(songs.get(position).getTitle());
                // The binder gets the URL, play mode, whole list and index, so it can move to the
                // next song itself under the chosen mode.
                mediaBinder.prepareSong(songs.get(position).getAudioUrl(),playMode,songs,position);
                mediaBinder.play();
                duration = songs.get(position).getDuration();
                Log.e("duration:", "" + duration);
                seekBar.setMax(duration);
                FMPlayActivity.this.position=0;
                // The ticker is started only on the first play or while paused; if it is already
                // running, it picks up the reset counter on its next tick, so a second chain never
                // starts here.
                if(firstPlay||playView.getTag()==null) {
                    progressLayout.setVisibility(View.VISIBLE);
                    handler.post(progressUpdater);
                    firstPlay=false;
                    playView.setImageDrawable(getResources().getDrawable(R.drawable.fm_play));
                    playView.setTag(1);
                }
                songId=songs.get(position).getSongId();
                updateFavorIcon(songs,position);
                // All flags are cleared first so exactly one item is marked playing before the
                // list is redrawn.
                for(int i=0;i<songs.size();i++){
                    songs.get(i).setPlaying(false);
                }
                songs.get(position).setPlaying(true);
                refreshList();
            }
        });
    }
    private void initView(){
        Intent intent=getIntent();
        String title=intent.getStringExtra("name");
        String address=intent.getStringExtra("address");
        level=intent.getIntExtra("level",0);
        Log.e("address:",String.valueOf(address));
        rootLayout=findViewById(R.id.fm_rl);
        progressLayout=findViewById(R.id.fm_progressrl);
        playView=findViewById(com.dratavia.abc.R.id.fm_play);
        cycleView=findViewById(com.dratavia.abc.R.id.fm_cycle);
        heartView=findViewById(com.dratavia.abc.R.id.fm_heart);
        // All three buttons start with a null tag, meaning paused, not favorited and list cycle.
        cycleView.setTag(null);
        playView.setTag(null);
        heartView.setTag(null);
        progressName=findViewById(R.id.fm_progressname);
        nextView=findViewById(com.dratavia.abc.R.id.fm_next);
        previousView=findViewById(R.id.fm_previous);
        seekBar=findViewById(R.id.seekbar);
        backLayout=findViewById(R.id.rl_back);
        musicView=findViewById(R.id.fm_music);
        titleView=findViewById(com.dratavia.abc.R.id.fm_title);
        coverImage=findViewById(R.id.fm_playimage);
        animView=findViewById(com.dratavia.abc.R.id.fm_anim);
        if(address!=null){
            Glide.with(this).load(address).into(coverImage);
        }
        if(title!=null){
            titleView.setText(title);
        }
        backLayout.setOnClickListener(this);
        musicView.setOnClickListener(this);
        playView.setOnClickListener(this);
        cycleView.setOnClickListener(this);
        heartView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        previousView.setOnClickListener(this);
        playRecycler=findViewById(R.id.fm_playrv);
        LinearLayoutManager ll=new LinearLayoutManager(this);
        ll.setOrientation(LinearLayoutManager.VERTICAL);
        playRecycler.setLayoutManager(ll);
        playRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }
    private void bindMediaService(){
        serviceIntent=new Intent(this,MediaService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the flag is set right away,
        // before onServiceConnected has run.
        bindService(serviceIntent,connection, Context.BIND_AUTO_CREATE);
        serviceBound=true;
    }
    public TextView getProgressName() {
        return progressName;
    }
    /**
     * Pending ticks are removed before posting again so only one ticker chain runs; two chains
     * would move the bar two steps per second.
     */
    public void resetProgress(int max){
        seekBar.setMax(max);
        position=0;
        seekBar.refreshDrawableState();
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }
    /**
     * Sends "add" or "cancel" with the current songId and ignores the result and any error; any
     * other type sends nothing.
     */
    public void updateFavor(String type){
        if(type.equals("add")) {
            AppConfig.getApi().collectSong(type,songId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object data) {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }else if(type.equals("cancel")){
            AppConfig.getApi().collectSong(type,songId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Object data) {

                }

                @Override
                public void onComplete() {

                }
            });
        }

    }
    /**
     * The server's collect flag wins; otherwise the heart is filled only if this list index was
     * favorited during the session.
     */
    public void updateFavorIcon(List<Songs> data,int position){
        if(data.get(position).getCollect()==true){
            heartView.setImageDrawable(getResources().getDrawable(R.drawable.fm_heart2));
            heartView.setTag(1);
        } else if(favorites.size()!=0) {
            heartView.setImageDrawable(getResources().getDrawable(R.drawable.fm_heart1));
            heartView.setTag(null);
            // Songs favorited in this session are remembered by their list index
            for (int i = 0; i < favorites.size(); i++) {
                if (favorites.get(i) == position) {
                    heartView.setImageDrawable(getResources().getDrawable(R.drawable.fm_heart2));
                    heartView.setTag(1);
                }
            }
        }else {
            heartView.setImageDrawable(getResources().getDrawable(R.drawable.fm_heart1));
            heartView.setTag(null);
        }
    }
    public void refreshList(){
        adapter.notifyDataSetChanged();
    }
    public void updateSongId(int position){
        this.songId=songs.get(position).getSongId();
    }
    public String getCoverUrl(){
        return coverUrl;
    }
    /**
     * true shows the play icon with tag 1 (playing); false shows the pause icon, clears the tag
     * and pauses the Lottie animation.
     */
    public void changePlayState(boolean playState){
        if(playState==true){
            playView.setImageDrawable(getResources().getDrawable(R.drawable.fm_play));
            playView.setTag(1);
        }else {
            playView.setImageDrawable(getResources().getDrawable(R.drawable.fm_pause3));
            playView.setTag(null);
            if(animView.isAnimating()){
                animView.pauseAnimation();
            }
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_back:
                // Ticks stop and playback pauses before unbinding, and clearing serviceBound keeps
                // onDestroy from unbinding again.
                handler.removeCallbacks(progressUpdater);
                mediaBinder.pause();
                unbindService(connection);
                serviceBound=false;
                finish();
                break;
            case com.dratavia.abc.R.id.fm_play:
                // A null tag means playback is paused
                if(playView.getTag()==null) {
                    playView.setImageDrawable(getResources().getDrawable(R.drawable.fm_play));
                    playView.setTag(1);
                    mediaBinder.play();
                    handler.post(progressUpdater);
                }else {
                    playView.setImageDrawable(getResources().getDrawable(R.drawable.fm_pause3));
                    playView.setTag(null);
                    if(animView.isAnimating()){
                        animView.pauseAnimation();
                    }
                    mediaBinder.pause();
                    handler.removeCallbacks(progressUpdater);
                }
                break;
            case com.dratavia.abc.R.id.fm_heart:
                String type="";
                if(this.heartView.getTag()==null){
                    heartView.setImageDrawable(getResources().getDrawable(R.drawable.fm_heart2));
                    heartView.setTag(1);
                    // The favorite is recorded by list index, not by songId.
                    favorites.add(currentIndex);
                    type="add";
                }else {
                    heartView.setImageDrawable(getResources().getDrawable(R.drawable.fm_heart1));
                    heartView.setTag(null);
                    // Integer.valueOf makes this remove the matching value; remove with a plain
                    // int would remove the element at that index instead.
                    favorites.remove(Integer.valueOf(currentIndex));
                    type="cancel";
                }
                updateFavor(type);
                break;
            case com.dratavia.abc.R.id.fm_cycle:
                if(cycleView.getTag()==null){
                    cycleView.setBackgroundResource(R.drawable.fm_singlecycle);
                    cycleView.setTag(1);
                    playMode="singleCycle";
                }else {
                    cycleView.setBackgroundResource(R.drawable.fm_listcycle);
                    cycleView.setTag(null);
                    playMode="listCycle";
                }
                // The binder is told the new mode together with the current list and index so the
                // mode applies once the song finishes.
                mediaBinder.setCompletionListener(playMode,songs,currentIndex);
                break;
            case R.id.fm_previous:
                // If paused, the ticker restarts and the play icon is shown before moving, because
                // the binder will start playback of the other song.
                if(playView.getTag()==null){
                    handler.post(progressUpdater);
                    playView.setImageDrawable(getResources().getDrawable(R.drawable.fm_play));
                    playView.setTag(1);
                }
                mediaBinder.previous();
                break;
            case com.dratavia.abc.R.id.fm_next:
                if(playView.getTag()==null){
                    handler.post(progressUpdater);
                    playView.setImageDrawable(getResources().getDrawable(R.drawable.fm_play));
                    playView.setTag(1);
                }
               mediaBinder.next();
                break;
            case R.id.fm_music:
                Intent intent=new Intent(this,FMFavorActivity.class);
                boolean isPlaying=mediaBinder.isPlaying();
                // Opens the favorites screen; the playing state read above is not passed to it.
                startActivity(new Intent(this,FMFavorActivity.class));
                break;
            default:
                break;
        }
    }
}
