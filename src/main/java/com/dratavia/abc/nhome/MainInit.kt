/*
 * Binds to a FragmentActivity's lifecycle and runs app-wide background duties for it: on create it
 * registers a local broadcast receiver and a system broadcast receiver, and on destroy it
 * unregisters both. Local broadcasts drive an eye-rest countdown, looping background music, short
 * sound effects, a user refresh and lesson-video downloads. Each start queues a full video
 * download and each resume refreshes the user when logged in. Coroutines run in the class's own
 * main-thread scope, which onDestroy cancels, so pending timers and downloads end with the
 * activity. The host activity must forward its back presses to onBackPressed for the double-press
 * exit to work.
 */
package com.dratavia.abc.nhome

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dratavia.abc.GlobalBroadcast
import com.dratavia.abc.dialog.DownloadDialog
import com.dratavia.abc.singleactivity.EyeshieldActivity
import com.dratavia.libdownload.LessonInfo
import helper.ActivityTracker
import com.dratavia.libdownload.DownloadManager
import com.tencent.smtt.sdk.QbSdk
import com.dratavia.abc.AppConfig
import com.dratavia.abc.extensions.getUpdateInfo
import com.dratavia.abc.extensions.showConfirmDialog
import com.dratavia.abc.utils.SharedPrefs
import com.dratavia.abc.utils.SoundPlayer
import com.dratavia.abc.utils.StorageUtil
import com.orhanobut.logger.Logger
import resource.MajorResourceHolder
import settings.AppSettings
import util.AppLog
import utils.ActivityUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as its own CoroutineScope on the main dispatcher; since onDestroy cancels that scope for
 * good, one instance serves exactly one activity lifetime.
 */
