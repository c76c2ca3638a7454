/*
 * Shows a full-screen player over the keyguard that mirrors playback state and forwards button
 * taps as RxBus events, and is dismissed by swiping right. On creation it posts a
 * LockScreenNotifyEvent and subscribes to LockScreenStateEvent, whose fields set the heart, play
 * and cycle icons, the cover and the song name. Taps on the heart, play, previous and next buttons
 * post add-favorite, play and pre/next events; the cycle button only displays state. Touches drag
 * the content to the right and fade its background, and on release finishSwipe either slides it
 * off and finishes or slides it back.
 */
package com.dratavia.fm.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.bumptech.glide.Glide;
import com.dratavia.R;
import com.dratavia.rx.LockScreenAddfavorEvent;
import com.dratavia.rx.LockScreenNotifyEvent;
import com.dratavia.rx.LockScreenPlayEvent;
import com.dratavia.rx.LockScreenPreNextEvent;
import com.dratavia.rx.LockScreenStateEvent;
import com.dratavia.rx.RxBus;

public class LockScreenActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout contentLayout;
    private ImageView heartView,playView,preView,nextView,cycleView,coverView;
    private TextView songNameView;
    private float touchStartX;
    /**
     * Holds the state subscription so onDestroy can dispose it and no event updates views
     * afterwards.
     */
    private Disposable stateDisposable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the activity appear over the lock screen and dismiss a non-secure
        // keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_lockscreen);
        initViews();
        subscribeEvents();

    }

    @Override
    protected void onDestroy() {
        stateDisposable.dispose();
        super.onDestroy();
    }
    private void initViews(){
        contentLayout=findViewById(R.id.lockscreen_rl);
        heartView=findViewById(R.id.lockscreen_heart);
        playView=findViewById(R.id.lockscreen_play);
        preView=findViewById(R.id.lockscreen_pre);
        nextView=findViewById(R.id.lockscreen_next);
        cycleView=findViewById(R.id.lockscreen_cycle);
        coverView=findViewById(R.id.lockscreen_image);
        songNameView=findViewById(R.id.lockscreen_songname);
        heartView.setTag(null);
        playView.setTag(null);
        preView.setTag(null);
        nextView.setTag(null);
        cycleView.setTag(null);
        heartView.setOnClickListener(this);
        playView.setOnClickListener(this);
        preView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        // Announces that the lock screen is showing.
        RxBus.getDefault().post(new LockScreenNotifyEvent(true));
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.lockscreen_heart:
                if(heartView.getTag()==null){
                    heartView.setImageDrawable(getResources().getDrawable(R.drawable.fm_heart2));
                    heartView.setTag(1);
                    RxBus.getDefault().post(new LockScreenAddfavorEvent(true));
                }else {
                    heartView.setImageDrawable(getResources().getDrawable(R.drawable.fm_heart1));
                    heartView.setTag(null);
                    RxBus.getDefault().post(new LockScreenAddfavorEvent(false));
                }
                break;
            case R.id.lockscreen_pre:
                RxBus.getDefault().post(new LockScreenPreNextEvent("pre"));
                break;
            case R.id.lockscreen_next:
                RxBus.getDefault().post(new LockScreenPreNextEvent("next"));
                break;
            // Here a null tag means playing (the play icon is shown), the reverse of
            // FMPlayActivity; a tap flips the icon and posts false to pause or true to play.
            case R.id.lockscreen_play:
                if(playView.getTag()==null){
                    playView.setImageDrawable(getResources().getDrawable(R.drawable.fm_pause3));
                    playView.setTag(1);
                    RxBus.getDefault().post(new LockScreenPlayEvent(false));
                }else {
                    playView.setImageDrawable(getResources().getDrawable(R.drawable.fm_play));
                    playView.setTag(null);
                    RxBus.getDefault().post(new LockScreenPlayEvent(true));
                }

                break;
        }

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchStartX=event.getX();
                // falls through so the content follows the finger right away
            case MotionEvent.ACTION_MOVE:
                moveContent(event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishSwipe(event.getX());
                break;
        }
        // Returning true keeps the move and up events of the gesture coming to this activity.
        return true;
    }
    private void moveContent(float newContentX) {
        // Translation is the horizontal distance from the touch start, clamped at 0 so the content
        // only moves right.
        float translationX = newContentX - touchStartX;
        if (translationX < 0) {
            translationX = 0;
        }
        this.contentLayout.setTranslationX(translationX);
        int width = this.contentLayout.getWidth();
        // Background fades out as the content slides to the right
        if (this.contentLayout.getBackground() != null) {
            // Alpha runs from 200 at rest down to 0 at full width; with width 1000 and translation
            // 250 it is (750 / 1000) * 200 = 150.
            this.contentLayout.getBackground().setAlpha((int) ((((float) width) - this.contentLayout.getTranslationX()) / ((float) width) * 200.0f));
        }
    }
    private void animateSlide(float from, final boolean finishActivity) {
        // With one value given, the animator starts from the current translationX and ends at that
        // value.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.contentLayout, "translationX", new float[]{from});
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        animator.setDuration(200).start();
        // If the swipe dismisses, finish runs when the 200 ms slide ends, so the content is fully
        // off screen first.
        if (finishActivity) {
            animator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    LockScreenActivity.this.finish();
                    super.onAnimationEnd(animation);
                }
            });
        }
    }

    private void subscribeEvents(){
        stateDisposable = RxBus.getDefault().doSubscribe(LockScreenStateEvent.class, new Consumer<LockScreenStateEvent>(){

            @Override
            public void accept(LockScreenStateEvent event) {
                if(event.isFavor()){
                    heartView.setImageDrawable(getResources().getDrawable(R.drawable.fm_heart2));
                    heartView.setTag(1);
                }else {
                    heartView.setImageDrawable(getResources().getDrawable(R.drawable.fm_heart1));
                    heartView.setTag(null);
                }
                if(event.isPlay()){
                    playView.setImageDrawable(getResources().getDrawable(R.drawable.fm_play));
                    playView.setTag(null);
                }else {
                    playView.setImageDrawable(getResources().getDrawable(R.drawable.fm_pause3));
                    playView.setTag(1);
                }
                // Any type other than "listCycle" is shown as single cycle.
                if(event.getType().equals("listCycle")){
                    cycleView.setImageDrawable(getResources().getDrawable(R.drawable.fm_listcycle));
                    cycleView.setTag(null);
                }else {
                    cycleView.setImageDrawable(getResources().getDrawable(R.drawable.fm_singlecycle));
                    cycleView.setTag(1);
                }
                Glide.with(LockScreenActivity.this).load(event.getPicUrl()).into(coverView);
                songNameView.setText(event.getSongName());
            }
        });
    }
    private void finishSwipe(float newContentX) {
        float translationX;
        boolean finishActivity;
        // Swiping past 40% of the width dismisses the lock screen
        if (newContentX - this.touchStartX > ((double) this.contentLayout.getWidth()) * 0.4d) {
            finishActivity = true;
            translationX = (float) (this.contentLayout.getWidth() - this.contentLayout.getLeft());
        } else {
            finishActivity = false;
            if (this.contentLayout.getBackground() != null) {
                // Going back restores full opacity, 255, which is above the 200 that moveContent
                // uses at rest.
                this.contentLayout.getBackground().setAlpha(255);
            }
            translationX = (float) (-this.contentLayout.getLeft());
        }
        animateSlide(translationX, finishActivity);
    }
}
