package com.dratavia.abc.nroom.service

import c.a.d.d_2

/**
 * Discards the result of successful monitor uploads.
 */
object NoOpConsumer : d_2<Any> {
    override fun accept(t: Any) {
    }
}
