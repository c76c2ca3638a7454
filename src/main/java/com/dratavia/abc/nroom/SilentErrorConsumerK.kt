/*
 * Error consumer that silently discards every throwable passed to it.
 */
package com.dratavia.abc.nroom

import io.reactivex.functions.Consumer

object SilentErrorConsumerK : Consumer<Throwable> {

    override fun accept(t: Throwable) {
    }

}
