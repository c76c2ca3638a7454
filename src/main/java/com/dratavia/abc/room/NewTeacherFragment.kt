/*
 * Plays the teacher's video and carries out the course-engine actions routed to this fragment.
 * subscribeActions makes the fragment the engine delegate, so actions arrive in onAction. A
 * "PlayVideo_" action is stored in actions and played, and the shared player listener finishes it
 * when the video completes. A "GetTimelineByCallFunction_Native_" action runs a script in the
 * presenter's V8 runtime and plays the returned timeline as a nested lesson. Any other action
 * shows its comment briefly. The player is created in initViews and released in onDestroyView, and
 * forceReload and retryCount carry state between play and the listener.
 */
package com.dratavia.abc.room

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.cjz.clog.CLog
import com.eclipsesource.v8.V8Array
import com.google.gson.Gson
import com.dratavia.abc.App
import com.dratavia.abc.bean.DA
import com.dratavia.abc.extensions.pageLayoutId
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.show
import androidx.core.view.isVisible
import com.dratavia.abc.extensions.setVisibleOrGone as visible
import android.view.SurfaceView
import android.widget.TextView
import com.dratavia.abc.R
import com.dratavia.abc.service.ServiceHolder
import com.dratavia.engine.ActionRequest
import com.dratavia.drive.DriveAction
import com.dratavia.abc.bean.pojo.Action
import com.dratavia.abc.bean.pojo.DrataViaLesson
import com.dratavia.abc.bean.pojo.Scene
import com.dratavia.abc.bean.pojo.Timeline
import com.dratavia.presenter.ClassroomPresenter
import com.dratavia.rx.RxBus
import com.dratavia.rx.VideoPauseEvent
import com.dratavia.view.fragment.BaseFragment
import com.orhanobut.logger.Logger
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class NewTeacherFragment : BaseFragment(), BaseFragment.ActionListener {
    override fun onEmpty() {
    }

    /**
     * Every use is null-safe, so calls after onDestroyView has released and nulled the player do
     * nothing.
     */
    private var player: IjkMediaPlayer? = null
    /**
     * Counts buffering starts since the last play; onInfo passes it to checkNetwork and play
     * resets it to 0.
     */
    private var retryCount = 0
    /**
     * When set, the next play reloads the source even if the URL matches; play clears it on both
     * paths.
     */
    private var forceReload: Boolean = false
    private var pauseDisposable: Disposable? = null

    /**
     * Keyed by action type, and only "PlayVideo_" is stored, so a newer video action replaces the
     * older one and onCompletion finishes just the latest.
     */
    private val actions = HashMap<String, DA>()
    /**
     * Unlike the next two getters, this one uses view? and yields null once the view is gone
     * instead of throwing.
     */
    private val teacher_text get() = view?.findViewById<TextView>(R.id.teacher_text)
    private val teacher_cover get() = requireView().findViewById<View>(R.id.teacher_cover)
    private val surfaceView get() = requireView().findViewById<SurfaceView>(R.id.surfaceView)

    override fun onAction(driveAction: DriveAction?, action: Action?) {
        val type = action?.actionType
        if (action != null && type != null) {
            when (type) {
                "PlayVideo_" -> {
                    // Stored before playing so the completion listener can find the action and its
                    // callback.
                    actions[type] = DA(driveAction, action)
                    play(action.detail.url)
                    return
                }
                "GetTimelineByCallFunction_Native_" -> {
                    // The single argument (the action's params) is bound to the presenter's
                    // runtime and released on both branches below.
                    val array = V8Array((presenter as ClassroomPresenter).runtime)
                    array.push(action.detail.params)
                    val r = (presenter as ClassroomPresenter).runtime.executeStringFunction(action.detail.function, array)
                    CLog.log("CourseEngine", "js back :" + r)
                    Log.e("resultFromJS:",r.length.toString()+"-")
                    // A two-character result plays nothing: the action is finished at once.
                    if(r.length == 2){
                        array.release()
                        action.isFinished = true
                        driveAction?.callback?.onActionFinished(action)
                    }else {
                        // Otherwise the string is parsed as one Timeline and wrapped in a
                        // one-scene lesson, so ActionRequest can play it like a course.
                        val timeline = Gson().fromJson(r,Timeline::class.java)
                        val lesson = DrataViaLesson()

                        val scene = Scene()
                        scene.sceneIndex = "_fake_for_GetTimelineByCallFunction_Native_"
                        scene.timeline = timeline
                        val scenes = ArrayList<Scene>()
                        scenes.add(scene)

                        lesson.sceneList = scenes
                        lesson.sceneCount = scenes.size
                        // The request is registered with ServiceHolder and copies runtime,
                        // session, courseId and key from the course engine before play.
                        val req = ActionRequest((presenter as ClassroomPresenter).courseEngine.presenter,javaClass.simpleName).also {
                            ServiceHolder.getInstance().register(it)
                            it.runtime = (presenter as ClassroomPresenter).courseEngine.runtime
                            it.session = (presenter as ClassroomPresenter).courseEngine.session
                            it.courseId = (presenter as ClassroomPresenter).courseEngine.courseId
                            it.key = (presenter as ClassroomPresenter).courseEngine.key
                        }

                        // The outer action finishes only from onComplete, so the drive waits for
                        // the whole nested timeline.
                        req.play(lesson, object : ActionRequest.Callback {
                            override fun onComplete() {
                                action.isFinished = true
                                driveAction?.callback?.onActionFinished(action)
                            }
                        })
                        array.release()
                        return
                    }
                    // The two-character branch ends here; without this return it would also run
                    // the comment fallback below.
                    return
                }
            }
        }

        // Reached for unlisted types and for a null action or type; after 2000 the text hides and
        // the callback is told, receiving null when the action was null.
        teacher_text?.apply { text = action?.comment ?: "hello taotao demo"; show() }
        App.getInstance().postDelayed({
            teacher_text?.hide()
            action?.isFinished = true
            driveAction?.callback?.onActionFinished(action)
        }, 2000)
    }

    /**
     * Same source and no forced reload re-attaches the surface and resumes. Anything else stops,
     * resets, sets the URL and prepares asynchronously, and onPrepared then starts playback. After
     * onNetworkLost, the same URL takes the full reload path.
     */
    private fun play(url: String) {
        (activity as NewRoomActivity).checkNetwork(0)

        retryCount = 0
        Logger.d("NewTeacherFragment,play:$url")
        if (player?.dataSource == url && !forceReload) {
            player?.setDisplay(surfaceView.holder)
            player?.start()
        } else {
            player?.stop()
            player?.reset()
            player?.setDataSource(url)
            player?.setDisplay(surfaceView.holder)
            player?.prepareAsync()
        }
        forceReload = false
    }

    /**
     * Sets forceReload so the next play prepares the source from scratch.
     */
    fun markForceReload(){
        forceReload = true
    }

    /** The network went: the video stops, and its next play loads the source again. */
    fun onNetworkLost() {
        player?.pause()
        markForceReload()
    }

    /** The room's pause (true) or play on (false) for the teacher's video. */
    fun setPaused(paused: Boolean) {
        if (paused) player?.pause() else player?.start()
    }

    /** Before the presenter replays the scene: the pending actions and the comment go; the video keeps its source. */
    fun reset() {
        actions.clear()
        teacher_text?.hide()
    }


    /**
     * Shows or hides the cover over the video; onPrepared fades it out on its own.
     */
    fun showCover(show: Boolean) {
        teacher_cover.visible(show)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = LayoutInflater.from(context).inflate(pageLayoutId, container, false)

    override fun initViews() {
        // The reconnect option and all listeners are set before any play can call setDataSource.
        player = IjkMediaPlayer()
        player?.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1)
        player?.setLogEnabled(false)

        player?.setOnPreparedListener(playerListener)
        player?.setOnCompletionListener(playerListener)
        player?.setOnInfoListener(playerListener)
        player?.setOnSeekCompleteListener(playerListener)
        player?.setOnBufferingUpdateListener(playerListener)
        player?.setOnErrorListener(playerListener)

        // Disposing first keeps exactly one bus subscription if initViews runs again.
        pauseDisposable?.dispose()
        pauseDisposable = RxBus.getDefault().doSubscribe(VideoPauseEvent::class.java, Consumer<VideoPauseEvent> {
            if (it.isPause)
                player?.pause()
            else{
                // Resuming re-attaches the display holder first, as play does for an unchanged
                // source.
                player?.setDisplay(surfaceView.holder)
                player?.start()
            }
        })
    }


    /**
     * The bus subscription goes first so no pause event reaches the player; the player is then
     * stopped, detached, released and dropped in that order.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        pauseDisposable?.dispose()
        pauseDisposable = null

        player?.stop()
        player?.setDisplay(null)
        player?.release()
        player = null

        actions.clear()
    }

    /**
     * Only pauses; playback resumes through a VideoPauseEvent, setPaused or play.
     */
    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun handleAction(driveAction: DriveAction, action: Action) {

    }

    /**
     * From here on the course engine sends its actions to onAction.
     */
    override fun subscribeActions() {
        (presenter as ClassroomPresenter).courseEngine.delegate = this
    }

    /**
     * Gathers the seven player listener interfaces so that one object can implement them all.
     */
    abstract class PlayerListener : IMediaPlayer.OnBufferingUpdateListener,
            IMediaPlayer.OnCompletionListener,
            IMediaPlayer.OnErrorListener,
            IMediaPlayer.OnInfoListener,
            IMediaPlayer.OnPreparedListener,
            IMediaPlayer.OnSeekCompleteListener,
            IMediaPlayer.OnVideoSizeChangedListener

    /**
     * Registered in initViews for six callbacks; onVideoSizeChanged is implemented but never
     * registered.
     */
    private val playerListener = object : PlayerListener() {

        // Set by onError and cleared by onPrepared; while set, completion does not finish the
        // video action.
        private var hasError = false

        // Playback controls are disabled even when completion follows an error.
        override fun onCompletion(mp: IMediaPlayer?) {
            (activity as NewRoomActivity).setPlayEnabled(false)

            if (hasError)
                return

            Logger.d("NewTeacherFragment,onCompletion")

            val da = actions["PlayVideo_"]
            da?.o?.isFinished = true

            // The entry stays in actions after finishing; it is cleared by reset, onDestroyView or
            // the next video.
            da?.driveAction?.callback?.onActionFinished(da.o)
        }

        override fun onBufferingUpdate(mp: IMediaPlayer?, percent: Int) {
        }

        override fun onSeekComplete(mp: IMediaPlayer?) {
            Logger.d("NewTeacherFragment,onSeekComplete")
        }

        override fun onVideoSizeChanged(mp: IMediaPlayer?, width: Int, height: Int, sarNum: Int, sarDen: Int) {
            Logger.d("NewTeacherFragment,onVideoSizeChanged")
        }

        override fun onPrepared(mp: IMediaPlayer?) {
            (activity as NewRoomActivity).setPlayEnabled(true)

            hasError = false
            Logger.d("NewTeacherFragment,onPrepared")
            mp?.start()

            // Each sayNameTime value schedules one refreshPresenter at that value plus 100, so
            // 1500 fires at 1600. The safe cast skips the call if the fragment has lost its
            // activity.
            actions["PlayVideo_"]?.o?.detail?.sayNameTime?.let {
                it.forEach {
                    App.getInstance().postDelayed({
                        (activity as? NewRoomActivity)?.refreshPresenter()
                    }, it + 100)
                }
            }

            // Fades the cover from opaque to clear over 300, then hides it so the video shows
            // through.
            if (teacher_cover.isVisible) {
                val alphaAnimation = AlphaAnimation(1f, 0f)
                alphaAnimation.duration = 300
                alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        teacher_cover.hide()
                    }

                    override fun onAnimationStart(animation: Animation?) {
                    }
                })
                teacher_cover.startAnimation(alphaAnimation)
            }
        }

        override fun onInfo(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
            // 701: buffering started
            if (what == 701) {
                // The first stall after a play sends 1, the second sends 2, and so on.
                retryCount += 1
                (activity as NewRoomActivity).checkNetwork(retryCount)
            }
            // false leaves the info event unhandled.
            return false
        }

        override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
            Logger.d("NewTeacherFragment,onError:$what $extra")

            hasError = true

            (activity as NewRoomActivity).checkNetwork(0)
            // The network check uses the same 0 count as play, and returning false leaves the
            // error unhandled by this listener.
            return false
        }

    }
}
