/*
 * Plays the teacher video on a room screen and turns incoming lesson actions into finish calls on
 * an ActionRunner. A PlayVideo_ action is stored in pendingPlays, and its URL goes to playUrl.
 * playUrl starts a watchdog timer, builds a fresh IjkMediaPlayer through createPlayer and prepares
 * it asynchronously. The single PlayerListener then starts or holds playback in onPrepared and
 * finishes the stored action in onCompletion. The fragment, its listener and the watchdog share
 * mediaPlayer, subscription and paused, and every release path here sets mediaPlayer to null so
 * later calls find no player. Other action types are finished after fixed delays posted on the
 * text view.
 */
package com.dratavia.abc.nroom

import android.view.SurfaceView
import android.view.animation.AlphaAnimation
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.orhanobut.logger.Logger
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseFragment
import com.dratavia.abc.Presenter
import com.dratavia.abc.R
import com.dratavia.abc.bean.pojo.Action
import com.dratavia.abc.engine.ActionRunner
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.isGone
import com.dratavia.abc.extensions.setOnAnimationEnd
import com.dratavia.abc.extensions.setVisibleOrGone
import com.dratavia.abc.extensions.show
import com.dratavia.abc.extensions.showToast
import com.dratavia.libdownload.DownloadManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * 老师播放器
 */
class RoomTeacherFragment : BaseFragment<Presenter, RoomActivity>() {

    private var mediaPlayer: IjkMediaPlayer? = null
    /**
     * Set from courseTeacherExchange == 1 and passed to swapLayout once the player is prepared.
     */
    private var teacherExchange = false
    private var subscription: Disposable? = null
    /**
     * Read in onPrepared and by the TeacherTest_ callbacks; while true, prepared video is paused
     * instead of started and teacher tests are not finished.
     */
    var paused: Boolean = false
    private var loading: Boolean = false
    private var playAttempts: Int = 0
    var muted = false //静音播放
    private val listener2 = PlayerListener()
    /**
     * Works with replay mode in onPrepared to decide whether playback starts at once or the
     * activity is told the student is ready.
     */
    var autoStart: Boolean = true
    /**
     * Only the "PlayVideo_" key is used, so a new video action replaces the previous entry;
     * onCompletion finishes whichever action is stored.
     */
    private val pendingPlays = HashMap<String, PendingPlay>()

    override fun createPresenter(): Presenter? = null

    override fun initData() {}

    override fun initViews() {
        // Puts this SurfaceView above other SurfaceViews in the same window so the teacher video
        // is not hidden behind them.
        view!!.findViewById<SurfaceView>(R.id.teacher_surfaceView).setZOrderMediaOverlay(true)
    }

    fun handleAction(actionEngine: ActionRunner, action: Action) {
        when (action.actionType) {
            "PlayVideo_" -> {
                // In skip mode the video is never played; the action is finished 800 ms later as
                // if it had played.
                if (AppConfig.skipTeacherVideo) {
                    view!!.findViewById<TextView>(R.id.teacher_text).postDelayed(PlayVideoRunnable(actionEngine, action), 800)
                } else {
                    teacherExchange = action.detail.courseTeacherExchange == 1
                    // Stored before playback starts so onCompletion and the sayName scheduling in
                    // onPrepared can find this action.
                    pendingPlays.put("PlayVideo_", PendingPlay(actionEngine, action))
                    playUrl(action.detail.url)
                }
            }
            "GetTimelineByCallFunction_Native_" -> {
                actionEngine.finishAction(action)
            }
            "TeacherTest_" -> {
                // An action that arrives while paused is dropped here and never finished by this
                // method.
                if (paused) return
                view!!.findViewById<TextView>(R.id.teacher_text).show()
                view!!.findViewById<TextView>(R.id.teacher_text).text = action.comment
                // Shows the action comment for 5 seconds, then finishes the action, unless the
                // fragment was paused in the meantime.
                view!!.findViewById<TextView>(R.id.teacher_text).postDelayed({
                    if (!paused) actionEngine.finishAction(action)
                }, (5 * 1000).toLong())
            }
            else -> {
                // Any action type not listed above is finished after 3 seconds, so the engine
                // never waits on it.
                view!!.findViewById<TextView>(R.id.teacher_text).postDelayed(FallbackActionRunnable(actionEngine, action), 3 * 1000)
            }
        }
    }

