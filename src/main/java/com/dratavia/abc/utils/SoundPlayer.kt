/*
 * Plays short effects from one shared SoundPool, built lazily with at most four streams. Each
 * sound is loaded on first read of its property. The id properties hold nullable ids, which
 * callers unwrap before calling playSound.
 */
package com.dratavia.abc.utils

import android.media.AudioAttributes
import android.media.SoundPool
import com.dratavia.abc.R
import com.dratavia.module.basic.application.BaseApplication

/** The app's short sound effects (guide, gift, drag and drop, MainInit's "type" sounds), loaded once into a SoundPool. */
object SoundPlayer {
    private val pool: SoundPool by lazy {
        SoundPool.Builder().setMaxStreams(4)
            .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build()
    }

    /**
     * Gives null instead of failing when a load throws.
     */
    private fun load(res: Int): Int? = runCatching { pool.load(BaseApplication.context, res, 1) }.getOrNull()

    val guide01SoundIdValue by lazy { load(R.raw.sound_guide01) }
    val guide02SoundIdValue by lazy { load(R.raw.sound_guide02) }
    val giftSoundId by lazy { load(R.raw.sound_gift) }
    @JvmStatic val attachSoundIdValue by lazy { load(R.raw.sound_attach) }
    @JvmStatic val noAttachSoundIdValue by lazy { load(R.raw.sound_no_attach) }
    @JvmStatic val giftMergedSoundIdValue by lazy { load(R.raw.sound_gift_merged) }
    /**
     * Indexes 0, 1 and 2 follow the order of this list.
     */
    private val typeSounds by lazy { listOf(R.raw.sound_type0, R.raw.sound_type1, R.raw.sound_type2).map { load(it) } }

    fun soundOfTypeZero(): Int? = typeSounds[0]
    fun soundOfTypeOne(): Int? = typeSounds[1]
    fun soundOfTypeTwo(): Int? = typeSounds[2]

    @JvmStatic @JvmOverloads
    fun playSound(soundIdValue: Int, loop: Int = 0) {
        // Both volumes and the rate are 1. A loop of 0 plays once and -1 repeats until stopped.
        pool.play(soundIdValue, 1f, 1f, 1, loop, 1f)
    }

    fun play(soundIdValue: Int, loop: Int = 0) = playSound(soundIdValue, loop)

    fun palySound(soundIdValue: Int) = playSound(soundIdValue)
}
