package com.dratavia.abc.web

import io.reactivex.functions.Consumer as d_2

/**
 * Prints the stack trace only; the error is not rethrown.
 */
internal object ErrorPrinter : d_2<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
