package com.dratavia.abc.main

/**
 * Holds action, a callback that does nothing, for callers that need an empty function.
 */
object NoOpAction: Object() {
    val action: () -> Unit = NoOpAction::noOp
    fun noOp() {}
}
