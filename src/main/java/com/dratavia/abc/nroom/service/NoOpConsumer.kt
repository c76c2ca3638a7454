/*
 * Success handler for RxJava subscriptions that discards every emitted value.
 */
package com.dratavia.abc.nroom.service

import io.reactivex.functions.Consumer

object NoOpConsumer : Consumer<Any> {
    override fun accept(t: Any) {
    }
}