class MainInit(val activity: FragmentActivity) : LifecycleObserver,
    CoroutineScope by MainScope() {

    /**
     * Registered against the system-level filter built in registerReceivers, separate from the
     * local receiver below.
     */
    private val globalBroadcast: GlobalBroadcast = GlobalBroadcast()//监听全局广播

    /**
     * At most one countdown is tracked; every new start cancels the previous job before replacing
     * it.
     */
    private var eyeProtectJob: Job? = null  //护眼倒计时任务

    /**
     * Example: a press at 10000 ms stores 10000; a press at 12500 gives 2500 < 3000 and exits,
     * while one at 14000 gives 4000, shows the hint again and stores 14000.
     */
    private var lastBackPressTime: Long = 0//记录上一次的点击时间，再按一次退出用，3秒内再点退出程序
    private var backPressIntervalMs: Long = 3000

    /**
     * Created lazily by the first playMusic call and released in onDestroy.
     */
    private var mediaPlayer: MediaPlayer? = null//播放音乐的

    /**
     * Only actions added to the filter in onCreate arrive here; an action with no branch below,
     * such as the fm pause action, is ignored.
     */
    private val localReceiver = object : BroadcastReceiver() {//接收本地广播
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            when (intent.action) {
                "com.dratavia.abc.sound" -> {//单个音乐开始播放
                    val nextIntt =
                        when (intent.getIntExtra("type", -1)) {
                            0 -> SoundPlayer.soundOfTypeZero()
                            1 -> SoundPlayer.soundOfTypeOne()
                            2 -> SoundPlayer.soundOfTypeTwo()
                            else -> {
                                null
                            }
                        }
                    nextIntt ?: return
                    SoundPlayer.play(nextIntt)
                }
                "com.dratavia.abc.eye.cancle" -> {//取消护眼倒计时
                    Logger.e("取消倒计时")
                    cancelEyeTimer()
                }
                "com.dratavia.abc.update.user" -> {//更新用户信息
                    getUser()
                }
                "com.dratavia.abc.experience" -> {//体验营：已经体验过了，是否重新上体验营
                    // Without a cid the broadcast is dropped and no dialog appears.
                    val cid = intent.getStringExtra("cid") ?: return
                    // Only a callback value of 1 navigates, passing the cid on to the step route.
                    activity.showConfirmDialog(null, "您已参加过该活动啦，是否重新上体验营？", "去学习", "取消") { which, _ ->
                        if (which == 1) ActivityUtils.navigate(activity, "step/step",
                            "cid" to cid
                        )
                    }
                }
                "com.dratavia.abc.eye" -> {//开始护眼倒计时
                    startEyeProtect()
                }
                "com.dratavia.abc.bacmusic.start" -> {//开始播放音乐
                    playMusic()
                }
                "com.dratavia.abc.bacmusic.pause" -> {//暂停播放音乐
                    pauseMusic()
                }
                "com.dratavia.abc.cocos.duration" -> {//cocos学习完成，duration为总耗时
                    val duration = intent.getStringExtra("duration")
                    Logger.e("cocos学习完成总耗时：$duration")
                    if (duration != null && duration.isNotEmpty()) {
                        // The duration arrives as milliseconds in a string and is cut to whole
                        // minutes, e.g. "1500000" becomes 1500 seconds and then 25 minutes.
                        val nextDuration = duration.toLong() / 1000 / 60
                        if (AppConfig.eyeTime > 0 && ActivityTracker.topActivityName() != "EyeshieldActivity") {
                            cancelEyeTimer()
                            // Compared with the configured minutes: with a limit of 20, a
                            // 25-minute session triggers rest at once, while a 15-minute one
                            // restarts the full countdown.
                            if (nextDuration > AppConfig.durationValues[AppConfig.eyeTime]) {
                                onEyeTimeUp()
                            } else {
                                startEyeProtect()
                            }
                        }
                    }
                }
                "com.dratavia.abc.download.cid" -> {//下载所有cid
                    // A missing cid becomes the empty string, which getMp4 treats as a request for
                    // all lessons.
                    getMp4(intent.getStringExtra("cid") ?: "")
                }
                "com.dratavia.abc.download.clear" -> {//清除下载队列
                    DownloadManager.getInstance().clear()
                }
            }
        }
    }

    init {
        // The lifecycle replays past events to a new observer, so onCreate still runs if this is
        // built after ON_CREATE; it comes after the receivers above so that they exist by then.
        activity.lifecycle.addObserver(this)
    }

    /**
     * Safe to call with no job; any throwable from cancel is swallowed.
     */
    private fun cancelEyeTimer() {
        try {
            eyeProtectJob?.cancel()
        } catch (t: Throwable) {
        }
    }

    //实现再按一次退出程序功能
    private fun handleBackPress() {
        val now = System.currentTimeMillis()
        if (now - lastBackPressTime < backPressIntervalMs) {
            //如果两次点击的时间间隔小于设定的间隔，执行双击操作
            activity.finish()
            // Uses a new scope rather than this class's scope, so the delayed exit still runs
            // after finish() leads to onDestroy cancelling the class scope.
            CoroutineScope(Dispatchers.Main).launch {
                delay(1000)
                try {
                    System.exit(0)
                } catch (e: Throwable) {
                } // 结束进程之类
            }
        } else {
            //如果两次点击的时间间隔大于设定的间隔，提示再按一次退出
            lastBackPressTime = now
            AppLog.toast("再按一次退出")
        }
    }

    private fun startEyeProtect() {//正式倒计时
        // Skipped when the eye time setting is 0 or the eye shield screen is already on top.
        if (AppConfig.eyeTime > 0 && ActivityTracker.topActivityName() != "EyeshieldActivity") {
            Logger.e("开始倒计时 ${AppConfig.eyeTime}")
            cancelEyeTimer()
            eyeProtectJob = launch {
                // The configured value is in minutes, e.g. 20 gives 20 * 60 * 1000 = 1,200,000 ms
                // before rest is forced.
                delay(AppConfig.durationValues[AppConfig.eyeTime].toLong() * 60 * 1000)
                onEyeTimeUp()
            }
        }
    }

    fun onBackPressed() {
        handleBackPress()
    }

    /**
     * An empty cid fetches every lesson; a non-empty one fetches that lesson only, and nothing
     * happens when logged out.
     */
    fun getMp4(cid: String = "") {//下载全部或者根据cid下载单个。
        if (AppSettings.isLoggedIn()) {
            launch {
                try {
                    delay(5000)
                    // blockingFirst runs on the IO dispatcher so the main thread is not blocked
                    // while waiting for the response.
                    val lessonVideos = withContext(Dispatchers.IO) { AppConfig.api.fetchLessonVideos(cid, 3).blockingFirst() }
                    // A non-200 code or an empty lesson list ends the job without touching the
                    // queue or the local records.
                    if (lessonVideos.code != 200 || lessonVideos.lessons.isEmpty()) {
                        return@launch
                    }
                    // A full fetch saves the cid list as JSON and clears the queue before
                    // re-queueing everything; a single-cid fetch only adds to the existing queue.
                    if (cid.isEmpty()) {
                        SharedPrefs.putString(
                            "download_cids",
                            AppSettings.gson.toJson(lessonVideos.lessons.map { it.cid })
                        )
                        DownloadManager.getInstance().clear()
                    }
                    // Duplicate cids are queued once, and the cid and URL lists stay index-aligned
                    // because both are mapped from the same deduplicated list.
                    lessonVideos.lessons.distinctBy { it.cid }
                        .also {
                            DownloadManager.getInstance().download(
                                it.map { lesson -> lesson.cid },
                                it.map { lesson -> lesson.videoListUrl },
                                File(StorageUtil.getDownloadDir() ?: "").absolutePath
                            )
                        }
                    // runCatching keeps database failures from reaching the outer catch; this loop
                    // walks the undeduplicated list, so a repeated cid is looked up again.
                    runCatching {
                        lessonVideos.lessons.forEach {
                            // When the DAO is null every query and write here is skipped through
                            // the safe calls.
                            val validInfo = DownloadManager.getInstance().lessonInfoDao?.query(it.cid)
                            if (validInfo == null) {//本地没有记录则新增
                                DownloadManager.getInstance().lessonInfoDao
                                    ?.insert(
                                        LessonInfo(
                                            0,
                                            it.cid,
                                            it.title,
                                            it.lessonInfo ?: "",
                                            it.version
                                        )
                                    )

                            } else {
                                // Only a version difference rewrites the stored title, info and
                                // version; with equal versions, changed titles are not saved.
                                if (it.version != validInfo.version) {//服务器的版本号与本地的版本号不同，更新本地所有内容
                                    DownloadManager.getInstance().lessonInfoDao
                                        ?.update(
                                            validInfo.apply {
                                                title = it.title
                                                info = it.lessonInfo
                                                version = it.version
                                            })
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * On success the fetched user replaces AppConfig.user; on failure the old value stays and the
     * error is only printed.
     */
    fun getUser() {
        launch {
            try {
                AppConfig.user = withContext(Dispatchers.IO) { AppConfig.userWithEncourage().blockingFirst() }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Screens listed in activityNames only get the rest flag set, while any other top screen has
     * the eye shield activity started over it.
     */
    private fun onEyeTimeUp() {
        val top = ActivityTracker.topActivityName()
        if (top in AppConfig.activityNames) {
            AppConfig.eyeRestMode = true
        } else {
            activity.startActivity(Intent(activity, EyeshieldActivity::class.java))
        }
    }

    private fun pauseMusic() {
        // setMusic is compared to true, so a null setting counts as off.
        if (AppConfig.setMusic == true) {
            try {
                mediaPlayer?.pause()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    private fun playMusic() {
        if (AppConfig.setMusic == true) {
            try {
                // The player is built and prepared once; later calls only resume it from where it
                // paused.
                if (mediaPlayer == null) {
                    mediaPlayer = MediaPlayer()
                    activity.assets.openFd("bac_music.mp3").use { fd ->
                        mediaPlayer?.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
                    }
                    mediaPlayer?.isLooping = true
                    mediaPlayer?.prepare()
                }
                mediaPlayer?.start()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * True registers the global receiver as not exported; false unregisters it.
     */
    private fun registerReceivers(isReg: Boolean) {//注册和反注册接收广播
        if (isReg) {
            IntentFilter().apply {
                addAction("android.intent.action.HEADSET_PLUG")
                addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")
                addAction("android.net.conn.CONNECTIVITY_CHANGE")
                addAction("com.dratavia.abc.download.pause")
                addAction("com.dratavia.abc.download.resume")
                addAction("com.dratavia.abc.download.clear")
                addAction("com.dratavia.abc.cocos.duration")
                addAction("com.dratavia.abc.download.cid")
                addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS")
                addAction("com.dratavia.abc.iam.incocos")
                addAction("com.dratavia.abc.cocos.resume")
            }?.let {
                ContextCompat.registerReceiver(
                    activity,
                    globalBroadcast,
                    it,
                    null,
                    null,
                    ContextCompat.RECEIVER_NOT_EXPORTED
                )
            }
        } else {
            // Unregistering a receiver that was never registered throws, and that is swallowed
            // here.
            try {
                activity.unregisterReceiver(globalBroadcast)
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * Registers both receivers first, then schedules the update check, watches resource status and
     * starts the first eye countdown.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        LocalBroadcastManager.getInstance(activity).registerReceiver(
            localReceiver,
            IntentFilter().apply {
                addAction("com.dratavia.abc.experience")
                addAction("com.dratavia.abc.eye")
                addAction("com.dratavia.abc.eye.cancle")
                addAction("com.dratavia.abc.cocos.duration")
                addAction("com.dratavia.abc.download.cid")
                addAction("com.dratavia.abc.bacmusic.start")
                addAction("com.dratavia.abc.bacmusic.pause")
                addAction("com.dratavia.abc.download.clear")
                addAction("com.dratavia.abc.fm.pause")
                addAction("com.dratavia.abc.update.user")
                addAction("com.dratavia.abc.sound")
            }
        )
        registerReceivers(true)
        launch {
            delay(1000)
            // A stored value of 0 is treated as never shown.
            val lastTime = SharedPrefs.getLong("last_show_update_time")
            if (AppConfig.template != null) {
                //需要更新时，距上次提示超过一天、强制更新或忽略间隔时才弹窗
                if (AppConfig.template?.let { it.getUpdateInfo() }?.needToUpdate == true &&
                    (lastTime == 0L || System.currentTimeMillis() - lastTime > 86_400_000 || AppSettings.ignoreUpdateInterval() || AppConfig.template?.force_update == 1)
                ) {
                    AppConfig.template?.let { it.getUpdateInfo() }
                        ?.let {
                            if (!activity.isFinishing) {
                                DownloadDialog().setUpdateInfo(it).showDialog(activity.supportFragmentManager)
                                // The timestamp is saved only when the dialog is actually shown,
                                // so a finishing activity does not reset the one-day wait.
                                SharedPrefs.putLong(
                                    "last_show_update_time",
                                    System.currentTimeMillis()
                                )
                            }
                        }
                }
            }
        }
        // The observer is bound to the activity's lifecycle; a status of 0 while logged out sends
        // the user to login and finishes this activity.
        MajorResourceHolder.statusLiveData().observe(activity, Observer { handleStatus ->
            if (!AppSettings.isLoggedIn() && handleStatus != null && handleStatus == 0) {
                ActivityUtils.toLogin(activity, finishCurrent = true)
            }
        })
        startEyeProtect()
        // X5 is initialized only once, even if the activity is created again.
        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.initX5Environment(activity, null)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Removing the observer stops any further lifecycle callbacks on this spent instance.
        activity.lifecycle.removeObserver(this)
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(localReceiver)
        registerReceivers(false)
        mediaPlayer?.release()
        try {
            // Cancelling the scope stops the eye countdown, any pending download fetch and the
            // delayed update check.
            cancel()
        } catch (t: Throwable) {
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Each return to the foreground refreshes the user, but only while logged in.
        if (AppSettings.isLoggedIn()) {
            getUser()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // Runs on every start with no cid, so each return to the foreground refetches all lessons
        // and clears the queue before rebuilding it.
        getMp4()
    }
}