    fun enableAutoStart(total: Int) {
        autoStart = true
    }

    /**
     * This Runnable and FallbackActionRunnable do the same thing: each finishes its action when
     * run.
     */
    private class PlayVideoRunnable(private val actionEngine: ActionRunner, private val action: Action) : Runnable {
        override fun run() {
            actionEngine.finishAction(action)
        }
    }

    private class FallbackActionRunnable(private val actionEngine: ActionRunner, private val action: Action) : Runnable {
        override fun run() {
            actionEngine.finishAction(action)
        }
    }

    private fun playUrl(newUrl: String) {
        if (activity == null) return
        playAttempts = 0
        Logger.d("NewTeacherFragment,play:" + newUrl)
        // Starts the watchdog with no timeout callback before the player exists. onPrepared
        // disposes it, so only a preparation that outlasts the value-6 tick leads to release and a
        // course error.
        startWatchdog(null)
        createPlayer()
        // The path comes from DownloadManager.queryVideoPath. If it is an http URL,
        // onBufferingUpdate calls resumeFrom for it.
        mediaPlayer!!.dataSource = DownloadManager.getInstance().queryVideoPath(newUrl)
        mediaPlayer!!.setDisplay(view!!.findViewById<SurfaceView>(R.id.teacher_surfaceView).holder)
        mediaPlayer!!.prepareAsync()
        loading = false
    }

