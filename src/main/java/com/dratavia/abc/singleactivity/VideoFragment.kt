/*
 * Plays one video in a fragment hosted by X5WebActivity. It uses an HLS player for .m3u8 URLs; for
 * other URLs it first checks over HTTP for a matching .srt subtitle file and then uses a normal
 * player. The player calls back through VideoPlayerListener: onPrepared starts playback once,
 * onLoadingChanged shows a spinner, and onError and onFinish report a status to the host (0 for
 * errors and closing, 1 for completion). A 200 ms coroutine loop updates the time text and seek
 * bar. Tapping the video slides the controls in or out, and a cancellable job hides them after 4
 * seconds.
 */
package com.dratavia.abc.singleactivity

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.dratavia.abc.R
import com.dratavia.abc.databinding.ActivitySimpleVideoBinding
import com.dratavia.abc.web.X5WebActivity
import com.dratavia.module.basic.extension.setDebouncedClickListener
import util.AppLog
import common.hide
import common.setAnimationEnd
import common.setVisibleOrGone
import common.show
import common.showAlert
import common.showDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import videoplayer.HlsVideoPlayer
import videoplayer.NormalVideoPlayer
import videoplayer.VideoPlayer
import videoplayer.VideoPlayerListener
import helper.ActivityTracker
import storage.SettingsStore
import java.net.HttpURLConnection
import java.net.URL

class VideoFragment : Fragment(), VideoPlayerListener {
    private var binding: ActivitySimpleVideoBinding? = null
    private var firstPrepare = true
    /**
     * Gates the polling loop. It stays false until the first onPrepared and while the user drags
     * the seek bar, so the loop does not overwrite the thumb position.
     */
    private var progressUpdateEnabled = false
    private lateinit var url: String
    private var player: VideoPlayer? = null
    /**
     * Read once when the fragment is created; the subtitle button later writes the store but not
     * this field.
     */
    private val subtitleHidden = SettingsStore.getBoolean("video_subtitle_hidden", false)

    private var subtitleJob: Job? = null

    /**
     * Flipped by toggleControls only after the slide animations have started.
     */
    private var controlsVisible = true

    private var hideJob: Job? = null

    /**
     * Cancels any pending hide first, so at most one timer runs; every control interaction calls
     * this and restarts the 4 second countdown.
     */
    private fun scheduleAutoHide() {
        hideJob?.cancel()
        // Runs in the fragment's lifecycleScope rather than the view's, so onDestroyView cancels
        // it explicitly.
        hideJob = lifecycleScope.launch {
            delay(4000)
            if (controlsVisible) {
                toggleControls()
            }
        }
    }

