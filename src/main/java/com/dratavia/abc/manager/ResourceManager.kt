package com.dratavia.abc.manager

import com.dratavia.abc.audio.AudioPlayer
import com.dratavia.abc.service.ServiceHolder

/**
 * What a classroom holds open while its lesson runs: the lesson's sound and the lesson runners it started besides
 * its main one. release() (on leaving the room) stops them all.
 */
class ResourceManager private constructor() {
    fun release() {
        AudioPlayer.getInstance().stop()
        ServiceHolder.getInstance().stopAll()
    }

    companion object {
        private val manager = ResourceManager()

        @JvmStatic
        fun getInstance() = manager
    }
}
