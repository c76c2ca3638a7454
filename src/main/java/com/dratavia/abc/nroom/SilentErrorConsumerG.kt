/*
 * Error consumer that drops every throwable it receives, with no logging.
 */
package com.dratavia.abc.nroom

import io.reactivex.functions.Consumer

/**
 * 静默的错误回调
 */
object SilentErrorConsumerG : Consumer<Throwable> {

    override fun accept(t: Throwable) {
    }

}
