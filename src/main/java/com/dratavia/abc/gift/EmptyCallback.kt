/*
 * A shared callback with no arguments whose invoke does nothing.
 */
package com.dratavia.abc.gift

internal object EmptyCallback : () -> Unit {
    override fun invoke() {
    }
}
