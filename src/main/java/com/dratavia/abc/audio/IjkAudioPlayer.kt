/*
 * Plays audio through one shared IjkMediaPlayer, or streams raw samples from .pcm files into an
 * AudioTrack on a background thread. Each MediaPlayer-based play method releases the current
 * player, creates a new one, wires its callbacks through attachListeners and prepares it
 * asynchronously, and playback starts from the prepared callback. playCached keeps remote audio in
 * a local cache file named from the URL's md5 and downloads the file when it is missing.
 * playWithProgress adds a 100 ms position poll on top of playCached. stop() is the common
 * teardown: it frees the player, cancels any PCM stream through pcmToken, undoes a volume boost
 * and ends the poll.
 */
package com.dratavia.abc.audio

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import com.orhanobut.logger.Logger
import com.dratavia.abc.App
import com.dratavia.abc.extensions.md5
import com.dratavia.abc.utils.StorageUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.TimeUnit

class IjkAudioPlayer {
    /**
     * Stream level that boostVolume reads and restoreVolume writes back.
     */
    private var savedVolume: Int = 0
    private var volumeBoosted = false

    /**
     * Generation counter for PCM playback: playFile takes a new value and stop() bumps it, so a
     * streaming thread whose captured value no longer matches stops writing and skips its
     * callback. It is volatile because that thread reads it while callers change it.
     */
    @Volatile
    private var pcmToken = 0

    companion object {
        val instance: IjkAudioPlayer by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { IjkAudioPlayer() }
    }

    private var mediaPlayer: IjkMediaPlayer? = null
    /**
     * Finish callback of the latest playFile call; only the PCM thread invokes it, and stop()
     * clears it.
     */
    private var onComplete: (() -> Unit)? = null


    /**
     * Installs error, completion and prepared listeners on the current player, so it must run
     * after the new player is assigned and before prepareAsync. A boost left over from earlier
     * playback is undone first.
     */
    private fun attachListeners(
            onFinish: (() -> Unit)?,
            onPrepared: ((Float) -> Unit)?,
            fixVolume: Boolean = false
    ) {
        if (volumeBoosted) restoreVolume()
        mediaPlayer?.apply {
            // On error the player is reset, and the boost is undone if fixVolume was set;
            // returning false reports the error as not handled.
            setOnErrorListener { _, _, _ ->
                this@IjkAudioPlayer.mediaPlayer?.reset()
                if (fixVolume) restoreVolume()
                false
            }
            setOnCompletionListener {
                if (fixVolume) restoreVolume()
                progressTimer?.dispose()
                progressTimer = null
                // stop() releases this player and clears shared state, but onFinish is the
                // captured parameter, so it still runs afterwards.
                this@IjkAudioPlayer.stop()
                onFinish?.invoke()
            }
            // Reports the duration in seconds before boosting and starting, so the caller learns
            // the length before audio plays; for example 2500 ms gives 2.5.
            setOnPreparedListener { mp ->
                onPrepared?.invoke(mp.duration / 1000f)
                mp.duration
                if (fixVolume) boostVolume()
                mp.start()
            }
        }
    }

    /**
     * Subscription for the playWithProgress poll; it is disposed by stop(), by completion and by a
     * failed cached load.
     */
    private var progressTimer: Disposable? = null

    private val audioManager = App.getInstance().getSystemService(Context.AUDIO_SERVICE) as AudioManager

