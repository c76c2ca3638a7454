/*
 * Plays songs from level-grouped lists with an IjkMediaPlayer and mirrors the playback state in a
 * media-style notification. Picking a song posts it to songLiveData, and onChanged then loads the
 * cover, starts a new player, requests lyrics and rebuilds the notification. Play and pause go
 * through collectedLiveData: the play button flips its selected state and posts it, and
 * playStateObserver starts or pauses the player, the animations and the notification. Notification
 * buttons send broadcasts that notifyReceiver turns into clicks on those same buttons. A loop
 * started in onResume refreshes progress and lyrics every second, and onDestroyView removes the
 * observers and receiver that onViewReady registered.
 */
package com.dratavia.abc.module.music

import settings.AppSettings
import android.animation.ValueAnimator
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.core.app.NotificationCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.dratavia.abc.module.music.bean.Song
import com.dratavia.abc.module.music.databinding.FmFragmentBinding
import com.dratavia.module.basic.BaseFragment
import com.dratavia.module.basic.extension.hide
import com.dratavia.module.basic.extension.loadImage
import com.dratavia.module.basic.extension.loadImageWithFade
import com.dratavia.module.basic.extension.setDebouncedClickListener
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.basic.extension.show
import com.dratavia.module.basic.route.DrataviaRoute
import callback.MusicCallbacks
import resource.MajorResourceHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import storage.SpStore
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import utils.ActivityUtils
import util.AppLog
import util.ImageLoader

/**
 * The fragment is itself the Observer<Song> for songLiveData. It is registered with observeForever
 * in onViewReady and removed in onDestroyView.
 */
class FMFragment : BaseFragment<MusicCallbacks, FMViewModel, FmFragmentBinding>(), Observer<Song> {
    private val viewModel by viewModels<FMViewModel>()

