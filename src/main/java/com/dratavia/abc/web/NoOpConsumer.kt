package com.dratavia.abc.web

import io.reactivex.functions.Consumer as d_2

/**
 * Accepts any value, null included, and does nothing with it.
 */
internal object NoOpConsumer : d_2<Any?> {
    override fun accept(t: Any?) {
    }
}
