/*
 * Plays one video full screen in landscape, drives its overlay controls and progress readout, and
 * closes itself when playback finishes or fails. onRegisterSuccess reads the "url" extra and picks
 * a player. An .m3u8 URL goes straight to an IjkVideoPlayer. Any other URL first has a sibling
 * .srt file probed over HTTP on an IO thread, and then an ExoVideoPlayer is built with the result.
 * The player reports back through PlayerListener: onReady runs its setup once, starts playback and
 * lets the 200 ms poll from initViews update the time and seek bar. The controls hide themselves
 * through one shared timer, hideDisposable.
 */
package com.dratavia.abc.singleactivity

import android.app.Activity
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.AnimRes
import androidx.constraintlayout.widget.ConstraintLayout
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import com.jakewharton.rxbinding2.view.RxView
import android.view.View
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseActivity
import com.dratavia.abc.Presenter
import com.dratavia.abc.R
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.logInfo
import com.dratavia.abc.extensions.setOnAnimationEnd
import com.dratavia.abc.extensions.setVisibleOrGone
import com.dratavia.abc.extensions.show
import com.dratavia.abc.extensions.showAlertDialog
import com.dratavia.abc.extensions.showNormalDialog
import com.dratavia.abc.utils.CatonMonitor
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import android.content.DialogInterface

open class SimpleVideoActivity : BaseActivity<Presenter>(), PlayerListener {

    /**
     * Stays empty until onRegisterSuccess reads the extra; onResume hands it to CatonMonitor as
     * the report tag.
     */
    private var videoUrl = ""
    /**
     * Null until setupSimplePlayer or initPlayer runs, and it also stays null when reading the
     * extra fails.
     */
    private var player: VideoPlayer? = null
    /**
     * Gates the progress poll: false before onReady and while the user drags the seek bar.
     */
    private var canUpdateProgress = false
    /**
     * Flipped only by toggleControls; it starts true because the bars are laid out visible.
     */
    private var controlsVisible = true
    /**
     * The pending auto-hide timer; every path disposes it before starting another, so at most one
     * is live.
     */
    private var hideDisposable: Disposable? = null
    /**
     * Makes the setup in onReady run on the first ready callback only, whatever later callbacks
     * arrive.
     */
    private var needsInit = true
    override fun getShouldFullScreen(): Boolean = true
    override fun isPortrait(): Boolean = false
    override fun createPresenter(): Presenter? = null
    override fun onEnded() {
        finish()
    }

    override fun dispatchLogin(loading: Boolean) {
        "加载中：$loading".logInfo(AppConfig.logTag)
        findViewById<View>(R.id.video_loading).setVisibleOrGone(loading)
    }

    override fun onError() {
        showAlertDialog("加载失败了，请重试", "错误", DialogInterface.OnClickListener { _, _ ->
            finish()
        })
    }

    override fun onReady() {
        if (needsInit){
            needsInit = false
            // Milliseconds become whole seconds, e.g. 125,500 ms gives 125 s, shown as "02:05";
            // without a player it shows "00:00".
            val videoTime = (player?.getDuration() ?: 0L)/1000
            findViewById<TextView>(R.id.video_time_all).text = "${formatTime(videoTime/60)}:${formatTime(videoTime%60)}"
            findViewById<ConstraintLayout>(R.id.video_bottom).show()
            // One second later controlsVisible is still true, so this call slides the bars out.
            findViewById<ConstraintLayout>(R.id.video_bottom).postDelayed({
                toggleControls()
            },1000)

            // throttleFirst keeps the first tap in each 500 ms window, so a quick double tap
            // toggles only once.
            RxView.clicks(findViewById<FrameLayout>(R.id.video_content))
                .map { Unit }
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe({
                    toggleControls()
                }).addToDisposeBag(disposables)

            player?.start()
            canUpdateProgress = true
            // A selected play button means "playing"; the click handler and onResume read this
            // flag.
            findViewById<ImageView>(R.id.video_play).isSelected = true
        }
    }

