/*
 * Plays an FM playlist in the background with one MediaPlayer, shows a media-style foreground
 * notification with previous, toggle and next buttons, and reports progress and state to one
 * registered listener. Clients call in through FMServiceBinder, which forwards each call to the
 * service through a weak reference. Notification buttons come back through the broadcast receiver,
 * and system media controls come through the media session callback. All of these paths end in
 * playIndex, pausePlayback, playNext or playPrevious. A timer thread polls progress every 500 ms
 * while holding the service's monitor, and playUrl and onDestroy take the same monitor when they
 * replace or release the player. stopPlayback saves the list type, size, index and playing flag in
 * SharedPrefs under keys suffixed with AppConfig.drataviaId, and resumePlayback uses them to
 * reload the list once the service starts again.
 */
package com.dratavia.abc.fm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import android.support.v4.media.session.MediaSessionCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.orhanobut.logger.Logger
import com.dratavia.abc.AppConfig
import com.dratavia.abc.FMListener
import com.dratavia.abc.FMServiceInterface
import com.dratavia.abc.R
import com.dratavia.abc.bean.FmPlayList
import com.dratavia.abc.bean.Songs
import com.dratavia.abc.extensions.showToast
import com.dratavia.abc.utils.SharedPrefs

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

class FMService : Service() {
    /**
     * The receiver matches these strings. Previous, toggle, next and pause are registered in
     * onCreate and sent by the notification buttons. defaultAction and playingAction are never
     * broadcast; they are only passed to buildNotification, where playingAction forces the pause
     * icon.
     */
    private val previousAction = "com.putaoabc.previous"
    private val toggleAction = "com.putaoabc.togglepause"
    private val nextAction = "com.putaoabc.next"
    private val defaultAction = "com.putaoabc.default"
    private val pauseAction = "com.putaoabc.pause"
    private val playingAction = "com.putaoabc.playing"

    private val playlist = mutableListOf<Songs>()
    /**
     * This is the position of the selected song in playlist, or -1 when none is selected; most
     * play paths treat -1 as 0.
     */
    private var currentIndex = -1
    /**
     * playIndex compares this with currentIndex to tell a resume of the same song from a new one,
     * even after a replaced list puts another song at the same index.
     */
    private var currentSongId = ""
    /**
     * The timer reports progress only while this is true, and autoResume restarts playback only
     * when it is true.
     */
    private var started = false
    private var listener: FMListener? = null
    /**
     * This stays at -1 until a list is loaded. replacePlaylist and isPlaylistChanged compare the
     * incoming type against it.
     */
    private var fmType = -1

    private val timer: Timer = Timer()
    private var mediaPlayer: MediaPlayer? = null
    private val notificationId = 1
    /**
     * playUrl creates a fresh MediaPlayer for every song and copies this flag into it, so the flag
     * is what carries looping from one song to the next.
     */
    private var looping = false

    /**
     * With a song selected, this only reports the current song and whether it is playing.
     * Otherwise, when the saved type is non-zero, it fetches that many songs of the saved type on
     * the io scheduler and handles the result on the main thread. It then restores the saved index
     * and asks the listener to restore playback only when an index was saved and the saved playing
     * flag is true.
     */
    private fun resumePlayback() {
        if (currentIndex != -1) {
            listener?.onStateSynced(playlist[currentIndex], mediaPlayer?.isPlaying == true)
        } else {
            val type = SharedPrefs.getInt("fm_type_${AppConfig.drataviaId}")
            if (type != 0) {
                // Network errors go to ErrorIgnorer and responses with a code other than 200 are
                // dropped, so state stays as it was. replacePlaylist disposes this subscription,
                // so a list set by a client cancels a reload that is still in flight.
                loadDisposable = AppConfig.api.getFmPlayList(0, SharedPrefs.getInt("fm_count_${AppConfig.drataviaId}"), "", type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<FmPlayList> {
                    if (it.code == 200) {
                        replacePlaylist(it.songs, type, it.image)
                        // The saved index is kept only if it fits the new list. For example, a
                        // saved index of 7 with 5 songs returned leaves currentIndex at -1.
                        currentIndex = SharedPrefs.getInt("fm_mindex_${AppConfig.drataviaId}", -1).takeIf { it < playlist.size } ?: -1
                        if (SharedPrefs.getInt("fm_mindex_${AppConfig.drataviaId}", -1) != -1 && SharedPrefs.getBoolean("fm_mprogress_${AppConfig.drataviaId}", false)) {
                            listener?.onRestorePlayback()
                        }
                    }
                }, ErrorIgnorer)
            }
        }
    }

