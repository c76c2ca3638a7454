/*
 * Error consumer that only prints each received throwable's stack trace.
 */
package com.dratavia.abc.nroom

import io.reactivex.functions.Consumer

object PrintStackConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) = t.printStackTrace()

}
