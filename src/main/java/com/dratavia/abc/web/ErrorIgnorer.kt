package com.dratavia.abc.web

import io.reactivex.functions.Consumer as d_2

/**
 * Drops every throwable it receives; nothing is logged or rethrown.
 */
internal object ErrorIgnorer : d_2<Throwable> {
    override fun accept(t: Throwable) {
    }
}
