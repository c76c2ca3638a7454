/*
 * Error consumer that swallows each throwable without any output or rethrow.
 */
package com.dratavia.abc.nroom

import io.reactivex.functions.Consumer

object SilentErrorConsumerM : Consumer<Throwable> {

    override fun accept(t: Throwable) {
    }

}
