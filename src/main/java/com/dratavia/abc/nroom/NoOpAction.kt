/*
 * Shared zero-argument callback that does nothing when it is invoked.
 */
package com.dratavia.abc.nroom

internal object NoOpAction : Function0<Unit> {
    override fun invoke() {
    }
}
