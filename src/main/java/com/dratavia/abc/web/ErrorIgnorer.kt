/*
 * RxJava error consumer that swallows every throwable without logging it.
 */
package com.dratavia.abc.web

import io.reactivex.functions.Consumer

internal object ErrorIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }
}
