/*
 * Error handler for RxJava subscriptions that silently drops every error.
 */
package com.dratavia.abc.nroom.service

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // ignore
    }
}
