/*
 * Forwards each float status reported for one audio id to the page as
 * appStartPlayAudioCallback(status, id), both passed as quoted strings.
 */
package com.dratavia.abc.web

import util.AppLog as Logger

class AudioPlayFloatCallback(private val audioId: String, private val webFragment: WebFragment) :
    (Float) -> Unit {

    override fun invoke(status: Float) {
        Logger.log("appAudioPlay: $audioId   $status")
        webFragment.evaluateJs("appStartPlayAudioCallback(\"$status\",\"$audioId\")")
    }
}
