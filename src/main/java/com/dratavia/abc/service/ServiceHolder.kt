package com.dratavia.abc.service

import com.dratavia.engine.ActionRequest

/** The lesson runners a classroom started besides its main one, so that pausing or leaving stops them all. */
class ServiceHolder private constructor() {
    private val requests = ArrayList<ActionRequest>()

    fun register(request: ActionRequest) {
        synchronized(requests) { requests.add(request) }
    }

    fun stopAll() {
        val all = synchronized(requests) { ArrayList(requests).also { requests.clear() } }
        all.forEach { it.stop() }
    }

    companion object {
        private val holder = ServiceHolder()

        @JvmStatic
        fun getInstance() = holder
    }
}
