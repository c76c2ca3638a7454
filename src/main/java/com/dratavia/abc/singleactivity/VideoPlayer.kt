package com.dratavia.abc.singleactivity

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.VideoView

/** What a [VideoPlayer] reports to its screen: loading on/off, ready, ended, failed. */
interface PlayerListener {
    fun dispatchLogin(loading: Boolean)
    fun onReady()
    fun onEnded()
    fun onError()
}

/**
 * Plays one video URL in Android's VideoView and reports to a [PlayerListener]. [seekTo] takes a
 * percent (0..100) of the duration; times are in milliseconds. The subtitle switch is kept as a flag.
 */
open class VideoPlayer(private val context: Context) {
    private var view: VideoView? = null
    var subtitleVisible = false
        private set

    fun createView(url: String, listener: PlayerListener, subtitle: Boolean): View {
        subtitleVisible = subtitle
        val v = VideoView(context)
        v.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view = v
        listener.dispatchLogin(true)
        v.setOnPreparedListener { listener.dispatchLogin(false); listener.onReady() }
        v.setOnCompletionListener { listener.onEnded() }
        v.setOnErrorListener { _, _, _ -> listener.dispatchLogin(false); listener.onError(); true }
        v.setOnInfoListener { _, what, _ ->
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) listener.dispatchLogin(true)
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) listener.dispatchLogin(false)
            false
        }
        v.setVideoURI(Uri.parse(url))
        return v
    }

    fun start() { view?.start() }
    fun pause() { view?.pause() }
    fun seekTo(percent: Int) { view?.let { it.seekTo((it.duration.toLong() * percent / 100).toInt()) } }
    fun setSubtitleVisible(visible: Boolean) { subtitleVisible = visible }
    fun isPlaying(): Boolean = view?.isPlaying == true
    fun getCurrentPosition(): Long = view?.currentPosition?.toLong() ?: 0L
    fun getDuration(): Long = view?.duration?.toLong() ?: 0L
    fun release() { view?.stopPlayback(); view = null }
}

/** The stream (m3u8) player. */
class IjkVideoPlayer(context: Context) : VideoPlayer(context)

/** The file (mp4, with optional subtitles) player. */
class ExoVideoPlayer(context: Context) : VideoPlayer(context)
