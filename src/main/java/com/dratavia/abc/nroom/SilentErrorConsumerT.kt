/*
 * Error consumer that ignores every received throwable and produces no output.
 */
package com.dratavia.abc.nroom

import io.reactivex.functions.Consumer

object SilentErrorConsumerT : Consumer<Throwable> {

    override fun accept(t: Throwable) {
    }

}
