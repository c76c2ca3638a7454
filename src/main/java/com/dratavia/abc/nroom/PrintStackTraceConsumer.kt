/*
 * RxJava error consumer that prints the stack trace of each throwable it receives.
 */
package com.dratavia.abc.nroom

import io.reactivex.functions.Consumer

internal object PrintStackTraceConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) = t.printStackTrace()
}
