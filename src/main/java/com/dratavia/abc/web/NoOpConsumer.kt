/*
 * RxJava consumer that accepts any value, including null, and ignores it.
 */
package com.dratavia.abc.web

import io.reactivex.functions.Consumer

internal object NoOpConsumer : Consumer<Any?> {
    override fun accept(t: Any?) {
    }
}