    override fun onRegisterSuccess() {
        // If reading the extra throws, a dialog offers to leave and no player is created.
        try {
            videoUrl = intent.getStringExtra("url")
        }catch (e : Throwable){
            showNormalDialog("加载视频失败，请退出重试", "确定"){
                finish()
            }
            return
        }

        // Stream URLs skip the subtitle probe.
        if (videoUrl.endsWith(".m3u8")){
            // 当前视频为流媒体格式
            setupSimplePlayer(videoUrl)
        }else{
            // 使用字幕验证逻辑设置播放器
            videoUrl.replace(".mp4",".srt").let { subtitleUrl ->
                Observable.fromCallable(SubtitleChecker(subtitleUrl))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ exists ->
                        findViewById<ImageView>(R.id.video_zimu).setVisibleOrGone(exists)
                        // Runs on the main thread; the subtitle button appears only when the probe
                        // found the file.
                        initPlayer(videoUrl, exists)
                    }, { it.printStackTrace()
                        // A failed probe counts as "no subtitles", so playback still starts.
                        initPlayer(videoUrl, false)
                    }).addToDisposeBag(disposables)
            }
        }


    }

    /**
     * Used with Observable.fromCallable, so the blocking request runs on the IO scheduler.
     */
    private class SubtitleChecker(private val url: String) : Callable<Boolean> {
        override fun call(): Boolean {
            return checkSubtitleExists()
        }

        private fun checkSubtitleExists(): Boolean {
            // The caller only swaps ".mp4" for ".srt", so another extension such as ".mkv" stays
            // unchanged and is rejected here without any request.
            if (!url.endsWith(".srt")) return false

            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.readTimeout = 5000
            connection.connectTimeout = 5000

            return try {
                // Reading responseCode sends the request; only 200 counts, and connection errors
                // propagate to the subscriber's error branch.
                when (connection.responseCode) {
                    HttpURLConnection.HTTP_OK -> true
                    else -> false
                }
            } finally {
                // Disconnects whether the status read succeeds or throws.
                connection.disconnect()
            }
        }
    }

    private fun setupSimplePlayer(videoUrl: String) {
            player = IjkVideoPlayer(this)
            // The last argument is false, so a stream never gets subtitles.
            findViewById<FrameLayout>(R.id.video_content).addView(player!!.createView(videoUrl,this, false))
    }

    private fun initPlayer(videoUrl: String, exists: Boolean) {
            player = ExoVideoPlayer(this)
            // The probe result becomes the player's subtitle flag.
            findViewById<FrameLayout>(R.id.video_content).addView(player?.createView(videoUrl,this, exists)!!)
    }

    private fun formatTime(time : Long) : String{
        // Pads to two digits: 5 gives "05", while 125 stays "125".
        return String.format("%02d", time.toInt())
    }

    override fun initViews() {
        findViewById<ImageView>(R.id.video_back).setOnClickListener {
            finish()
        }

        // 播放/暂停
        findViewById<ImageView>(R.id.video_play).setOnClickListener { view ->
                if (view.isSelected){
                    player?.pause()
                }else{
                    player?.start()
                }
            // Flipped after the call, so the flag now shows the new state.
            view.isSelected = !view.isSelected
            scheduleHide()
        }

        // 拖动进度条
        findViewById<SeekBar>(R.id.video_seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            // Progress is a percentage; at 50 with a 200,000 ms duration this gives 100 s, shown
            // "01:40", before any seek happens.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // 在拖拽时就直接显示用户拖到了哪个时间了
                val percent = progress / 100f
                val curTime = ((percent * player!!.getDuration()).toLong())/1000
                findViewById<TextView>(R.id.video_time).text = "${formatTime(curTime/60)}:${formatTime(curTime%60)}"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // 开始拖拽时，标记不能更新进度条
                canUpdateProgress = false
                // 取消自动隐藏
                hideDisposable?.dispose()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // 修改视频位置
                player?.seekTo(seekBar?.progress?:0)
                // 开始恢复更新
                canUpdateProgress = true
                // 重新启动自动隐藏计时
                scheduleHide()
            }

        })

        // 字幕开关
        findViewById<ImageView>(R.id.video_zimu).setOnClickListener {
            findViewById<ImageView>(R.id.video_zimu).run {
                // The player receives the selected state as it was before the flip below.
                player?.setSubtitleVisible(isSelected)
                isSelected = !isSelected
            }
            scheduleHide()
        }

        // Ticks every 200 ms but skips work while updates are paused or the player isn't playing.
        Observable.interval(200,TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter {
                if (!canUpdateProgress || this.player?.isPlaying() != true){
                    return@filter false
                }

                return@filter true
            }.subscribe {
                // 更新时间显示
                val curTime = (player?.getCurrentPosition() ?: 0L)/1000
                findViewById<TextView>(R.id.video_time).text = "${formatTime(curTime/60)}:${formatTime(curTime%60)}"

                // For example, 30,000 of 120,000 ms is 0.25, so the bar shows 25; when both values
                // are 0 the ratio is NaN, which toInt makes 0.
                val progress = (player?.getCurrentPosition() ?: 0L).toFloat() / (player?.getDuration() ?: 0L).toFloat()
                findViewById<SeekBar>(R.id.video_seekBar).progress = (progress * 100).toInt()

                // Reaching 100 percent counts as finished and returns RESULT_OK, unlike onEnded,
                // which finishes without setting a result.
                if (findViewById<SeekBar>(R.id.video_seekBar).progress == 100){
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }.addToDisposeBag(disposables)

    }

    /**
     * Clearing running slides and the pending timer first stops an old animation end or timer from
     * acting after the new toggle.
     */
    private fun toggleControls() {
        findViewById<ConstraintLayout>(R.id.video_bottom).clearAnimation()
        findViewById<ConstraintLayout>(R.id.video_top).clearAnimation()
        hideDisposable?.dispose()

        if (controlsVisible) {
            // 隐藏控制条
            findViewById<ConstraintLayout>(R.id.video_bottom).startAnimation (
                createAnimation(R.anim.slide_bottom_out_self){
                    // Hidden only when the slide ends, so the bar stays visible while it moves
                    // out.
                    findViewById<ConstraintLayout>(R.id.video_bottom).hide()
                }
            )

            findViewById<ConstraintLayout>(R.id.video_top).startAnimation(
                createAnimation(R.anim.slide_top_out_self){
                    findViewById<ConstraintLayout>(R.id.video_top).hide()
                }
            )
            controlsVisible = false
        } else {
            // 显示底部控制条
            findViewById<ConstraintLayout>(R.id.video_bottom).startAnimation(
                createAnimation(R.anim.slide_bottom_in_self)
            )
            // Shown right away so the slide-in can be seen.
            findViewById<ConstraintLayout>(R.id.video_bottom).show()

            // 显示顶部控制条
            findViewById<ConstraintLayout>(R.id.video_top).startAnimation(
                createAnimation(R.anim.slide_top_in_self)
            )
            findViewById<ConstraintLayout>(R.id.video_top).show()

            controlsVisible = true
            scheduleHide() // 重新启动自动隐藏计时
        }
    }

    /**
     * After 4 seconds the controls slide out, but only if they are still visible then.
     */
    private fun scheduleHide() {
        hideDisposable?.dispose()
        hideDisposable = Observable.timer(4, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (controlsVisible) {
                    toggleControls()
                }
            }
    }

    private fun createAnimation(@AnimRes id : Int, block: (() -> Unit)? = null): Animation {
        return AnimationUtils.loadAnimation(this, id).apply {
            // Sets a fixed 300 ms duration and the interpolator on the loaded animation; block,
            // when given, runs when the animation ends.
            duration = 300L
            setOnAnimationEnd(block)
            interpolator = AccelerateDecelerateInterpolator()
        }
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Playback resumes only if the play button says "playing", so a pause the user chose lasts
        // through background and return.
        if (findViewById<ImageView>(R.id.video_play).isSelected) {
            player?.start()
        }
        CatonMonitor.INSTANCE.reportTag = videoUrl
    }


    override fun onDestroy() {
        // The player is released before the base class tears down.
        player?.release()
        super.onDestroy()
    }
}
