/*
 * Shows the student's side of a room: it plays a stream into a surface and, outside replay mode,
 * records camera video segments plus a PCM audio file for the current lesson. An avatar cover
 * image hides the video area whenever there is no live picture. startRecording fixes the lesson
 * and file names, and handleSegmentFile starts each camera segment. onPause, applyPauseState and
 * handleResume pause the recording and resume it into a new segment file. segmentReady and paused
 * decide whether PCM from the audio recorder and from the speech engine is appended. When the
 * lesson changes or the course ends, the finished lesson is passed to the presenter's enqueue.
 */
package com.dratavia.abc.nroom

import android.content.Context
import android.content.Intent
import android.hardware.Camera
import android.view.SurfaceView
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.logger.Logger
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseFragment
import com.dratavia.abc.R
import com.dratavia.abc.audio.ResultListener
import com.dratavia.abc.audio.XunSpeechManager
import com.dratavia.abc.audiosource.AndroidAudioSource
import com.dratavia.abc.audiosource.AudioCallback
import com.dratavia.abc.audiosource.AudioData
import com.dratavia.abc.audiosource.AudioRecorder
import com.dratavia.abc.bean.pojo.Action
import com.dratavia.abc.engine.ActionRunner
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.logInfo
import com.dratavia.abc.extensions.show
import com.dratavia.abc.extensions.shortsToBytes
import com.dratavia.abc.speech.DrataviaSpeechManager
import com.dratavia.abc.utils.StorageUtil
import com.dratavia.cameralibrary.CameraListener
import com.dratavia.cameralibrary.CameraManager2
import com.dratavia.libdownload.DownloadManager
import java.io.File
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * The fragment itself is the listener for speech results, raw audio, room events and camera state,
 * so all callbacks share the recording fields below.
 */
