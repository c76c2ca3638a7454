/*
 * Plays a downloaded video from its local path in a transparent SurfaceView over the course, sized
 * and placed from the ActionDetail. A seven-second countdown guards the initial load and each
 * stall during playback. Preparing or buffering end cancels it; otherwise it warns at the third
 * second and at the seventh stops the player and shows the course error. Stalls longer than 50 ms
 * are reported through the activity's service connection. On completion the player is released,
 * finish runs and the view removes itself from its parent.
 */
package com.dratavia.abc.nroom.aview

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.RelativeLayout

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable

import com.orhanobut.logger.Logger
import com.dratavia.abc.bean.pojo.ActionDetail
import com.dratavia.abc.extensions.animateAlpha
import com.dratavia.abc.extensions.showToast
import com.dratavia.abc.nroom.RoomActivity
import com.dratavia.abc.nroom.RoomCourseFragment
import com.dratavia.libdownload.DownloadManager

import tv.danmaku.ijk.media.player.IjkMediaPlayer

import java.util.concurrent.TimeUnit

class CourseVideo(val fragment: RoomCourseFragment, val detail: ActionDetail, val url: String,
                  scale: Float, screenW: Int, screenH: Int, val isMuted: Boolean, cid: String, val finish: () -> Unit, set: AttributeSet? = null, defStyle: Int = 0) : SurfaceView(fragment.context, set, defStyle), SurfaceHolder.Callback {

    private var player: IjkMediaPlayer? = null
    private var timerDisposable: Disposable? = null
    /**
     * Set at buffering start. stalling is true only when playback had already advanced, so the
     * initial load is not measured as a stall.
     */
    private var stallStartTime = 0L
    private var stalling = false

    init {
        player = IjkMediaPlayer()
        tag = "CourseVideo"
        // Size is detail.size times scale, while position treats detail.pos as a fraction of the
        // screen; for example, pos.x 0.25 on a 1920-wide screen gives x 480.
        layoutParams = RelativeLayout.LayoutParams((detail.size.width * scale).toInt(), (detail.size.height * scale).toInt())
        x = (detail.pos.x * screenW).toFloat()
        y = (detail.pos.y * screenH).toFloat()
        bringToFront()

        val file = DownloadManager.getInstance().queryVideoPath(url)
        Logger.d("播放儿歌：$file")
        player?.setDataSource(file)
        player?.setOnCompletionListener {
            player?.release()
            finish()
            (parent as RelativeLayout).removeView(this)
        }
        player?.setOnPreparedListener {
            // Preparation finished in time, so the load countdown started in init is cancelled
            // before playback begins.
            timerDisposable?.dispose()
            if (isMuted) it.setVolume(0f, 0f)
            it.start()
            animateAlpha(0f, 1f, 200, null)
        }
        player?.setOnInfoListener { mp, what, _ ->
            when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START ->{
                    stallStartTime = System.currentTimeMillis()
                    Logger.d("开始缓冲是否为position：${mp?.currentPosition}")
                    // Position 0 means this buffering is the initial load rather than a stall.
                    // Either way the countdown restarts with an empty callback, so a seven-second
                    // stall still ends in the course error.
                    stalling = (mp?.currentPosition ?: 0L) > 0L
                    //倒计时
                    startCountdown {

                    }
                }
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                    timerDisposable?.dispose()
                    //卡顿一次以上
                    if (stallStartTime != 0L && stalling) {
                        stalling = false
                        // Only a stall that began mid-playback is measured. For example, a start
                        // at 10000 ms and an end at 10120 ms gives 120, which passes the 50 ms
                        // threshold and is reported with the data source.
                        val stallDuration = System.currentTimeMillis() - stallStartTime
                        Logger.d("卡顿多少毫秒：$stallDuration")
                        if (stallDuration > 50)
                            fragment.getRoomActivity()?.serviceConnection()?.loadVideo(stallDuration, mp?.dataSource ?: "")
                    }
                }
            }
            // Returning false leaves the info event unhandled by this listener.
            false
        }
        // The display is attached only in surfaceCreated, which can happen after prepareAsync has
        // started.
        this.holder.addCallback(this)
        Logger.d("${detail.resourceID} $scale")
        init()
    }

    private fun init() {
        //滑到上层
        setZOrderOnTop(true)

        // The countdown starts before prepareAsync, so a preparation that takes seven seconds ends
        // in the course error.
        startCountdown(null)
        player?.prepareAsync()
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {

    }

    /**
     * Detaching the display keeps the player from drawing to a surface that is gone;
     * surfaceCreated attaches the next one.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        //每次surface销毁时，情况显示
        player?.setDisplay(null)
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        holder?.setFormat(PixelFormat.TRANSPARENT)  //设置SurfaceView和SurfaceHolder为透明
        player?.setDisplay(holder)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timerDisposable?.dispose()
        player?.release()
        // Nulling the player turns later setPaused calls and timer steps into no-ops through the
        // safe calls.
        player = null
    }

    override fun draw(canvas: Canvas?) {
        canvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR) // 清除背景
        super.draw(canvas)
    }

    fun setPaused(pause: Boolean) {
        // Any Throwable from a player that rejects pause or start in its current state is printed
        // and swallowed.
        try {
            if (pause) player?.pause()
            else player?.start()
        } catch (ess: Throwable) {
            ess.printStackTrace()
        }
    }


    private fun startCountdown(onFinish: (() -> Unit)?) {
        timerDisposable?.dispose()
        // The previous timer is disposed first, so only one countdown runs at a time. take(7)
        // emits 0 to 6, one per second, so value 2 arrives about 3 s and value 6 about 7 s after
        // the call.
        timerDisposable = Observable.interval(1L, TimeUnit.SECONDS)
                .take(7L)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(Consumer<Long> {
                    when (it) {
                        // Reports the data source and current position and shows a toast, while
                        // the countdown keeps running.
                        2L -> {//提示用户
                            //回报网络情况
                            fragment.getRoomActivity()?.serviceConnection()?.loadUrl(player?.dataSource ?: "", player?.currentPosition
                                    ?: 0L)
                            fragment.context?.showToast("网络似乎不太好，视频加载中~")
                        }
                        // Loading has given up: the callback runs, student sources are cleared,
                        // the player is stopped and reset, and the room activity shows the course
                        // error.
                        6L -> {
                            onFinish?.invoke()
                            fragment.getRoomActivity()?.clearStudentSource()
                            player?.stop()
                            player?.reset()
                            fragment.context?.let {
                                (fragment.activity as? RoomActivity)?.showCourseError()
                            }
                        }
                    }
                })
    }

    companion object {
    }
}