    /**
     * A row click clears the previous song's isPlaying flag when the adapter reports playing as
     * false, then posts the new song. A like needs login; when logged out, the like is retried
     * only if the login callback reports success.
     */
    private val adapter = FMAdapter(itemClickCallback = { song, playing ->
        if (!playing) {
            viewModel.songLiveData.value?.isPlaying = false
        }
        viewModel.songLiveData.postValue(song)
    }, itemLikeClick = { song, like, position ->
        if (AppSettings.isLoggedIn()) {
            viewModel.songLike(song, like, position)
        } else {
            activity?.let {
                ActivityUtils.toLogin(it, false) { ok ->
                    if (ok) viewModel.songLike(song, like, position)
                }
            }
        }
    })
    /**
     * Turns the cover once every 10000 ms at constant speed, restarting forever. After 2500 ms the
     * angle is 359 * 0.25 = 89.75 degrees. Each frame writes the angle to the cover view.
     */
    private val rotationAnimator = ValueAnimator.ofFloat(0f, 359f).apply {
        duration = 10000
        repeatMode = ValueAnimator.RESTART
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            binding.fmCover?.rotation = it.animatedValue as Float
        }
    }
    /**
     * A new player is made for each song in startPlayback. It stays null until the first song, so
     * every use is null-safe.
     */
    private var player: IjkMediaPlayer? = null
    /**
     * The progress loop from onResume. It is cancelled in onPause and before each relaunch, so at
     * most one loop runs.
     */
    private var refreshJob: Job? = null
    /**
     * Snapshot of the account taken at construction. loginObserver compares it with the current id
     * to detect an account switch.
     */
    private var userId: String? = AppSettings.getUserId()
    /**
     * Observed forever. A logout posts false to collectedLiveData, which pauses playback through
     * playStateObserver. If lists are already loaded and the user id changed, the adapter is reset
     * and the list reloaded under the new account.
     */
    private val loginObserver = Observer<Boolean> {
        if (!AppSettings.isLoggedIn()) {
            viewModel.collectedLiveData.postValue(false)
        }
        if (viewModel.fmListLiveData.value != null && userId != AppSettings.getUserId()) {
            userId = AppSettings.getUserId()
            adapter.reset()
            viewModel.updateList()
        }
    }
    /**
     * Observed forever, so it also runs while the fragment is in the background. true starts
     * playback only when the host's shouldFitSystemWindows returns true, while false always
     * pauses. Both branches rebuild the notification if a song exists.
     */
    private val playStateObserver = Observer<Boolean> {
        if (it) {
            if (getFragmentHost()?.shouldFitSystemWindows() == true) {
                player?.start()
                binding.fmLottieAnimation.playAnimation()
                binding.fmPlay.setAnimation("fm_play.json")
                binding.fmPlay.playAnimation()
                // resume continues from the angle where the cover stopped; start begins again at 0
                // degrees.
                if (rotationAnimator.isPaused) {
                    rotationAnimator.resume()
                } else
                    rotationAnimator.start()
            }
        } else {
            player?.pause()
            binding.fmPlay.setAnimation("fm_pause.json")
            binding.fmLottieAnimation.cancelAnimation()
            binding.fmPlay.playAnimation()
            rotationAnimator.pause()
        }
        viewModel.songLiveData.value?.let { song ->
            updateNotification(
                if (it) FM_ACTION_PLAY else FM_ACTION_PAUSE,
                song
            )
        }
    }
    /**
     * Receives the level picked in FmLevelDialog. listPosition always takes the level.
     * playPosition, which drives the tab and background images, takes it only when it is below the
     * number of level configs. With 3 configs, level 2 gives 2 and level 5 gives 0. With no
     * configs loaded, the count is 0, so it is always 0.
     */
    private val levelCallback = { level: Int ->
        viewModel.listPosition.postValue(level)
        if (level < (MajorResourceHolder.liveData().value?.songPage?.levelConfigs?.size ?: 0)) {
            viewModel.playPosition.postValue(level)
        } else {
            viewModel.playPosition.postValue(0)
        }
    }

    /**
     * Routes notification button broadcasts into performClick on the matching buttons, so they run
     * the same handlers as a tap. Only the three actions in the filter from initNotifications
     * arrive here.
     */
    private val notifyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                FM_ACTION_NEXT -> binding.fmNext.performClick()
                FM_ACTION_LAST -> binding.fmLast.performClick()
                FM_ACTION_PLAY -> {
                    binding.fmPlay.performClick()
                }
            }
        }
    }

    /**
     * Set in initNotifications. While it is null, notify and cancel calls do nothing.
     */
    private var notificationManager: NotificationManager? = null
    /**
     * Reused 200x200 large icon. onChanged's download callback redraws it in place, onDestroyView
     * recycles it, and onViewReady recreates it when recycled.
     */
    private var coverBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565)
    /**
     * One fixed id, so each notify replaces the same notification and each cancel removes it.
     */
    private val notificationId: Int = 0
    /**
     * Distinct request codes keep the PendingIntents apart even when two share an action; codes 2
     * and 4 both send FM_ACTION_PLAY.
     */
    private fun createBroadcastIntent(action: String, requestCode: Int): PendingIntent {
        val intent = Intent(action)
        return PendingIntent.getBroadcast(
            context,
            requestCode,
            intent, PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Does nothing when the host's shouldFitSystemWindows returns false. With no player, or a
     * stopped one, and a non-PLAY action, the flags are only AUTO_CANCEL. Otherwise they are
     * NO_CLEAR, so the notification cannot be swiped away while playing. The assignment replaces
     * all flags set by the builder. An IllegalStateException from notify is dropped.
     */
    private fun updateNotification(action: String, song: Song) {
        if (getFragmentHost()?.shouldFitSystemWindows() == false) return
        context?.let {
            val notification = buildNotification(action, song)
            if ((player == null || !player!!.isPlaying) && action != FM_ACTION_PLAY) {
                notification.flags = NotificationCompat.FLAG_AUTO_CANCEL
            } else {
                notification.flags = NotificationCompat.FLAG_NO_CLEAR
            }
            try {
                notificationManager?.notify(notificationId, notification)
            } catch (e: IllegalStateException) {
            }
        }
    }

    /**
     * Uses the same test as updateNotification to pick the icon: play when stopped or paused,
     * pause otherwise. The three actions sit at indices 0, 1 and 2 in the order last, play, next.
     */
    private fun buildNotification(action: String, song: Song): Notification {
        val playIcon = if ((player == null || !player!!.isPlaying) && action != FM_ACTION_PLAY)
            R.drawable.fm_notifycation_play
        else
            R.drawable.fm_notifycation_pause
        // Tapping the notification opens the main route when the host's needsLogin returns true,
        // otherwise MusicActivity, always with the same action string.
        val notificationLaunchIntent = Intent(
            context,
            if (getFragmentHost()?.needsLogin() == true) {
                DrataviaRoute.instance.getActivityClazz("app/main")
            } else {
                MusicActivity::class.java
            }
        ).apply {
            this.action = "navigate_library"
        }
        val notificationPendingIntent = PendingIntent.getActivity(
            context,
            0,
            notificationLaunchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The channel id must match the one created in initNotifications. context!! is reached
        // only from inside updateNotification's context?.let.
        val notification = NotificationCompat.Builder(context!!, "com.putaoabc.fm")
        val build = notification.setSmallIcon(R.mipmap.ic_launcher)
            .setTicker("步步ABCFM")
            .setContentIntent(notificationPendingIntent)
            .setContentTitle(song.title)
            .setContentText(song.author ?: "")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setWhen(System.currentTimeMillis())
            .setVibrate(LongArray(1) { 0 })
            .addAction(R.drawable.fm_notifycation_last, "", createBroadcastIntent(FM_ACTION_LAST, 1))
            .addAction(playIcon, "", createBroadcastIntent(FM_ACTION_PLAY, 2))
            .addAction(R.drawable.fm_notifycation_next, "", createBroadcastIntent(FM_ACTION_NEXT, 3))
        build.setLargeIcon(coverBitmap)
        // This later call replaces the PRIORITY_DEFAULT set above on P and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) build.setPriority(64)
        build.setShowWhen(false)
        build.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        // The media style's cancel button sends FM_ACTION_PLAY. The receiver handles it as a
        // play-button click, which toggles the play state.
        build.setStyle(
            androidx.media.app.NotificationCompat.MediaStyle()
                .setShowCancelButton(true)
                .setCancelButtonIntent(
                    createBroadcastIntent(
                        FM_ACTION_PLAY,
                        4
                    )
                ).setShowActionsInCompactView(0, 1, 2, 3)
        )
        // Builder setters return the same builder, so `build` and `notification` are one object,
        // and the large icon and style above are included.
        return notification.build()
    }

    /**
     * Runs on every onViewReady. The receiver registered here is unregistered in onDestroyView. A
     * second registration without that would deliver each broadcast twice.
     */
    private fun initNotifications() {
        notificationManager =
            context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        // Channels exist only on O and newer. Low importance with lights and vibration off keeps
        // song changes silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "com.putaoabc.fm",
                "葡萄FM",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                enableLights(false)
                enableVibration(false)
                vibrationPattern = LongArray(1) { 0 }
                lightColor = Color.RED
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                setShowBadge(false)
                setBypassDnd(true)
            }
            notificationManager?.createNotificationChannel(channel)
        }
        context?.let {
            val intentFilter = IntentFilter().apply {
                addAction(FM_ACTION_PLAY)
                addAction(FM_ACTION_LAST)
                addAction(FM_ACTION_NEXT)
            }
            it.registerReceiver(notifyReceiver, intentFilter)
        }
    }

    /**
     * Names the single action that dispatchIntentToChildren below acts on.
     */
    override fun getReceiverActions(): Array<String> {
        return arrayOf(FM_BROADCAST_PAUSE)
    }

    /**
     * Acts only while the play button is selected and the host allows playback. It deselects the
     * button and posts false, which pauses playback and rebuilds the notification. 500 ms later it
     * cancels the notification, which clears the one that the pause update rebuilds.
     */
    override fun dispatchIntentToChildren(intent: Intent?) {
        super.dispatchIntentToChildren(intent)
        val action = intent?.action
        if (action != null && action == FM_BROADCAST_PAUSE && binding.fmPlay.isSelected) {
            if (getFragmentHost()?.shouldFitSystemWindows() == true) {
                binding.fmPlay.isSelected = false
                viewModel.collectedLiveData.postValue(false)
                launch {
                    delay(500)
                    notificationManager?.cancel(notificationId)
                }
            }
        }
    }

    /**
     * Notifications are set up before any observer that may call updateNotification is registered.
     */
    override fun onViewReady() {
        // A bitmap recycled by an earlier onDestroyView cannot be drawn into, so a fresh one
        // replaces it.
        if (coverBitmap.isRecycled) {
            coverBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565)
        }
        initNotifications()
        binding.fmList.adapter = adapter
        binding.fmLevel.setDebouncedClickListener {
            // Distance from the button's right edge to the fragment's right edge. With a width of
            // 1080 and right at 1000 it is 80. It is passed as "r" together with the button's top
            // as "t".
            val dis = (view?.width ?: resources.displayMetrics.widthPixels) - it.right
            FmLevelDialog().setLevelChangeListener(levelCallback)
                .withArguments(
                    "count" to (viewModel.fmListLiveData.value?.size ?: 0),
                    "level" to (viewModel.listPosition.value ?: 0),
                    "t" to it.top, "r" to dis
                )
                .showIn(childFragmentManager)
        }
        // The first list load reveals the level selector, the cover and the player controls.
        viewModel.fmListLiveData.observe(viewLifecycleOwner) {
            binding.fmLevelGroup.show()
            binding.fmCoverGroup.show()
            binding.fmPlayer.show()
        }
        // Finds the level config whose level equals the new position. It skips when none matches,
        // otherwise it updates the host's tab image and both backgrounds.
        viewModel.playPosition.observe(viewLifecycleOwner) {
            val currentLevelConfig = MajorResourceHolder.liveData().value
                ?.songPage
                ?.levelConfigs
                ?.find { l -> l.level == it }
            if (currentLevelConfig == null) return@observe
            getFragmentHost()?.setTabImage(currentLevelConfig.tabImage)
            binding.fmBac1.loadImageWithFade(currentLevelConfig.backgroundImage1)
            binding.fmBac2.loadImageWithFade(currentLevelConfig.backgroundImage2)
        }
        // The buy link and orientation come from the first level list. Logged-out users are sent
        // to login instead.
        binding.fmBuyBtn.setDebouncedClickListener {
            if (AppSettings.isLoggedIn()) {
                viewModel.fmListLiveData.value?.let { it.firstOrNull() }?.let {
                    activity?.let { a ->
                        ActivityUtils.openWeb(a, it.buyUrl, landscape = it.landscape)
                    }
                }
            } else {
                activity?.let {
                    ActivityUtils.toLogin(it)
                }
            }
        }
        // The label shows "K" for level 0, so 3 gives "Level 3". The list whose level matches is
        // handed to the adapter. The player is shown when no list matches or the list has
        // isExpandMember; the buy group is shown in exactly the opposite case.
        viewModel.listPosition.observe(viewLifecycleOwner) { position ->
            binding.fmLevel.text = "Level " + (if (position == 0) "K" else position.toString())
            val list = viewModel.fmListLiveData.value?.find {
                it.level == position
            }
            adapter.setData(list?.list, position)
            // Posting defers the scroll until the list has taken the new data.
            binding.fmList.post {
                val index = list?.list?.indexOfFirst { it.isPlaying } ?: -1
                // A missing playing song (-1) and the first row both scroll to the top.
                if (index == -1 || index == 0) {
                    binding.fmList.scrollToPosition(0)
                } else {
                    binding.fmList.scrollToPosition(index)
                }
            }
            binding.fmPlayer.setVisibleOrGone(!(list != null && !list.isExpandMember))
            binding.fmBuyGroup.setVisibleOrGone(!(list == null || list.isExpandMember))
        }
        // Not tied to the view lifecycle, so songs keep playing while the view is stopped. It is
        // removed in onDestroyView.
        viewModel.songLiveData.observeForever(this)
        // Level -1 marks the favourites list, the one set with setData(it, -1). When the adapter
        // reports 0 liked songs left, null is posted to show the empty state. Otherwise the count
        // in the title is refreshed.
        viewModel.likeResultLiveData.observe(viewLifecycleOwner) {
            val size = adapter.onLikeResult(it)
            if (it.level == -1) {
                if (size == 0) {
                    viewModel.songListLiveData.postValue(null)
                } else {
                    binding.fmLikeTitle.text = "我的收藏夹($size)"
                }
            }
        }
        // Switches to the favourites view and hides the level selector. Null or empty shows the
        // empty state, otherwise the adapter gets the songs under level -1. In a needsLogin host,
        // the back button is shown and night mode is turned off.
        viewModel.songListLiveData.observe(viewLifecycleOwner) {
            if (getFragmentHost()?.needsLogin() == true) {
                binding.fmBack.show()
                getFragmentHost()?.onNightModeChanged(false)
                binding.buyBack?.hide()
            }
            binding.fmLevelGroup.hide()
            if (it.isNullOrEmpty()) {
                binding.fmEmpty.show()
                binding.fmCoverGroup.hide()
                binding.fmList.hide()
                binding.fmLikeTitle.hide()
            } else {
                adapter.setData(it, -1)
                binding.fmLikeTitle.show()
                binding.fmLikeTitle.text = "我的收藏夹(${it.size})"
            }
        }
        // In a needsLogin host, back always restores the level view and turns night mode back on.
        // Otherwise it restores the level view when favourites are showing (level group gone).
        // When the level view is already shown, it posts a pause and finishes the activity.
        binding.fmBack.setDebouncedClickListener {
            if (getFragmentHost()?.needsLogin() == true) {
                it.hide()
                binding.fmEmpty.hide()
                binding.fmLikeTitle.hide()
                binding.fmLevelGroup.show()
                binding.fmCoverGroup.show()
                binding.fmList.show()
                adapter.setListType(viewModel.listPosition.value, binding.fmList)
                getFragmentHost()?.onNightModeChanged(true)
                binding.buyBack?.show()
            } else {
                if (binding.fmLevelGroup.visibility == View.GONE) {
                    binding.fmEmpty.hide()
                    binding.fmLikeTitle.hide()
                    binding.fmLevelGroup.show()
                    binding.fmCoverGroup.show()
                    binding.fmList.show()
                    adapter.setListType(viewModel.listPosition.value, binding.fmList)
                } else {
                    viewModel.collectedLiveData.postValue(false)
                    activity?.finish()
                }
            }
        }
        // setValue runs on the main thread, so onChanged starts the next song before the list
        // scrolls to it.
        binding.fmNext.setDebouncedClickListener {
            adapter.playNext {
                viewModel.songLiveData.value = it
                adapter.scrollToPlaying(binding.fmList)
            }
        }
        binding.fmLast.setDebouncedClickListener {
            adapter.playPrevious {
                viewModel.songLiveData.value = it
                adapter.scrollToPlaying(binding.fmList)
            }
        }
        // Only flips and posts the state. playStateObserver does the actual start or pause. The
        // notification's play and cancel buttons also end up here.
        binding.fmPlay.setDebouncedClickListener {
            it.isSelected = !it.isSelected
            viewModel.collectedLiveData.postValue(it.isSelected)
        }
        // The first tap loads favourites through the view model. Later taps, while a list is held,
        // rebuild it from the adapter's liked songs.
        binding.fmCollect.setDebouncedClickListener {
            if (AppSettings.isLoggedIn()) {
                if (viewModel.songListLiveData.value == null)
                    viewModel.loadLikeList(view)
                else
                    viewModel.songListLiveData.postValue(adapter.getLikedSongs())
            } else {
                activity?.let {
                    ActivityUtils.toLogin(it, false)
                }
            }
        }
        // The selected state means repeat one. The completion listener in startPlayback reads it.
        binding.fmLoop.setDebouncedClickListener {
            it.isSelected = !it.isSelected
            binding.fmLoop.setImageResource(
                if (it.isSelected) R.drawable.fm_loop_one else R.drawable.fm_loop_list
            )
        }
        viewModel.collectedLiveData.observeForever(playStateObserver)
        viewModel.lyricLiveData.observe(viewLifecycleOwner) {
            binding.lrc.text = it ?: ""
        }
        AppSettings.loginLiveData().observeForever(loginObserver)
    }

    override fun createViewModel(): FMViewModel = viewModel

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FmFragmentBinding.inflate(inflater, container, false)

    /**
     * When the first level list exists and is not isExpandMember, only a toast is shown and
     * nothing plays. A null or empty list makes the test null == false, which is false, so
     * playback proceeds. The last song id is stored under the user key.
     */
    override fun onChanged(t: Song) {
        if (viewModel.fmListLiveData.value?.let { it.firstOrNull() }?.isExpandMember == false) {
            AppLog.toast("请开通会员")
            return
        }
        AppLog.log("播放儿歌：${t.title}", "leefeng music:")
        adapter.updatePlayingState(t)
        rotationAnimator.pause()
        binding.fmCover.loadImage(t.coverImgUrl, com.dratavia.module.basic.R.drawable.basic_image_holder_circle)
        binding.fmProgress.reset()
        startPlayback(t.audioUrl)
        SpStore.put(AppSettings.getUserKey() + "_last_song", t.songId)
        viewModel.songLrc(t)
        updateNotification(FM_ACTION_PLAY, t)
        // The cover is drawn into coverBitmap once the download finishes, and the notification is
        // then rebuilt on the UI thread to show it.
        context?.applicationContext?.let { appContext ->
            ImageLoader.downloadImage(appContext, t.coverImgUrl) {
                if (it != null && it.exists()) {
                    // decodeFile returns null for an unreadable file. The width access then
                    // throws, and that is caught, so the old icon stays.
                    try {
                        val sourceBitmap = BitmapFactory.decodeFile(it.absolutePath)
                        val canvas = Canvas(coverBitmap)
                        // Scales each axis on its own: a 400x300 source gets 0.5 and about 0.667,
                        // filling the whole 200x200 icon.
                        val matrix = Matrix()
                        // Stretch the cover to the 200x200 large icon
                        matrix.postScale(200f / sourceBitmap.width, 200f / sourceBitmap.height)
                        canvas.drawBitmap(sourceBitmap, matrix, null)
                        // The source can be recycled because coverBitmap now holds its pixels.
                        sourceBitmap.recycle()
                        activity?.runOnUiThread {
                            updateNotification(FM_ACTION_PLAY, t)
                        }
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }

    /**
     * Each call releases the previous player before making a new one, so only one plays.
     * prepareAsync returns at once, and the prepared callback fires later.
     */
    private fun startPlayback(url: String) {
        player?.release()
        player = IjkMediaPlayer().apply {
            setScreenOnWhilePlaying(true)
        }
        player?.setOnCompletionListener {
            binding.fmProgress.reset()
            // Repeat-one restarts the same player. Otherwise the adapter picks the next song and
            // posts it, which leads back to onChanged and a new player.
            if (binding.fmLoop.isSelected) {
                it.start()
            } else {
                adapter.playNext { song ->
                    viewModel.songLiveData.postValue(song)
                    adapter.scrollToPlaying(binding.fmList)
                }
            }
        }
        // Pauses right after preparing and posts true, so playback actually starts in
        // playStateObserver, and only when the host allows it.
        player?.setOnPreparedListener {
            it.pause()
            binding.fmPlay.isSelected = true
            viewModel.collectedLiveData.postValue(true)
        }
        player?.setDataSource(url)
        player?.prepareAsync()
        AppLog.log("播放儿歌 player worked", "leefeng music:")
    }

    /**
     * Undoes onViewReady's registrations in order inside one try block. A throw is printed and the
     * remaining steps are skipped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            context?.unregisterReceiver(notifyReceiver)
            player?.release()
            rotationAnimator.cancel()
            viewModel.songLiveData.removeObserver(this)
            viewModel.collectedLiveData.removeObserver(playStateObserver)
            AppSettings.loginLiveData().removeObserver(loginObserver)
            notificationManager?.cancel(notificationId)
            coverBitmap.recycle()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * When the host's shouldFitSystemWindows returns false and a song is playing, pauses and then
     * removes the notification after 500 ms. In the other case playback continues in the
     * background. The refresh loop always stops here.
     */
    override fun onPause() {
        super.onPause()
        if (binding.fmPlay.isSelected) {
            if (getFragmentHost()?.shouldFitSystemWindows() == false) {
                viewModel.collectedLiveData.postValue(false)
                launch {
                    delay(500)
                    notificationManager?.cancel(notificationId)
                }
            }
        }
        refreshJob?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // In a needsLogin host, re-applies the tab image for the current playPosition.
        if (getFragmentHost()?.needsLogin() == true) {
            viewModel.playPosition.value?.let { position ->
                MajorResourceHolder.liveData().value?.songPage?.levelConfigs
                    ?.find { c -> c.level == position }
                    ?.tabImage?.let {
                        getFragmentHost()?.setTabImage(it)
                    }
            }
        }
        // Resumes playback that was playing before onPause, if the host allows it.
        if (binding.fmPlay.isSelected) {
            if (getFragmentHost()?.shouldFitSystemWindows() == true) {
                viewModel.collectedLiveData.postValue(true)
            }
        }
        refreshJob?.cancel()
        // Every 1000 ms while playing, progress becomes position / duration: 30000 of 120000 ms
        // gives 0.25. A zero duration is skipped, which avoids NaN.
        refreshJob = launch {
            while (isActive) {
                val position = player?.currentPosition ?: 0L
                val duration = player?.duration ?: 0L
                if ((player?.isPlaying == true) && duration != 0L) {
                    binding.fmProgress.setProgress(position.toFloat() / duration)
                    viewModel.updateLyricByPosition(position)
                }
                delay(1000)
            }
        }
        // Loads the level lists only once. Later resumes reuse what the view model holds.
        if (viewModel.fmListLiveData.value == null) {
            viewModel.initData(view)
        }
    }

    /**
     * PLAY, LAST and NEXT are the notification broadcasts the receiver listens for. PAUSE is only
     * passed to updateNotification. FM_BROADCAST_PAUSE comes in through getReceiverActions.
     */
    companion object {
        private const val FM_ACTION_PLAY = "com.dratavia.abc.play"
        private const val FM_ACTION_LAST = "com.dratavia.abc.last"
        private const val FM_ACTION_NEXT = "com.dratavia.abc.next"
        private const val FM_ACTION_PAUSE = "com.dratavia.abc.pause"
        private const val FM_BROADCAST_PAUSE = "com.dratavia.abc.fm.pause"
    }
}
