/*
 * Robolectric test of AppCache.getCacheThenRemote under the key "home_1". It answers once from
 * disk and once from the given remote Observable, and the remote value is saved for the next call.
 */
package com.dratavia.abc.cache

import android.os.Looper
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppCacheTest {
    data class Config(val name: String = "")

    /**
     * Each callback is recorded as "name cache=flag". The loop waits up to 5 s for two answers,
     * idling the main looper as it goes. A further 200 ms catches any late extra answer. The list
     * is sorted because the order of the cache and remote answers is not fixed.
     */
    private fun load(remote: Config): List<String> {
        val seen = ArrayList<String>()
        AppCache.instance.getCacheThenRemote("home_1", Config::class.java, Observable.just(remote),
            { e, fromCache -> seen.add("error cache=$fromCache") },
            { c, fromCache -> seen.add("${c.name} cache=$fromCache") })
        val until = System.currentTimeMillis() + 5_000
        while (seen.size < 2 && System.currentTimeMillis() < until) {
            Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle()
        }
        Thread.sleep(200); shadowOf(Looper.getMainLooper()).idle()
        return seen.sorted()
    }

    @Test
    fun remoteValueIsKeptOnDiskAndServedFirstNextTime() {
        // The first load finds nothing on disk, so the cache side reports an error. The second
        // load gets "a" from disk and "b" from the remote.
        assertEquals(listOf("a cache=false", "error cache=true"), load(Config("a")))
        assertEquals(listOf("a cache=true", "b cache=false"), load(Config("b")))
    }
}
