/*
 * RxJava error consumer that silently ignores every throwable it receives.
 */
package com.dratavia.abc.nroom

import io.reactivex.functions.Consumer

internal object VerifyErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
    }
}
