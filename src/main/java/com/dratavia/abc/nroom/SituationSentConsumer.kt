package com.dratavia.abc.nroom

import c.a.d.d_2
import com.d.a.f_2
import com.dratavia.libdownload.DownloadRepository

internal class SituationSentConsumer(private val needCacheClear: Boolean) : d_2<Any> {
    override fun accept(t: Any) {
        f_2.c("send course situation $t")
        // The "situation2" download cache is cleared only when the flag set at construction is
        // true.
        if (needCacheClear) {
            DownloadRepository.getInstance()?.deleteCacheByType("situation2")
        }
    }
}