    private var loadDisposable: Disposable? = null

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.d("${intent.action}")
            when (intent.action) {
                previousAction -> playPrevious()
                nextAction -> playNext()
                toggleAction -> {
                    if (mediaPlayer?.isPlaying == true) {
                        pausePlayback()
                    } else {
                        // When nothing is playing, this plays the selected song or the first one.
                        // playIndex resumes the paused player when the song is unchanged.
                        playIndex(if (currentIndex != -1) currentIndex else 0)
                    }
                }
                Intent.ACTION_SCREEN_OFF -> {
                    if (mediaPlayer?.isPlaying == true) {
                        // The screen-off refresh runs only while playing. The player is still
                        // playing at this point, so the pause icon and FLAG_NO_CLEAR are kept.
                        updateNotification(defaultAction)
                    }
                }
                pauseAction -> {
                    // An empty list is skipped: there is nothing to pause.
                    if (playlist.size > 0) {
                        pausePlayback()
                    }
                }
            }
        }
    }

    /**
     * New songs go to the end and the index is left alone; a null list changes nothing. A later
     * isPlaylistChanged call sees the larger size.
     */
    private fun appendSongs(songs: MutableList<Songs>?) {
        songs?.let { playlist.addAll(it) }
    }

    /**
     * buildNotification uses this bitmap only once the load has finished; before that it shows the
     * app icon, so building a notification never waits for the download.
     */
    private var coverTarget: FutureTarget<Bitmap>? = null

    private fun replacePlaylist(songs: MutableList<Songs>?, type: Int, cover: String) {
        loadDisposable?.dispose()
        coverTarget = Glide.with(this).asBitmap().load(cover).submit(200, 200)
        // Keeps the index when the type is unchanged and the index is still in the list, so a
        // refreshed list of the same type resumes at the same position.
        if (fmType != type || currentIndex >= (songs?.size ?: 0)) currentIndex = -1
        fmType = type
        SharedPrefs.put("fm_type_${AppConfig.drataviaId}", type)
        // resumePlayback requests this count next time; a null list stores 100.
        SharedPrefs.put("fm_count_${AppConfig.drataviaId}", songs?.size ?: 100)
        // Only the list is swapped here. The player is not touched, so a song already playing
        // keeps playing.
        playlist.clear()
        songs?.let {
            playlist.addAll(it)
        }
    }

    private fun clearListener(listener: FMListener?) {
        this.listener = null
    }

    private fun setListener(listener: FMListener?) {
        this.listener = listener
    }

    /**
     * The setting takes effect on the current player at once, and the flag carries it to players
     * created later.
     */
    private fun setLooping(isLooping: Boolean) {
        mediaPlayer?.isLooping = isLooping
        looping = isLooping
    }

    private lateinit var notificationManager: NotificationManager
    private var mediaSession: MediaSessionCompat? = null

    /**
     * The index must lie inside playlist; only an empty list is rejected here. When the index and
     * song id both match, start() resumes the existing player without reloading it. Otherwise the
     * listener is told and the URL is prepared asynchronously. The notification is posted with
     * playingAction so the pause icon shows before preparation completes.
     */
    private fun playIndex(index: Int) {
        if (playlist.size == 0) return
        started = false
        val current = playlist[index]
        if (currentIndex == index && currentSongId == current.songId) {
            mediaPlayer?.start()
        } else {
            currentIndex = index
            listener?.onPlayStateChanged(current, true)
            currentSongId = current.songId
            playUrl(current.audioUrl)
        }

        started = true
        val notification = buildNotification(playingAction, current)
        notification.flags = Notification.FLAG_ONGOING_EVENT
        notificationManager.notify(notificationId, notification)
    }

    /**
     * For example, with type 3 and 20 songs loaded, a client asking about type 3 with 25 songs
     * gets true.
     */
    private fun isPlaylistChanged(type: Int, size: Int): Boolean {
        return fmType != type || playlist.size != size
    }

    /**
     * When no song is selected, the first song is shown. FLAG_NO_CLEAR is set only while playing,
     * so a paused notification can be swiped away.
     */
    private fun updateNotification(action: String) {
        if (playlist.size == 0) return
        val current = playlist[if (currentIndex == -1) 0 else currentIndex]
        val notification = buildNotification(action, current)
        if (mediaPlayer?.isPlaying == true) {
            notification.flags = Notification.FLAG_NO_CLEAR
        }
        notificationManager.notify(notificationId, notification)
    }

    private fun buildNotification(action: String, current: Songs): Notification {
        // playingAction counts as playing because playIndex builds the notification before the
        // asynchronous prepare has started the player.
        val iconId = if (mediaPlayer?.isPlaying == true || action == playingAction) {
            R.drawable.ic_pause_white_36dp
        } else {
            R.drawable.ic_play_white_36dp
        }
        val intentTarget = Intent(this, FMActivity::class.java).also {
            it.action = "navigate_library"
        }
        val contentIntent = PendingIntent.getActivity(this, 0, intentTarget, PendingIntent.FLAG_UPDATE_CURRENT)

        // The channel id must match the channel created in onCreate. The large icon is wrapped in
        // runCatching, so a failed cover load falls back to the app icon.
        val notification: NotificationCompat.Builder = NotificationCompat.Builder(this@FMService, "com.putaoabc.fm")
                .setSmallIcon(R.drawable.ic_fm_icon)
                .setTicker("蓝莓学堂FM")
                .setContentIntent(contentIntent)
                .setContentTitle(current.title)
                .setContentText(current.author)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setWhen(System.currentTimeMillis())
                .setVibrate(longArrayOf(0))
                .addAction(R.drawable.ic_skip_previous_white_36dp, "", createActionIntent(previousAction, 1))
                .addAction(iconId, "", createActionIntent(toggleAction, 2))
                .addAction(R.drawable.ic_skip_next_white_36dp, "", createActionIntent(nextAction, 3))
                .setLargeIcon(runCatching { coverTarget?.takeIf { it.isDone }?.get() }.getOrNull() ?: BitmapFactory.decodeResource(resources, R.drawable.icon))

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            notification.setPriority(Notification.FLAG_FOREGROUND_SERVICE)
        }
        notification.setShowWhen(false)
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notification.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            // The MediaStyle links the notification to the media session. Its cancel button
            // broadcasts pauseAction.
            val style = androidx.media.app.NotificationCompat.MediaStyle()
                    .setShowCancelButton(true)
                    .setCancelButtonIntent(createActionIntent(pauseAction, 4))
                    // 系统关联播放状态
                    .setMediaSession(mediaSession?.sessionToken)
                    .setShowActionsInCompactView(0, 1, 2, 3)
            notification.setStyle(style)
        }
        return notification.build()
    }

    /**
     * Each button gets its own request code, and the intent carries only the action that the
     * receiver listens for.
     */
    private fun createActionIntent(action: String, requestCode: Int): PendingIntent {
        val intentAction = Intent(action)
        return PendingIntent.getBroadcast(this, requestCode, intentAction, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * The listeners are attached before setDataSource and prepareAsync. Once prepared, the player
     * starts, started is set, and the notification is refreshed; because the player now reports
     * playing, the pause icon is shown. After preparation is queued, an audio-effect session is
     * opened for the player's session id; pausePlayback and stopPlayback send the matching close.
     */
    private fun playUrl(url: String?) {
        Logger.d("Play $url")
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaSession?.isActive = true
        }
        // The old player is released before a new one is made, so only one instance ever holds the
        // audio session. The timer thread polls the player under the same lock, so it never
        // reaches a released one.
        synchronized(this) {
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = MediaPlayer()
        }
        // A new player does not inherit settings from the old one, so the looping flag is copied
        // across.
        mediaPlayer?.isLooping = looping
        mediaPlayer?.setOnPreparedListener {
            Logger.d("开始播放 ${currentSongId} ${playlist.getOrNull(currentIndex)?.collect}")
            it.start()
            // 标识播放状态
            started = true
            updateNotification(toggleAction)
        }
        // Returning true marks the error as handled, so the completion callback does not run and
        // playback stops on the failing song instead of advancing.
        mediaPlayer?.setOnErrorListener { _, what, extra ->
            Logger.d("播放错误 $what $extra")
            // 返回 false 会触发完成回调，从而播放下一首
            if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == Int.MIN_VALUE) {
                showToast("对不起，${playlist.getOrNull(currentIndex)?.title ?: ""} 无法播放")
                false
            } else {
                true
            }
        }
        mediaPlayer?.setOnCompletionListener {
            // A looping player repeats the same song, so it does not advance.
            if (!it.isLooping) {
                playNext()
            }
        }
        mediaPlayer?.setDataSource(url)
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaPlayer?.setAudioAttributes(android.media.AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build())
        } else {
            @Suppress("DEPRECATION")
            mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
        }
        mediaPlayer?.prepareAsync()
        val intent = Intent("android.media.action.OPEN_AUDIO_EFFECT_CONTROL_SESSION")
        intent.putExtra("android.media.extra.AUDIO_SESSION", mediaPlayer?.audioSessionId)
        intent.putExtra("android.media.extra.PACKAGE_NAME", packageName)
        sendBroadcast(intent)
    }

    override fun onCreate() {
        super.onCreate()

        // After a 500 ms delay and every 500 ms from then on, and only while a song is selected
        // and started, this reports position and duration while playing, or -1 and 1 otherwise.
        // For example, playing 30 s into a 180 s song reports 30000 and 180000.
        timer.schedule(object : TimerTask() {
            override fun run() {
                synchronized(this@FMService) {
                    if (currentIndex != -1 && started) listener?.onProgress(if (mediaPlayer?.isPlaying == true) mediaPlayer?.currentPosition ?: -1 else -1, if (mediaPlayer?.isPlaying == true) mediaPlayer?.duration
                            ?: 1 else 1, true)
                }
            }
        }, 500, 500)
        Logger.d("Player服务开启了 lanmeiID:${AppConfig.drataviaId}")
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is low importance with no lights or vibration and is shown on the lock
            // screen; it must exist on Android O and above before any notify call.
            val channel = NotificationChannel("com.putaoabc.fm", "蓝莓FM", NotificationManager.IMPORTANCE_LOW)
            channel.enableLights(false)
            channel.enableVibration(false)
            channel.vibrationPattern = longArrayOf(0)
            channel.lightColor = Color.RED
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            channel.setShowBadge(false)
            channel.setBypassDnd(true)
            notificationManager.createNotificationChannel(channel)
        }

        // The filter must cover every action the receiver's when branch handles, except
        // defaultAction and playingAction, which are never broadcast.
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
        intentFilter.addAction(toggleAction)
        intentFilter.addAction(nextAction)
        intentFilter.addAction(previousAction)
        intentFilter.addAction(pauseAction)
        registerReceiver(receiver, intentFilter)

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            initMediaSession()
        }
        // The service goes into the foreground immediately, with a notification built from a new
        // Songs(), because no list is loaded yet.
        val notification = buildNotification(defaultAction, Songs())
        notification.flags = Notification.FLAG_AUTO_CANCEL
        startForeground(notificationId, notification)
    }

    /**
     * The binder holds the service only weakly, so a client keeping the binder does not keep the
     * service alive. Once the service is gone, each call does nothing and returns false or -1.
     */
    class FMServiceBinder(service: FMService) : FMServiceInterface.FMServiceStub() {
        private val serviceRef: WeakReference<FMService> = WeakReference(service)

        override fun isPlaylistChanged(type: Int, size: Int): Boolean {
            return serviceRef.get()?.isPlaylistChanged(type, size) ?: false
        }

        override fun playUrl(url: String?) {
            serviceRef.get()?.playUrl(url)
        }

        override fun getFmType(): Int {
            return serviceRef.get()?.getFmType() ?: -1
        }

        override fun stop() {
            serviceRef.get()?.stopPlayback()
        }

        override fun syncState() {
            serviceRef.get()?.resumePlayback()
        }

        override fun onConnected() {
            Logger.d("通讯成功")
            // Playback restarts on connect only if it was started before.
            serviceRef.get()?.autoResume()
        }

        override fun playPrevious() {
            serviceRef.get()?.playPrevious()
        }

        override fun isPlaying() = serviceRef.get()?.isPlaying() ?: false

        override fun start() {
            serviceRef.get()?.startPlayback()
        }

        override fun pause() {
            serviceRef.get()?.pausePlayback()
        }

        override fun registerListener(listener: FMListener?) {
            serviceRef.get()?.setListener(listener)
        }

        override fun unregisterListener(listener: FMListener?) {
            serviceRef.get()?.clearListener(listener)
        }

        override fun appendSongs(songs: MutableList<Songs>?) {
            serviceRef.get()?.appendSongs(songs)
        }

        override fun replacePlaylist(songs: MutableList<Songs>?, type: Int, cover: String) {
            serviceRef.get()?.replacePlaylist(songs, type, cover)
        }

        override fun playIndex(index: Int) {
            serviceRef.get()?.playIndex(index)
        }

        override fun setLooping(isLooping: Boolean) {
            serviceRef.get()?.setLooping(isLooping)
        }

        /**
         * Only the flag is set, so the current player keeps its own looping; the player that
         * playNext creates copies the new value. With a one-song list, playNext resumes the same
         * player, so the new flag is not applied to that song.
         */
        override fun setLoopingAndPlayNext(isLooping: Boolean) {
            serviceRef.get()?.setLoopingFlag(isLooping)
            serviceRef.get()?.playNext()
        }

        override fun setSongCollect(isCollect: Boolean, songId: String) {
            serviceRef.get()?.setSongCollect(isCollect, songId)
        }
    }

    /**
     * Clearing started stops the timer's progress reports. Once paused, the refreshed notification
     * shows the play icon and can be cleared.
     */
    private fun pausePlayback() {
        val intent = Intent("android.media.action.CLOSE_AUDIO_EFFECT_CONTROL_SESSION")
        intent.putExtra("android.media.extra.AUDIO_SESSION", mediaPlayer?.audioSessionId)
        intent.putExtra("android.media.extra.PACKAGE_NAME", packageName)
        sendBroadcast(intent)
        mediaPlayer?.pause()
        started = false
        updateNotification(toggleAction)
        // With no song selected yet (index -1) there is no song to report.
        playlist.getOrNull(currentIndex)?.let { listener?.onPlayStateChanged(it, started) }
    }

    private var startId = -1

    private fun playNext() {
        // Playback wraps from the last song to the first, and -1 moves to 0. For example, with 5
        // songs, index 4 moves to 0.
        if (playlist.size > 0) playIndex(if (currentIndex < playlist.size - 1) currentIndex + 1 else 0)
    }

    private fun playPrevious() {
        // Index 0 or -1 wraps to the last song. For example, with 5 songs, index 0 moves to 4.
        if (playlist.size > 0) playIndex(if (currentIndex > 0) currentIndex - 1 else playlist.size - 1)
    }

    fun isPlaying(): Boolean {
        return mediaPlayer?.isPlaying == true
    }

    private fun setLoopingFlag(isLooping: Boolean) {
        looping = isLooping
    }

    private fun autoResume() {
        if (started) {
            startPlayback()
        }
    }

    private fun setSongCollect(collect: Boolean, songId: String) {
        Logger.d("$collect")
        // Only the first song with a matching id is updated; when no song matches, nothing
        // changes.
        playlist.find {
            it.songId == songId
        }?.collect = collect
    }

    private fun getFmType() = fmType

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        this.startId = startId
        // START_NOT_STICKY means the system does not recreate the service after killing it; the
        // list comes back through resumePlayback instead.
        return START_NOT_STICKY
    }

    private fun setStarted(started: Boolean) {
        this.started = started
    }

    fun startPlayback() {
        // started is set even when the list is empty and nothing plays.
        if (currentIndex != -1) playIndex(currentIndex) else if (playlist.size > 0) playIndex(0)
        setStarted(true)
    }

    private fun stopPlayback() {
        // The playing flag must be saved before pause() runs below, or it would always be stored
        // as false. The player is paused, not released, and all of this app's notifications are
        // cancelled.
        SharedPrefs.put("fm_mindex_${AppConfig.drataviaId}", currentIndex)
        SharedPrefs.put("fm_mprogress_${AppConfig.drataviaId}", mediaPlayer?.isPlaying == true)
        val intent = Intent("android.media.action.CLOSE_AUDIO_EFFECT_CONTROL_SESSION")
        intent.putExtra("android.media.extra.AUDIO_SESSION", mediaPlayer?.audioSessionId)
        intent.putExtra("android.media.extra.PACKAGE_NAME", packageName)
        sendBroadcast(intent)
        mediaPlayer?.pause()
        notificationManager.cancelAll()
    }

    /**
     * The session callbacks call the same methods as the notification buttons; stop is treated as
     * pause and seeking does nothing.
     */
    private fun initMediaSession() {
        mediaSession = MediaSessionCompat(this, "listener")
        mediaSession?.setCallback(object : MediaSessionCompat.Callback() {
            override fun onPlay() {
                playIndex(if (currentIndex == -1) 0 else currentIndex)
            }

            override fun onPause() {
                pausePlayback()
            }

            override fun onStop() {
                pausePlayback()
            }

            override fun onSkipToNext() {
                playNext()
            }

            override fun onSkipToPrevious() {
                playPrevious()
            }

            override fun onSeekTo(pos: Long) {
            }
        })
        mediaSession?.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
        timer.cancel()
        Logger.d("Player服务结束了")
        // A poll the cancelled timer had begun may still run, so it must find no released player.
        synchronized(this) {
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Each bind gets a new binder that points at this same service.
        return FMServiceBinder(this)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        // Returning true asks the system to call onRebind when clients bind again.
        return true
    }

    /**
     * Any error passed to this consumer is discarded without logging.
     */
    object ErrorIgnorer : Consumer<Throwable> {
        override fun accept(t: Throwable) {}

    }
}
