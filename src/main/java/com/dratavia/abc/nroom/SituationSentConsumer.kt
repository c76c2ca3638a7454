/*
 * Logs each sent course situation and, when needCacheClear is true, deletes cached situation2
 * entries through DownloadRepository if an instance exists.
 */
package com.dratavia.abc.nroom

import io.reactivex.functions.Consumer
import com.orhanobut.logger.Logger
import com.dratavia.libdownload.DownloadRepository

internal class SituationSentConsumer(private val needCacheClear: Boolean) : Consumer<Any> {
    override fun accept(t: Any) {
        Logger.d("send course situation $t")
        if (needCacheClear) {
            DownloadRepository.getInstance()?.deleteCacheByType("situation2")
        }
    }
}