    /**
     * Any earlier player is released first, so only one native player is held at a time.
     */
    private fun createPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        mediaPlayer = IjkMediaPlayer()
        mediaPlayer!!.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 1)
        // All six callbacks go to the same listener2, so its buffering and error flags carry over
        // between players.
        mediaPlayer!!.setOnPreparedListener(listener2)
        mediaPlayer!!.setOnCompletionListener(listener2)
        mediaPlayer!!.setOnInfoListener(listener2)
        mediaPlayer!!.setOnSeekCompleteListener(listener2)
        mediaPlayer!!.setOnBufferingUpdateListener(listener2)
        mediaPlayer!!.setOnErrorListener(listener2)
    }

    override fun onPause() {
        // Set before the player calls so that an onPrepared arriving later holds playback instead
        // of starting it.
        paused = true
        super.onPause()
        if (mediaPlayer != null) {
            mediaPlayer!!.pause()
            // Detaches the surface because it may be destroyed while the fragment is paused;
            // setPlaybackPaused(false) attaches it again.
            mediaPlayer!!.setDisplay(null)
        }
    }

    fun setPlaybackPaused(newPause: Boolean) {
        paused = newPause
        if (newPause) {
            if (mediaPlayer != null) mediaPlayer!!.pause()
        } else {
            // Reattaches the surface before start, because onPause may have cleared it.
            if (mediaPlayer != null) mediaPlayer!!.setDisplay(view!!.findViewById<SurfaceView>(R.id.teacher_surfaceView).holder)
            if (mediaPlayer != null) mediaPlayer!!.start()
            fadeOutCover()
        }
    }

    fun showCover() {
        paused = false
        setCoverVisible(true)
    }

    fun isPlaying(): Boolean = mediaPlayer != null && mediaPlayer!!.isPlaying

    /**
     * After reset the player keeps no data source; playUrl must run again before anything can
     * play, and the cover is shown over the empty surface.
     */
    fun stopPlayback() {
        mediaPlayer?.stop()
        mediaPlayer?.reset()
        view?.findViewById<LottieAnimationView>(R.id.teacher_cover)?.show()
    }

    fun setCoverVisible(visible: Boolean) {
        view?.findViewById<LottieAnimationView>(R.id.teacher_cover)?.setVisibleOrGone(visible)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
        }
        mediaPlayer = null
        pendingPlays.clear()
        subscription?.dispose()
        subscription = null
    }

    /**
     * Pairs an action with the engine that must be told when that action is finished.
     */
    class PendingPlay
    /**
     * Creates an instance of [PendingPlay].
     *
     * @param actionEngine the engine to run the action
     * @param action       the actual action
     */
    (actionEngine: ActionRunner, action: Action) {
        var engine: ActionRunner = actionEngine
        var action: Action = action

        override fun equals(other: Any?): Boolean {
            // Equality and hashCode both use engine and action, so equal pairs hash alike.
            return if (this === other) true else other is PendingPlay && engine == other.engine && action == other.action
        }

        override fun hashCode(): Int = engine.hashCode() * 31 + action.hashCode()

        override fun toString(): String = "AA(actionEngine=$engine, action=$action)"
    }

    /**
     * Gathers the six IjkMediaPlayer callback interfaces, so one object can be registered for all
     * of them.
     */
    abstract class PlayerListenerBase : IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener

    /**
     * An inner class so its callbacks can read and replace the fragment's mediaPlayer,
     * subscription and paused.
     */
    inner class PlayerListener : RoomTeacherFragment.PlayerListenerBase() {
        private var bufferStartTime: Long = 0
        private var stalled: Boolean = false
        private var hasError: Boolean = false
        override fun onBufferingUpdate(mp: IMediaPlayer?, percent: Int) {
            // Resumes the download once an http source has buffered at least 90 percent.
            if (mp != null && mp.dataSource != null && mp.dataSource.startsWith("http") && percent >= 90) {
                DownloadManager.getInstance().resumeFrom(mp.dataSource)
            }
        }

        /**
         * Releases the finished player and disables play in the activity before any other step, so
         * even the error path leaves no player behind.
         */
        override fun onCompletion(mp: IMediaPlayer?) {
            if (mediaPlayer != null) {
                mediaPlayer!!.release()
            }
            mediaPlayer = null
            (activity as RoomActivity).setPlayEnabled(false)
            // After an error or watchdog timeout has set hasError, completion does not finish the
            // pending action.
            if (hasError) {
                return
            }
            Logger.d("NewTeacherFragment,onCompletion")
            if (pendingPlays.containsKey("PlayVideo_")) {
                val pendingPlay = pendingPlays.get("PlayVideo_")
                pendingPlay!!.engine.finishAction(pendingPlay.action)
            }
            if (subscription != null) {
                subscription!!.dispose()
                subscription = null
            }
        }

        /**
         * Fires once asynchronous preparation ends; the watchdog started by playUrl is disposed
         * here.
         */
        override fun onPrepared(mp: IMediaPlayer?) {
            baseActivity?.swapLayout(teacherExchange)
            if (muted) {
                mp?.setVolume(0f, 0f)
            }
            if (subscription != null) {
                subscription!!.dispose()
            }
            (activity as RoomActivity).setPlayEnabled(true)
            if (subscription != null) {
                subscription!!.dispose()
            }
            hasError = false
            Logger.d("NewTeacherFragment,onPrepared " + paused)
            if (!paused) {
                paused = false
                // && binds tighter than ||, so this reads (activity present and not replay) or
                // autoStart false. For example, replay mode with autoStart true goes to
                // onStudentReady instead of starting.
                if (baseActivity != null && !baseActivity!!.isReplayMode() || !autoStart) {
                    mp?.start()
                    if (!muted || baseActivity != null && !baseActivity!!.isReplayMode()) {
                        // Each sayNameTime schedules resumeLesson that many milliseconds plus 60
                        // after start. For example, [1000, 5000] posts at 1060 ms and 5060 ms.
                        val sayNameTimes: List<Long>? = pendingPlays.get("PlayVideo_")?.action?.detail?.sayNameTime
                        if (sayNameTimes != null) {
                            for (sayNameTime in sayNameTimes) {
                                view!!.findViewById<SurfaceView>(R.id.teacher_surfaceView).postDelayed({
                                    (this@RoomTeacherFragment.activity as? RoomActivity)?.resumeLesson()
                                }, sayNameTime + 60)
                            }
                        }
                    }
                    fadeOutCover()
                } else {
                    baseActivity?.onStudentReady()
                }
            } else {
                // Prepared while paused: the player is held so setPlaybackPaused(false) can start
                // it later.
                mp?.pause()
            }
        }

        /**
         * Times each buffering stall and restarts the watchdog while buffering lasts; returning
         * false leaves the info unconsumed.
         */
        override fun onInfo(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
            when (what) {
                IMediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                    bufferStartTime = System.currentTimeMillis()
                    Logger.d("开始缓冲是否为position：${mp?.currentPosition}")
                    // Only stalls after playback has moved past position 0 are measured, so the
                    // initial load is not reported.
                    stalled = (mp?.currentPosition ?: 0) > 0
                    // If buffering is not over by the watchdog's value-6 tick, hasError blocks
                    // finishing the action.
                    startWatchdog {
                        hasError = true
                    }
                }
                IMediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                    subscription?.dispose()
                    if (bufferStartTime != 0L && stalled) {
                        stalled = false
                        // Example: buffering starts at 10000 ms and ends at 10120 ms, giving 120
                        // ms; that exceeds 50, so it is reported through loadVideo.
                        val caton = System.currentTimeMillis() - bufferStartTime
                        Logger.d("卡顿多少毫秒：$caton")
                        if (caton > 50) {
                            baseActivity?.serviceConnection()?.loadVideo(caton, mp?.dataSource ?: "")
                        }
                    }
                }
            }
            return false
        }

        /**
         * Marks the error so onCompletion skips finishing the action, stops the watchdog, shows
         * the course error and drops the player.
         */
        override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
            Logger.d("NewTeacherFragment,onError:" + what + " " + extra)
            hasError = true
            if (subscription != null) {
                subscription!!.dispose()
            }
            baseActivity?.showCourseError()
            if (mediaPlayer != null) {
                mediaPlayer!!.release()
                mediaPlayer = null
            }
            return false
        }

        override fun onSeekComplete(mp: IMediaPlayer?) {
            Logger.d("NewTeacherFragment,onSeekComplete")
        }
    }

    /**
     * 开始播放器看门狗，
     * [timeout] 超时回调函数
     * 计时到第六秒仍未取消，就进行超时回调处理，释放播放器并显示课程错误
     */
    private fun startWatchdog(timeout: (() -> Unit)?) {
        // Only one watchdog runs at a time; starting a new one cancels the old one.
        subscription?.dispose()
        // interval emits 0 after one second and then one value per second; take(7) stops after the
        // value 6, about seven seconds in.
        subscription = Observable.interval(1, TimeUnit.SECONDS)
                .take(7)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    when (it) {
                        // The value 2 arrives about three seconds after start; it asks the service
                        // to reload from the current position and warns the user.
                        2L -> {
                            //第二秒，尝试续传
                            baseActivity?.serviceConnection()?.loadUrl(mediaPlayer?.dataSource
                                    ?: "", mediaPlayer?.currentPosition ?: 0)
                            context?.showToast("网络似乎不太好，视频加载中~")
                        }
                        // The value 6 arrives about seven seconds after start. It releases the
                        // player before the timeout callback runs, then clears the student source,
                        // shows the cover and shows the course error.
                        6L -> {
                            //第六秒，取消加载视频
                            mediaPlayer?.release()
                            mediaPlayer = null
                            timeout?.invoke()
                            baseActivity?.clearStudentSource()
                            stopPlayback()
                            baseActivity?.showCourseError()
                        }
                    }
                }
    }

    /**
     * Skipped when the cover is already gone; otherwise fades it from full to zero alpha over 300
     * ms.
     */
    private fun fadeOutCover() {
        view?.findViewById<LottieAnimationView>(R.id.teacher_cover)?.takeIf { !it.isGone() }?.apply {
            val alpha = AlphaAnimation(1f, 0f).apply {
                duration = 300L
                setOnAnimationEnd {
                    // The animation only changes drawing, so the view is hidden once it ends to
                    // keep the cover from coming back.
                    view?.findViewById<LottieAnimationView>(R.id.teacher_cover)?.hide()
                }
            }
            view?.findViewById<LottieAnimationView>(R.id.teacher_cover)?.startAnimation(alpha)
        }
    }
}
