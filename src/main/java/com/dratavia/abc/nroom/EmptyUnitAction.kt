/*
 * Shared zero-argument callback that does nothing when it is invoked.
 */
package com.dratavia.abc.nroom

internal object EmptyUnitAction : Function0<Unit> {
    override fun invoke() {
    }
}
