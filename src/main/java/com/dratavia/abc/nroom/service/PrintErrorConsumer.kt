/*
 * Error handler for RxJava subscriptions that prints each error's stack trace.
 */
package com.dratavia.abc.nroom.service

import io.reactivex.functions.Consumer

object PrintErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        e.printStackTrace()
    }
}
