/*
 * Error consumer that swallows every throwable without logging or rethrowing it.
 */
package com.dratavia.abc.nroom

import io.reactivex.functions.Consumer

object SilentErrorConsumerAc : Consumer<Throwable> {

    override fun accept(t: Throwable) {
    }

}
