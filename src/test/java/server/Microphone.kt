package server

import android.media.AudioRecord
import org.robolectric.shadows.ShadowAudioRecord
import java.util.Collections
import java.util.WeakHashMap
import kotlin.math.sin

/**
 * Makes the microphone say [words] words: 16 kHz PCM, one 0.4 s tone per word, each after 0.3 s of silence, then
 * 1.2 s of silence ([realTime]: at the pace it is spoken). Every recorder hears them from its own start (as a room's
 * camera recording and its speech round both do). Returns the samples it plays.
 */
@JvmOverloads
fun micSays(words: Int, realTime: Boolean = false): ShortArray {
    val pcm = ShortArray(16000 * (3 * (words + 1) + 4 * words + 9) / 10)
    for (w in 0 until words) for (i in 0 until 6400) pcm[4800 + w * 11200 + i] = (8000 * sin(i * 0.2)).toInt().toShort()
    val heard = Collections.synchronizedMap(WeakHashMap<AudioRecord, Int>())
    ShadowAudioRecord.setSourceProvider { record ->
        object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
                val at = heard[record] ?: 0
                val n = minOf(size, pcm.size - at)
                if (n <= 0) return -1
                System.arraycopy(pcm, at, data, offset, n)
                heard[record] = at + n
                if (realTime) Thread.sleep(n / 16L)
                return n
            }
        }
    }
    return pcm
}