    /**
     * Builds a 300 ms eased animation and runs finish when it ends; a null resId throws on the
     * non-null assertion.
     */
    private fun createAnimation(resId: Int?, finish: (() -> Unit)? = null): Animation {
        val anim = AnimationUtils.loadAnimation(context, resId!!)
        anim.setDuration(300)
        setAnimationEnd(anim, finish)
        anim.setInterpolator(AccelerateDecelerateInterpolator())
        return anim
    }

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        // The "url" argument is required; a missing one throws here, while an empty string is
        // handled in onViewCreated.
        url = arguments?.getString("url")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ActivitySimpleVideoBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both jobs live in the fragment scope, which outlives the view, so they are stopped
        // together with the player.
        player?.destory()
        subtitleJob?.cancel()
        hideJob?.cancel()
    }

    /**
     * Shows the player's error code in an alert; pressing its button reports status 0 to the host.
     */
    override fun onError(error: Int) {
        activity?.let { act ->
            showAlert(
                act,
                "加载失败了，请重试。（$error）",
                "错误",
                DialogInterface.OnClickListener { _, _ -> notifyHost(0, this) }
            )
        }
    }

    private fun notifyHost(status: Int, fragment: Fragment?) {
        (activity as? X5WebActivity)?.onVideoFragmentResult(status, fragment)
    }

    override fun onFinish() {
        notifyHost(1, this)
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onPrepared() {
        // Setup runs on the first onPrepared only; any later call is ignored.
        if (firstPrepare) {
            firstPrepare = false
            // Duration in ms becomes whole seconds, for example 125000 ms gives 125 s and "02:05".
            // Minutes are not capped, so 3725 s shows "62:05".
            val secondes = ((player?.duration() ?: 0L) / 1000)
            binding?.totalTimeText?.text = formatTwoDigits(secondes/60) + ":" + formatTwoDigits(secondes%60)
            binding?.playerContainer?.show()
            scheduleAutoHide()
            binding?.videoFrame?.setDebouncedClickListener {
                toggleControls()
            }
            player?.play()
            progressUpdateEnabled = true
            // A selected play button means "playing"; onResume relies on this flag.
            binding?.playImage?.setSelected(true)
        }
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        binding?.loadingView?.setVisibleOrGone(isLoading)
    }

    override fun onResume() {
        super.onResume()
        // Restarts playback only if it was running before onPause paused it.
        if (binding?.playImage?.isSelected == true) {
            player?.play()
        }
        ActivityTracker.trackVideo(url)
    }

    private fun attachHlsPlayer(url: String) {
        player = HlsVideoPlayer(this)
        binding?.videoFrame?.addView(player!!.createView(url, requireContext(), false))
    }

    private fun attachNormalPlayer(url: String, showSubtitle: Boolean) {
        player = NormalVideoPlayer(this, subtitleHidden)
        val view = player!!.createView(url, requireContext(), showSubtitle)
        binding?.videoFrame?.addView(view!!)
    }

    /**
     * Zero-pads to two digits after truncating to Int.
     */
    private fun formatTwoDigits(time: Long): String = String.format("%02d", time.toInt())

    private fun toggleControls() {
        // Stops any running slide before starting the opposite one.
        binding?.playerContainer?.clearAnimation()
        binding?.controlsContainer?.clearAnimation()
        hideJob?.cancel()
        hideJob = null
        if (controlsVisible) {
            // When hiding, the views stay visible until the out-animation ends and then hide in
            // its callback.
            binding?.playerContainer?.startAnimation(createAnimation(R.anim.slide_bottom_out_self, { binding?.playerContainer?.hide() }))
            binding?.controlsContainer?.startAnimation(createAnimation(R.anim.slide_top_out_self, { binding?.controlsContainer?.hide() }))
        } else {
            binding?.playerContainer?.startAnimation(createAnimation(R.anim.slide_bottom_in_self))
            // When showing, the views become visible at once so the in-animation can be seen, and
            // the auto-hide timer restarts.
            binding?.playerContainer?.show()
            binding?.controlsContainer?.startAnimation(createAnimation(R.anim.slide_top_in_self))
            binding?.controlsContainer?.show()
            scheduleAutoHide()
        }
        controlsVisible = !controlsVisible
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cover image works as a close button and reports status 0.
        binding?.coverImage?.setOnClickListener { notifyHost(0, this) }
        binding?.playImage?.setOnClickListener {
            if (it.isSelected) {
                player?.pause()
            } else {
                player?.play()
            }
            it.isSelected = !it.isSelected
            scheduleAutoHide()
        }
        binding?.progressBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                try {
                    // Converts the 0–100 progress into ms. For example, progress 50 with a 200000
                    // ms duration gives 100000 ms, shown as "01:40". A null player throws, and the
                    // exception is caught and logged.
                    val newPosition = (progress / 100f * player!!.duration()).toLong()
                    val secondes = newPosition / 1000
                    binding?.currentTimeText?.text = formatTwoDigits(secondes / 60) + ":" + formatTwoDigits(secondes % 60)
                } catch (t: Throwable) {
                    AppLog.error("播放异常，请退出重试")
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Pauses polling and auto-hide while the user drags the thumb.
                progressUpdateEnabled = false
                hideJob?.cancel()
                hideJob = null
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // seekTo receives the bar's 0–100 progress value, not milliseconds.
                player?.seekTo(seekBar?.progress ?: 0)
                progressUpdateEnabled = true
                scheduleAutoHide()
            }
        })
        // fullscreenImage works as the subtitle toggle; selected means subtitles are hidden.
        binding?.fullscreenImage?.isSelected = subtitleHidden
        binding?.fullscreenImage?.setOnClickListener {
            // Inverts the current state, then applies it to the player, the button and the stored
            // setting.
            val hidden = binding?.fullscreenImage?.isSelected != true
            player?.setSubtitleHidden(hidden)
            binding?.fullscreenImage?.isSelected = hidden
            SettingsStore.putBoolean("video_subtitle_hidden", hidden)
            scheduleAutoHide()
        }

        // For an empty URL it shows a dialog and returns before any player or polling loop is
        // created.
        if (url.isEmpty()) {
            activity?.let { act ->
                act.showDialog(
                    "加载视频失败，请退出重试",
                    "确定"
                ) { notifyHost(0, this) }
            }
            return
        }
        // Matches ".m3u8" anywhere in the URL, including the query.
        if (url.contains(".m3u8")) {
            attachHlsPlayer(url)
        } else {
            // For example "v/a.mp4" becomes "v/a.srt". A URL without ".mp4" stays unchanged and
            // only gets probed if it already contains ".srt".
            val subtitleUrl = url.replace(".mp4", ".srt")
            // Uses the view's scope, so the probe is cancelled if the view is destroyed first.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                // Checks whether a matching .srt subtitle file is reachable
                val hasSubtitle = runCatching {
                    if (!subtitleUrl.contains(".srt")) {
                        false
                    } else {
                        // Any exception, such as a malformed URL or a timeout, makes the result a
                        // failure, and the player is then attached without subtitles.
                        val conn = URL(subtitleUrl).openConnection() as HttpURLConnection
                        conn.requestMethod = "GET"
                        conn.readTimeout = 5000
                        conn.connectTimeout = 5000
                        val found = try {
                            // Only HTTP 200 counts as found; the connection is closed even if
                            // reading the code throws.
                            conn.responseCode == 200
                        } finally {
                            conn.disconnect()
                        }
                        found
                    }
                }
                if (hasSubtitle.isFailure) {
                    withContext(Dispatchers.Main) {
                        attachNormalPlayer(url, false)
                    }
                }
                if (hasSubtitle.isSuccess) {
                    withContext(Dispatchers.Main) {
                        // The subtitle button is shown only when a subtitle file was found.
                        binding?.fullscreenImage?.setVisibleOrGone(hasSubtitle.getOrThrow())
                        attachNormalPlayer(url, hasSubtitle.getOrThrow())
                    }
                }
            }
        }

        // Polling starts before the player may exist; the loop tolerates a null player.
        startSubtitleJob()
    }

    private fun startSubtitleJob() {
        // Reads player state on the IO dispatcher and switches to Main only to update the views.
        subtitleJob = lifecycleScope.launch(Dispatchers.IO) {
            while (isActive) {
                delay(200)
                if (progressUpdateEnabled && player?.isPlaying() == true) {
                    val secondes = ((player?.currentPosition() ?: 0L) / 1000)
                    withContext(Dispatchers.Main) {
                        binding?.currentTimeText?.text = formatTwoDigits(secondes/60) + ":" + formatTwoDigits(secondes%60)
                        binding?.progressBar?.progress =
                            ((player?.currentPosition() ?: 0L).toFloat() / (player?.duration()?.toFloat() ?: 0f) * 100).toInt()
                        // Reaching 100 also reports status 1, alongside onFinish.
                        if (binding?.progressBar?.progress == 100) {
                            notifyHost(1, this@VideoFragment)
                        }
                    }
                }
            }
        }
    }

}
