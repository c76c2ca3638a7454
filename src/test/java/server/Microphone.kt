package server

import org.robolectric.shadows.ShadowAudioRecord
import kotlin.math.sin

/**
 * Makes the microphone say [words] words: 16 kHz PCM, one 0.4 s tone per word, each after 0.3 s of silence, then
 * 1.2 s of silence. Returns the samples it plays.
 */
fun micSays(words: Int): ShortArray {
    val pcm = ShortArray(16000 * (3 * (words + 1) + 4 * words + 9) / 10)
    for (w in 0 until words) for (i in 0 until 6400) pcm[4800 + w * 11200 + i] = (8000 * sin(i * 0.2)).toInt().toShort()
    var at = 0
    ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
        override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
            val n = minOf(size, pcm.size - at)
            if (n <= 0) return -1
            System.arraycopy(pcm, at, data, offset, n)
            at += n
            return n
        }
    })
    return pcm
}