class RoomStudentFragment : BaseFragment<VideoCompressor, RoomActivity>(),
    ResultListener, AudioCallback,
        RoomEventListener,
        CameraListener {

    /**
     * Set by handleSegmentFile and cleared by stopRecording; while it is false, both PCM callbacks
     * drop their data.
     */
    private var segmentReady=false
    private var player:IjkMediaPlayer?=null
    private var paused=false
    override fun createPresenter(): VideoCompressor? = createEngine()

    /**
     * The presenter wraps the FFmpeg instance for this context; enqueue is called with a lesson's
     * course, id and start time once that lesson's recording ends.
     */
    fun createEngine(): VideoCompressor = VideoCompressor(this, FFmpeg.getInstance(context))

    /**
     * The microphone recorder is released before the caller proceeds, and asrFinish restarts it
     * afterwards.
     */
    override fun readyToStart(ok: () -> Unit) {

        stopAudioCapture()
        ok()
    }

    override fun asrFinish() {
        restartAudioCapture()
    }
    /**
     * Posted to the view's thread, and a no-op once the view is gone; bringToFront keeps the cover
     * above the camera preview that initCamera added to the same parent.
     */
    override fun onCameraError() {
        view?.findViewById<ImageView>(R.id.student_cover)?.post {
            requireView().findViewById<ImageView>(R.id.student_cover).bringToFront()
            requireView().findViewById<ImageView>(R.id.student_cover).show()
        }
    }

    /**
     * Read only in onPrepared, so a change takes effect on the next prepared stream.
     */
    var muted=false
    /**
     * Each call discards the previous native player and builds a fresh one with reconnect and
     * accurate seek enabled, routing every event to the single playerListener.
     */
    private fun resetPlayer(){
        player?.apply {
            stop()
            reset()
            release()
        }
        player=null
        player= IjkMediaPlayer()
        player?.setOption(
            IjkMediaPlayer.OPT_CATEGORY_FORMAT,
            "reconnect",
            1.toLong()
        )
        player?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1.toLong())
        player?.setLogEnabled(false)
        player?.setOnPreparedListener(playerListener)
        player?.setOnCompletionListener(playerListener)
        player?.setOnInfoListener(playerListener)
        player?.setOnSeekCompleteListener(playerListener)
        player?.setOnBufferingUpdateListener(playerListener)
        player?.setOnErrorListener(playerListener)
    }

    override fun onCameraReady() {
        view?.findViewById<ImageView>(R.id.student_cover)?.post {
            requireView().findViewById<ImageView>(R.id.student_cover).hide()
        }
    }

    /**
     * errored survives player resets because this listener object is shared; it is cleared only
     * when a later stream prepares.
     */
    private val playerListener=object: RoomTeacherFragment.PlayerListenerBase()
    {
        private var errored= false
        // A completion that follows an error is ignored, so only a clean end is logged.
        override fun onCompletion(iMediaPlayer: IMediaPlayer?) {
            if(errored){
            return
            }
            Logger.d("RoomStudentFragment,onCompletion")
        }

        override fun onSeekComplete(iMediaPlayer: IMediaPlayer?) {
            Logger.d("RoomStudentFragment,onSeekComplete")

        }

        override fun onBufferingUpdate(iMediaPlayer: IMediaPlayer?, i: Int) {



        }

        override fun onInfo(iMediaPlayer: IMediaPlayer?, what: Int, extra: Int): Boolean {
            return  false
        }

        // Returning false lets the player continue its own error handling; the activity is still
        // told the student side is ready so it is not left waiting.
        override fun onError(iMediaPlayer: IMediaPlayer?, what: Int, extra: Int): Boolean {
            Logger.d("RoomStudentFragment,onError:$what $extra")

            errored=true
            requireView().findViewById<ImageView>(R.id.student_cover).show()

            baseActivity?.onStudentReady()
            return false
        }

        override fun onPrepared(iMediaPlayer: IMediaPlayer?) {
            if(muted) iMediaPlayer?.setVolume(0f,0f)
            errored=false

            Logger.d("RoomStudentFragment,onPrepared")
            // A stream prepared while paused stays prepared but unstarted until
            // applyPauseState(false) calls start.
            if(isPaused()) return



            val baseActivity = baseActivity
            // Only live mode starts playback here; in replay mode, or with no activity, the
            // activity is only notified and the stream is not started.
            if(baseActivity != null && !baseActivity.isReplayMode())
            {
                iMediaPlayer?.start()
                requireView().findViewById<ImageView>(R.id.student_cover).hide()
            }else{
                baseActivity?.onStudentReady()
            }
        }
    }
    fun setPaused(value: Boolean) {
        this.paused = value
    }

    fun isPaused() = paused



    /**
     * Playback is asynchronous: prepareAsync returns at once and the stream starts in onPrepared.
     */
    fun playUrl(url: String) {
        resetPlayer()
        player?.setDataSource(url)
        player?.setDisplay(requireView().findViewById<SurfaceView>(R.id.student_surface).holder);
        player?.prepareAsync()

    }

    override fun initData() {

        // Removes every file in the course video directory, so segments and PCM left from an
        // earlier run are cleared before new recording.
        StorageUtil.getCourseVideoDir()?.let {
            File(it)
        }?.listFiles()?.forEach {
            it.delete()
        }
        //设置语音PCM回调
        XunSpeechManager.companion.instance.setPcmListener(this)
        // Both registrations are undone in onDestroy so the speech managers stop calling into a
        // destroyed fragment.
        DrataviaSpeechManager.instance.setListener(this)
    }

    // region audio
    private val recordEnabled = AppConfig.isScreenRecord
    /**
     * A second call is ignored while a recorder exists; stopAudioCapture nulls both the recorder
     * and the thread so a later call can create new ones.
     */
    private fun startAudioCapture() {
        if (recordDisabled) return
        if (this.audioRecorder != null || !recordEnabled) {
            return
        }
        Logger.d("开始录制音频")
        if (this.audioRecorder == null) {
            //录制音频源
            this.audioRecorder = AudioRecorder(AndroidAudioSource(context))
            //添加音频监听
            this.audioRecorder?.addCallback(this@RoomStudentFragment)
        }
            // The recorder runs on its own thread; start is called after the thread has been
            // launched.
            if (this.recordThread == null) {
                this.recordThread = Thread(audioRecorder)
                this.recordThread?.start()
            }
            this.audioRecorder?.start()

    }

    private fun stopAudioCapture() {
        if (recordDisabled) return
        if (!recordEnabled) return
        Logger.d("停止录制音频，释放资源")
        this.audioRecorder?.removeCallback(this@RoomStudentFragment)
        this.audioRecorder?.stop()
        this.audioRecorder?.release()
        this.audioRecorder = null
        this.recordThread?.interrupt()
        this.recordThread = null
    }

    // endregion
    // region camera
    private var cameraHelper: CameraManager2?=null
    /**
     * Events with a null type are dropped; all others go to the activity together with their
     * timestamp.
     */
    override fun onRoomEvent(type: String?, eventType: Int, timestamp: Long) {

        if (type != null) roomActivity?.uploadVideo(type,eventType,timestamp)
    }

    // endregion
    // region player
    private var recordDisabled = false

    private var audioRecorder: AudioRecorder? = null
    private  var recordThread: Thread? = null

       /**
        * courseId is stored even when the call returns early, which lets handleResume see it
        * later.
        */
       fun startRecording(courseId: String, lessonId: Int, retroplay: Boolean) {
        this.courseId = courseId
        if (lessonId<=0 || recordDisabled || !recordEnabled) return
        // startMillis and the enqueue use the lesson from before the switch, so they must come
        // before lessonId and startTime are overwritten; e.g. moving from lesson 3 to 4 enqueues
        // lesson 3 with lesson 3's start time.
        if (this.lessonId != lessonId) startMillis= System.currentTimeMillis()
        if (this.lessonId != lessonId) {
            stopRecording()
            if (this.lessonId > 0) presenter?.enqueue(courseId, this.lessonId,startTime)
        }
         startTime = System.currentTimeMillis()

        segmentIndex = 0
        this.lessonId = lessonId
        val file =
            File(
                StorageUtil.getCourseVideoDir() + "${AppConfig.drataviaId}_${courseId}_${lessonId}_${segmentIndex}.mp4.abc"
            )

        // Clears this lesson's old segments; the trailing underscore in the prefix means lesson 1
        // (…_1_) does not match files of lesson 12 (…_12_).
        StorageUtil.getCourseVideoDir()?.let { courseViodeDir ->
            File(courseViodeDir).listFiles()?.forEach { file ->
                if (file.name.startsWith("${AppConfig.drataviaId}_${courseId}_${lessonId}_")) {
                    file.delete()
                }
            }
        }
        pcmFileName = "${AppConfig.drataviaId}_${courseId}_${lessonId}.pcm"
        val pcmFile =
            File(
                StorageUtil.getCourseVideoDir()  ,
                pcmFileName
            )
        // The PCM file is written in append mode, so the old file is removed to start the lesson
        // from empty audio.
        pcmFile.delete()
       // With retroplay the names are prepared but no segment starts; a later handleResume starts
       // one.
       if(!retroplay) handleSegmentFile(false,file.absolutePath)
    }

    /**
     * Clearing segmentReady stops PCM appends immediately, even if the camera takes time to stop.
     */
    fun stopRecording(nothing: String="") {
        if (recordDisabled || !recordEnabled) return

        "RoomStudentFragment 停止录制".logInfo(AppConfig.logTag)
        cameraHelper?.stopRecording()
        segmentReady=false


    }

    fun handlePause() {
        stopRecording()
    }

    /**
     * Requires a lesson set by startRecording; each resume writes the next index, e.g. after
     * segments 0 and 1 it creates …_2.mp4.abc, replacing any stale file of that name.
     */
    fun handleResume() {
        if (courseId.isNotEmpty() && lessonId > 0 && !recordDisabled)
        {
            segmentIndex += 1
            val file =
                File(
                    StorageUtil.getCourseVideoDir() + "${AppConfig.drataviaId}_${courseId}_${lessonId}_${segmentIndex}.mp4.abc"
                )
            Logger.d("恢复录制⏺：${file.absolutePath}")
            if (file.exists()) file.delete()
            handleSegmentFile(false,file.absolutePath)


        }
    }
    /**
     * Stops the current segment and enqueues the lesson last stored by startRecording with its
     * start time, paired with the courseId passed in.
     */
    fun endCourseRecording(courseId:String) {
        if (recordDisabled || !recordEnabled) return
        Logger.d("课程结束，停止录制⏺：${courseId}_${segmentIndex}")
        stopRecording()
        presenter?.enqueue(courseId,lessonId,startTime)
    }

    /**
     * paused is set first so the audio callbacks stop writing at once; onResume restarts only the
     * preview, and recording waits for applyPauseState(false) or resumeAudioCapture.
     */
    override fun onPause() {
        paused = true
        requireView().findViewById<ImageView>(R.id.student_cover).show()
        stopRecording()
        Logger.d("被动暂停录制⏺")


        super.onPause()
        player?.pause()
        stopAudioCapture()
        cameraHelper?.stopPreview()

    }



    private var roomActivity:RoomActivity?=null


    /**
     * initViews reads roomActivity to detect replay mode, so it relies on this assignment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        roomActivity = activity as RoomActivity

    }
    override fun onDetach() {
        super.onDetach()
        roomActivity = null
    }

    /**
     * The player is kept rather than released; the next playUrl replaces it anyway.
     */
    fun stopPlayback() {
        player?.stop()
        player?.reset()
        requireView().findViewById<ImageView>(R.id.student_cover).show()
    }

    /**
     * Sends a local broadcast with this fixed action after releasing the camera, with no context
     * no broadcast is sent.
     */
    override fun onDestroy() {
        XunSpeechManager.companion.instance.setPcmListener(null)

        DrataviaSpeechManager.instance.setListener(null)


        super.onDestroy()
        cameraHelper?.release()
        val context = context
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.dratavia.abc.activity.pad"))
        }
    }

    /**
     * The display is detached before release because the surface belongs to the destroyed view.
     */
    override fun onDestroyView() {

        super.onDestroyView()
        player?.stop()
        player?.setDisplay(null);
        player?.release()
        player=null

    }

    private var savedRetryTimes=0

    /**
     * On resume the surface holder is attached again before start, since the surface may have been
     * recreated while paused; handleResume then opens a new segment.
     */
    fun applyPauseState(paused: Boolean) {
        setPaused(paused)
        if (paused) {
            player?.pause()
            handlePause()
        } else {


            view?.findViewById<ImageView>(R.id.student_cover)?.let {
                it.hide()
            }
            player?.setDisplay(
                requireView().findViewById<SurfaceView>(R.id.student_surface).holder
            )
            player?.start()
            handleResume()

        }
    }

    /**
     * recordDisabled must be decided before initCamera, which skips camera creation in replay
     * mode.
     */
    override fun initViews() {

        recordDisabled = roomActivity?.isReplayMode() == true


        val img =
            requireView().findViewById<ImageView>(R.id.student_cover)
        Glide.with(img.context)
            .load(AppConfig.user?.photo)
            .apply(RequestOptions().placeholder(R.drawable.user_head).error(R.drawable.user_head)).transition(DrawableTransitionOptions.withCrossFade()).into(img)


        initCamera()

    }

    private var startMillis=System.currentTimeMillis()
    /**
     * Integer division truncates, e.g. 125,400 ms since the lesson switch gives 125.
     */
    fun getElapsedSeconds(): Long =  (System.currentTimeMillis()-startMillis)/1000

    private fun initCamera() {
        if (recordDisabled) return
        cameraHelper = CameraManager2(requireActivity(), false, false, false)
        val parent = requireView().findViewById<ConstraintLayout>(R.id.student_parent)
        parent.addView(cameraHelper?.createPreview(this))
    }

    private var startTime:Long=System.currentTimeMillis()
    private var pcmFileName="1.pcm"
    private var lessonId=0
    private var courseId = ""

    private  var segmentIndex:Int=0

    /**
     * Camera recording starts only when live, recording is enabled and not paused, while
     * segmentReady becomes true once startRecording has replaced the default PCM name, even if no
     * camera segment started.
     */
    private fun handleSegmentFile(
        cancelled: Boolean,
        path: String
    ) {
        if(!paused&&!recordDisabled&&recordEnabled)
        {
           cameraHelper?.startRecording(path)
        }
        // 只有已切换到课程 pcm 文件时才开始写入音频
        if (pcmFileName != "1.pcm") segmentReady = true

    }
    fun restartAudioCapture() {
        if (recordDisabled || !recordEnabled) return
        startAudioCapture()
    }

    fun resumeAudioCapture() {
            setPaused(false)
            startAudioCapture()
    }
    override fun onResume() {
        super.onResume()
        cameraHelper?.startPreview()
    }

    /**
     * After 500 ms the resume path runs only if nothing set paused again in the meantime.
     */
    fun scheduleResume() {
        requireView().findViewById<ImageView>(R.id.student_cover).postDelayed({
            if (!isPaused()) applyPauseState(false)
        }, 500)
    }
