/*
 * Does nothing when run; subscribeWithBag passes it as its completion handler.
 */
package com.dratavia.abc.extensions

import io.reactivex.functions.Action

internal object NoOpAction : Action {
    override fun run() {}
}