    // Doubles the music stream volume, remembering the previous level for restoreVolume()
    fun boostVolume() {
        // For example a level of 5 with a maximum of 15 is raised to 10; at the maximum the level
        // is left alone, but volumeBoosted is still set.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val max: Int = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

        if (savedVolume < max) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume * 2, 0)
        }
        volumeBoosted = true
    }

    fun restoreVolume() {
        // Skipped while savedVolume is 0, which includes any call made before the first boost; a
        // boost from 0 also sets 0.
        if (savedVolume > 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0)
        }
        volumeBoosted = false
    }

    /**
     * Plays a URL with no finish or prepared callbacks.
     */
    fun play(url: String, fixVolume: Boolean) {
        // Any existing player is reset and released before a new one takes its place.
        if (mediaPlayer != null) {
            mediaPlayer?.reset()
            mediaPlayer?.release()
        }
        mediaPlayer = IjkMediaPlayer()
        attachListeners(null, null, fixVolume)

        mediaPlayer?.setDataSource(url)
        mediaPlayer?.prepareAsync()
    }

    /**
     * Plays from an asset descriptor wrapped in AssetFileDataSource; the volume boost is never
     * applied on this path.
     */
    fun playAsset(
            file: AssetFileDescriptor,
            onPrepared: ((Float) -> Unit)?,
            onFinish: (() -> Unit)?
    ) {
        if (mediaPlayer != null) {
            mediaPlayer?.stop()
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
        }
        mediaPlayer = IjkMediaPlayer()
        attachListeners(onFinish, onPrepared, false)

        mediaPlayer?.setDataSource(AssetFileDataSource(file))
        mediaPlayer?.prepareAsync()
    }

    fun playFile(file: File, fixVolume: Boolean = false, onFinish: (() -> Unit)? = null, onPrepared: ((Float) -> Unit)? = null) {
        Logger.d(file.absolutePath.toString())
        // Stored so the PCM thread can read the latest callback; stop() nulls it to suppress
        // completion.
        onComplete = onFinish
        // Claims a new generation, so any PCM thread started earlier sees the mismatch and ends
        // its loop.
        val pcmCall = ++pcmToken
        if (file.exists()) {
            if (file.name.endsWith(".pcm")) {
                // Raw 16 kHz mono 16-bit PCM is streamed straight into an AudioTrack
                Thread {
                    try {
                        // The minimum buffer size for these settings is also used as the track's
                        // buffer size.
                        val audioMinBufSize = AudioTrack.getMinBufferSize(
                                16000,
                                AudioFormat.CHANNEL_OUT_MONO,
                                AudioFormat.ENCODING_PCM_16BIT)
                        val samplerate = 16000
                        val audioTrack = AudioTrack(
                                AudioManager.STREAM_MUSIC, samplerate,
                                AudioFormat.CHANNEL_OUT_MONO,
                                AudioFormat.ENCODING_PCM_16BIT, audioMinBufSize,
                                AudioTrack.MODE_STREAM)
                        audioTrack.play()
                        val fis = FileInputStream(file)
                        // 2048 bytes hold 1024 16-bit samples, about 64 ms of audio at 16 kHz
                        // mono, which runs at 32000 bytes per second.
                        val buffer = ByteArray(2048)
                        var dataLength = 0
                        fis.use {
                            // Reading stops at end of file or as soon as the token changes;
                            // dataLength keeps the count from the last read, so only the filled
                            // part of the buffer is written.
                            while (pcmCall == pcmToken && it.read(buffer).also { readCount ->
                                        dataLength = readCount
                                    } != -1) {
                                // 往这个对象写数据，这样就可以放了，当然参数3和参数4可以指定你要播放的数据的开始位置和长度
                                audioTrack.write(buffer, 0, dataLength)
                            }
                        }
                        audioTrack.stop()
                        audioTrack.release()
                        fis.close()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    } finally {
                        // Runs even after an exception, but only for the call that is still
                        // current, and it runs on this background thread.
                        if (pcmCall == pcmToken) onComplete?.invoke()
                    }
                }.start()
            } else {
                if (mediaPlayer != null) {
                    mediaPlayer?.stop()
                    mediaPlayer?.reset()
                    mediaPlayer?.release()
                    mediaPlayer = null
                }
                mediaPlayer = IjkMediaPlayer()
                attachListeners(onFinish, onPrepared, fixVolume)

                mediaPlayer?.setDataSource(file.absolutePath)
                mediaPlayer?.prepareAsync()
            }
        } else {
            // A missing file finishes at once on the calling thread, with no playback.
            onFinish?.invoke()
        }
    }

    fun playWithProgress(
            url: String,
            fixVolume: Boolean = false,
            interval: (Float) -> Unit,
            onFinish: (() -> Unit)?,
            onPrepared: ((Float) -> Unit)? = null
    ) {
        // Any earlier poll is ended so that only one timer feeds interval.
        if (progressTimer != null && progressTimer?.isDisposed == false) progressTimer?.dispose()
        progressTimer = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> {
                    // Position in seconds, so 1500 ms gives 1.5, and 0 is reported while no player
                    // exists. The field is read on every tick, so the poll follows whichever
                    // player playCached creates.
                    interval((mediaPlayer?.currentPosition ?: 0L) / 1000f)
                })

        playCached(url, fixVolume, onFinish, onPrepared)
    }

    fun playCached(
            url: String,
            fixVolume: Boolean = false,
            onFinish: (() -> Unit)?,
            onPrepared: ((Float) -> Unit)? = null
    ) {
        // Any existing player is released, and a new one is created with onFinish/onPrepared
        // attached.
        if (mediaPlayer != null) {
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null
        }
        mediaPlayer = IjkMediaPlayer()
        attachListeners(onFinish, onPrepared, fixVolume)
        // The cache name depends only on the URL, so the same URL always maps to the same file in
        // the audio directory.
        val audioFileName = "abc." + url.md5()
        val targetFile = File(StorageUtil.getAudioDir(), audioFileName)

        if (targetFile.exists()) {
            mediaPlayer?.setDataSource(targetFile.absolutePath)
            mediaPlayer?.prepareAsync()
        } else {
            // Captured so the download callback can tell whether its player is still the current
            // one.
            val player = mediaPlayer
            AudioDownloader.instance.downloadRemoteFile(url, yes = {
                // A later call has replaced this player while the file was downloading.
                if (player !== mediaPlayer) return@downloadRemoteFile
                try {
                    mediaPlayer?.setDataSource(targetFile.absolutePath)
                    mediaPlayer?.prepareAsync()
                } catch (e: Exception) {
                    // If the downloaded file cannot be loaded, the player is dropped, the progress
                    // timer ends and onFinish fires.
                    mediaPlayer?.reset()
                    mediaPlayer?.release()
                    mediaPlayer = null
                    progressTimer?.dispose()
                    progressTimer = null
                    onFinish?.invoke()
                }
            })
        }
    }

    /**
     * Full teardown used by callers and by the completion listener: bumping the token ends any PCM
     * stream, and clearing onComplete keeps that stream's callback from firing.
     */
    fun stop() {
        mediaPlayer?.stop()
        mediaPlayer?.reset()
        mediaPlayer?.release()
        mediaPlayer = null
        onComplete = null
        pcmToken++
        if (volumeBoosted) restoreVolume()
        progressTimer?.dispose()
        progressTimer = null
    }

    fun pause() {
        // pause and resume do nothing when no player exists; resume restarts playback through
        // start().
        mediaPlayer?.pause()
    }

    fun resume() {
        mediaPlayer?.start()
    }
}