//endregion

    // 录制 pcm 音频
    override fun onAudioData(source: AudioData?, data: Any?, timestamp: Long, timeBias: Long, count: Int) {
        // Both audio callbacks append to the same file under the fragment's lock, so chunks from
        // the two sources never interleave mid-write; data must be a ShortArray, converted to
        // bytes before writing.
        synchronized(this){
            if(segmentReady&&!paused)
                StorageUtil.writeFile(StorageUtil.getCourseVideoDir()  , pcmFileName, (data as ShortArray).shortsToBytes(), true)
        }
    }

    override fun onAudioError(source: AudioData?, error: Int, e: Exception?, timestamp: Long) {

    }

    override fun onAudioStart(source: AudioData?) {

    }

    // 录制语音engine pcm
    override fun onPCM(data: ByteArray) {
        synchronized(this){
            if(segmentReady&&!paused)
            StorageUtil.writeFile(StorageUtil.getCourseVideoDir() , pcmFileName, data, true)

        }
    }

    override fun onFrame(bytes: ByteArray, camera: Camera) {
    }

    override fun onFrameBatch(bytes: Array<out ByteArray>, dataSize: Int) {
    }

    /**
     * The retry count from an ASRInteraction_ action is kept and later overwrites the count on
     * ASRandJudge_ before recording; it starts at 0, and unlisted action types are ignored.
     */
    fun handleAction(actionEngine: ActionRunner, action: Action) {
        when(action.actionType){
            "ASRInteraction_"->{
                DownloadManager.getInstance().pauseAll()
                Logger.d("有几次语音识别机会：${action.detail.retryTimes}")
                savedRetryTimes=action.detail.retryTimes
                (activity as? RoomActivity)?.finishAction(actionEngine,action)
            }
            "ASRAndJudgeReplayAction_"->{

                roomActivity?.startRecord(actionEngine,action,true) {
                    actionEngine.finishAction(action)
                }
            }
            "ASRandJudge_"->{
                Logger.d("去打开麦克风，设置语音识别机会：$savedRetryTimes 本来有：${action.detail.retryTimes}")
                action.detail.retryTimes=savedRetryTimes
                (activity as? RoomActivity)?.startRecord(actionEngine,action)
            }
        }
    }
}
