/*
 * RxJava error consumer that prints each throwable's stack trace to standard error.
 */
package com.dratavia.abc.web

import io.reactivex.functions.Consumer

internal object ErrorPrinter : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
