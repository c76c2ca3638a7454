package com.dratavia.abc.nroom.service

import c.a.d.d_2

/**
 * Error handler for the speed-test timer; failures are neither reported nor logged.
 */
object IgnoreErrorConsumer : d_2<Throwable> {
    override fun accept(e: Throwable) {
        // ignore
    }
}
