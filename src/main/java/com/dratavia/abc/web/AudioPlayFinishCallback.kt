/*
 * Logs the finished audio id and calls the page's appAudioPlayCallback, passing the id as a quoted
 * string.
 */
package com.dratavia.abc.web

import util.AppLog as Logger

class AudioPlayFinishCallback(private val audioId: String, private val webFragment: WebFragment) :
    () -> Unit {

    override fun invoke() {
        Logger.log("appAudioPlay Finish:$audioId")
        webFragment.evaluateJs("appAudioPlayCallback(\"$audioId\")")
    }
}
