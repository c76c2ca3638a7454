/*
 * Reports a lesson's download progress as a tracking event. The download manager's record for cid
 * is read by position, copied into a JSON object and sent as the params of a show_download_dialog
 * track call. runCatching drops any failure, such as a bad cast or a short record, so nothing
 * reaches the caller.
 */
package com.dratavia.abc.web

import com.google.gson.JsonObject
import com.dratavia.libdownload.DownloadManager
import com.dratavia.module.basic.BaseViewModel
import core.ApiManager
import ext.formatTime
import ext.launchTask

class WebViewModel : BaseViewModel() {
    fun pbDownloadMp4Info(cid: String) {
        launchTask {
            runCatching {
                val info = DownloadManager.getInstance().getDownloadInfo(cid)
                // cid, totalCount, loadedCount, startTime, lastTime
                JsonObject().apply {
                    addProperty("cid", info[0] as String?)
                    addProperty("totalCount", info[1] as Int?)
                    addProperty("loadedCount", info[2] as Int?)
                    // formatTime is called on the nullable Long, so a missing time still goes
                    // through it.
                    addProperty("startTime", (info[3] as Long?).formatTime())
                    addProperty("lastTime", (info[4] as Long?).formatTime())
                }.run {
                    ApiManager.service().track("show_download_dialog", content = "", cid = cid, params = this)
                }
            }
        }
    }
}
