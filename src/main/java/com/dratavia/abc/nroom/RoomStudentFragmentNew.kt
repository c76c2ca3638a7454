/*
 * Runs the student side of a room: it shows the camera preview, keeps an avatar cover over it when
 * the camera or player fails or the fragment pauses, and feeds a CourseRecorder. initViews reads
 * the activity's replay mode into cameraDisabled, and both setupCamera and initData use that flag.
 * The camera, recorder and media player are only set up when the camera is enabled. Speech PCM
 * flows from the speech managers through onPCM into the recorder, and asrFinish leads to
 * startCourse. The paused and muted flags are shared with playerListener, which decides whether
 * playback starts or the activity is told the student is ready.
 */
package com.dratavia.abc.nroom

import android.content.Context
import android.content.Intent
import android.hardware.Camera
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.logger.Logger
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseFragment
import com.dratavia.abc.Presenter
import com.dratavia.abc.R
import com.dratavia.abc.audio.ResultListener
import com.dratavia.abc.audio.XunSpeechManager
import com.dratavia.abc.audiosource.AudioCallback
import com.dratavia.abc.audiosource.AudioData
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.show
import com.dratavia.abc.speech.DrataviaSpeechManager
import com.dratavia.abc.utils.StorageUtil
import com.dratavia.cameralibrary.CameraListener
import com.dratavia.cameralibrary.CameraManager2
import com.dratavia.main_course.CourseRecorder
import io.reactivex.disposables.Disposable
import java.io.File
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class RoomStudentFragmentNew : BaseFragment<Presenter, RoomActivity>(), ResultListener, AudioCallback, RoomEventListener, CameraListener {

    /**
     * The preview is added last to student_parent, so it sits above views declared earlier in the
     * layout, including the cover.
     */
    private fun setupCamera() {
        // No camera preview while replaying
        if (cameraDisabled) return

        cameraHelper = CameraManager2(requireActivity(), false, true, false)
        cameraView = cameraHelper?.createPreview(this)
        requireView().findViewById<ConstraintLayout>(R.id.student_parent).addView(cameraView)
    }

    /**
     * post moves the cover update onto the UI thread. bringToFront is needed because the preview
     * view was added after the cover and would otherwise hide it.
     */
    override fun onCameraError() {
        view?.findViewById<ImageView>(R.id.student_cover)?.post {
            requireView().findViewById<ImageView>(R.id.student_cover).bringToFront()
            requireView().findViewById<ImageView>(R.id.student_cover).show()
        }
    }

    override fun onCameraReady() {
        view?.findViewById<ImageView>(R.id.student_cover)?.post {
            requireView().findViewById<ImageView>(R.id.student_cover).hide()
        }
    }

    /**
     * Frames are kept only while recording is true; with a null recorder (as in replay) no frame
     * is stored.
     */
    override fun onFrame(bytes: ByteArray, camera: Camera) {
        // Keep the latest preview frame only while recording
        if (courseManager?.recording == true) {
            latestFrame = bytes
        }
    }

    private var mediaPlayer: IjkMediaPlayer? = null
    private var disposable: Disposable? = null
    private var latestFrame: ByteArray? = null

    private val playerListener = object : RoomTeacherFragment.PlayerListenerBase() {
        override fun onSeekComplete(mp: IMediaPlayer?) {
            Logger.d("RoomStudentFragment,onSeekComplete")
        }

        // Set by onError and cleared by onPrepared, so a completion that follows an error is
        // ignored.
        private var errored: Boolean = false

        override fun onCompletion(mp: IMediaPlayer?) {
            if (errored) return
            Logger.d("RoomStudentFragment,onCompletion")
        }

        override fun onPrepared(mp: IMediaPlayer?) {
            if (isMuted()) {
                mp?.setVolume(0f, 0f)
            }
            errored = false
            Logger.d("RoomStudentFragment,onPrepared")
            // Nothing starts while paused. The next prepare after resuming decides again.
            if (!isPaused()) {
                // Live playback starts right away; replay waits for the activity to sync
                if (baseActivity?.isReplayMode() == false) {
                    mp?.start()
                    requireView().findViewById<ImageView>(R.id.student_cover).hide()
                } else {
                    baseActivity?.onStudentReady()
                }
            }
        }

        override fun onBufferingUpdate(mp: IMediaPlayer?, percent: Int) {
        }

        override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
            Logger.d("RoomStudentFragment,onError:$what $extra")
            errored = true
            requireView().findViewById<ImageView>(R.id.student_cover).show()
            // The activity is still told the student is ready, so a replay waiting for this side
            // is not left blocked by a failed player.
            baseActivity?.onStudentReady()
            // Returning false leaves the error unhandled, which in the MediaPlayer convention is
            // followed by onCompletion; errored turns that call into a no-op.
            return false
        }

        override fun onInfo(mp: IMediaPlayer?, what: Int, extra: Int) = false
    }

    private var muted: Boolean = false
    private var paused: Boolean = false

    fun isPaused() = paused
    fun isMuted() = muted
    /**
     * getVideoCompressor returns null here, so the presenter is always null.
     */
    override fun createPresenter(): Presenter? {
        return getVideoCompressor() as Presenter?
    }

    fun getVideoCompressor(): VideoCompressor? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_room_student
    }

    override fun asrFinish() {
        startCourse()
    }

    override fun onPCM(data: ByteArray) {
        courseManager?.pushAudioData(data)
    }

    /**
     * Events with a null name are dropped; the others are passed to the activity's upload with
     * their value and timestamp.
     */
    override fun onRoomEvent(name: String?, value: Int, timeStamp: Long) {
        if (name != null) roomActivity?.uploadVideo(name, value, timeStamp)
    }

    /**
     * With no recorder the caller proceeds at once. Otherwise ok runs only when the recorder
     * reports its end.
     */
    override fun readyToStart(ok: () -> Unit) {
        if (courseManager == null) {
            ok()
        } else {
            courseManager?.setEndCallback(ok)
        }
    }

    override fun initData() {
        // Clears the top-level files of the course video directory before a new session; a null
        // directory skips this.
        StorageUtil.getCourseVideoDir()?.apply {
            File(this).listFiles()?.forEach { it.delete() }
        }

        XunSpeechManager.companion.instance.setPcmListener(this)
        DrataviaSpeechManager.instance.setListener(this)

        // In replay no recorder exists, so every courseManager call below becomes a no-op.
        if (!cameraDisabled) {
            courseManager = CourseRecorder(baseActivity?.serviceConnection())
        }
        // 1280 by 960 is a 4:3 frame size.
        courseManager?.setSize(1280, 960)
    }

    override fun onDestroy() {
        // Listeners are removed before the recorder is released, so no PCM arrives at a released
        // recorder.
        XunSpeechManager.companion.instance.setPcmListener(null)
        DrataviaSpeechManager.instance.setListener(null)
        super.onDestroy()
        cameraHelper?.release()
        context?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("com.dratavia.abc.activity.pad"))
        }
        disposable?.dispose()
        courseManager?.release()
    }

    private var cameraDisabled: Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
        mediaPlayer?.stop()
        mediaPlayer?.setDisplay(null)
        mediaPlayer?.release()
        // Clearing the field makes the mediaPlayer calls in a later onPause do nothing.
        mediaPlayer = null
    }

    /**
     * AudioCallback events are ignored; audio reaches the recorder only through onPCM.
     */
    override fun onAudioStart(source: AudioData?) {

    }

    override fun onAudioData(source: AudioData?, data: Any?, timestamp: Long, dataId: Long, format: Int) {

    }

    override fun onAudioError(source: AudioData?, errorCode: Int, exception: Exception?, timestamp: Long) {

    }

    override fun onFrameBatch(batch: Array<out ByteArray>, sourceType: Int) {

    }

    override fun initViews() {
        // A null roomActivity yields false, which leaves the camera enabled.
        cameraDisabled = roomActivity?.isReplayMode() == true
        val studentCover = requireView().findViewById<ImageView>(R.id.student_cover)
        val user = AppConfig.user
        // If the photo is null or fails to load, the cover falls back to user_head.
        Glide.with(studentCover.context)
            .load(user?.photo).apply(RequestOptions()
                .placeholder(R.drawable.user_head)
                .error(R.drawable.user_head))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(studentCover)
        setupCamera()
    }

    private var startTime: Long = System.currentTimeMillis()
    private var lastText: String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a RoomActivity; otherwise the cast throws.
        roomActivity = activity as RoomActivity
    }

    private var roomActivity: RoomActivity? = null

    override fun onDetach() {
        super.onDetach()
        roomActivity = null
    }

    private var cameraHelper: CameraManager2? = null
    private var cameraView: View? = null

    override fun onResume() {
        super.onResume()
        // Clearing paused lets the next onPrepared start playback again.
        paused = false
        cameraHelper?.startPreview()
    }

    override fun onPause() {
        // paused is set first so that a prepare completing during the pause does not start
        // playback. Any recording in progress is discarded rather than kept.
        paused = true
        requireView().findViewById<ImageView>(R.id.student_cover).show()
        courseManager?.discardRecording()
        Logger.d("被动暂停录制⏺")
        super.onPause()
        mediaPlayer?.pause()
        cameraHelper?.stopPreview()
    }

    private var courseManager: CourseRecorder? = null
    /**
     * Silences the recorder's audio track when recognition finishes; it does nothing when there is
     * no recorder.
     */
    fun startCourse() {
        courseManager?.muteAudio()
    }

    private var lastUpdateTime = System.currentTimeMillis()

}
