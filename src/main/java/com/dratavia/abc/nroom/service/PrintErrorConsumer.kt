package com.dratavia.abc.nroom.service

import c.a.d.d_2

/**
 * Upload failures are only printed, never retried or reported.
 */
object PrintErrorConsumer : d_2<Throwable> {
    override fun accept(e: Throwable) {
        e.printStackTrace()
    }
}
