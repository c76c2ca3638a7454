package videoplayer

import android.content.Context
import android.view.View
import com.dratavia.abc.singleactivity.PlayerListener
import com.dratavia.abc.singleactivity.VideoPlayer as ScreenPlayer

/** What a [VideoPlayer] reports to the video page (VideoFragment). */
interface VideoPlayerListener {
    fun onError(error: Int)
    fun onFinish()
    fun onPrepared()
    fun onLoadingChanged(isLoading: Boolean)
}

/**
 * The video page's player: the video screen's player (SimpleVideoActivity's) reporting to a [VideoPlayerListener].
 * [seekTo] takes a percent of the duration; times are in milliseconds.
 */
open class VideoPlayer(private val listener: VideoPlayerListener, private val subtitleHidden: Boolean = false) : PlayerListener {
    private var player: ScreenPlayer? = null

    fun createView(url: String, context: Context, showSubtitle: Boolean): View? =
        ScreenPlayer(context).also { player = it }.createView(url, this, showSubtitle && !subtitleHidden)

    fun play() { player?.start() }
    fun pause() { player?.pause() }
    fun seekTo(percent: Int) { player?.seekTo(percent) }
    fun duration(): Long = player?.getDuration() ?: 0L
    fun currentPosition(): Long = player?.getCurrentPosition() ?: 0L
    fun isPlaying(): Boolean = player?.isPlaying() == true
    fun setSubtitleHidden(hidden: Boolean) { player?.setSubtitleVisible(!hidden) }
    fun destory() { player?.release(); player = null }

    override fun dispatchLogin(loading: Boolean) = listener.onLoadingChanged(loading)
    override fun onReady() = listener.onPrepared()
    override fun onEnded() = listener.onFinish()
    override fun onError() = listener.onError(-1)
}

/** The file (mp4, with optional subtitles) player. */
class NormalVideoPlayer(listener: VideoPlayerListener, subtitleHidden: Boolean) : VideoPlayer(listener, subtitleHidden)

/** The stream (m3u8) player. */
class HlsVideoPlayer(listener: VideoPlayerListener) : VideoPlayer(listener)
