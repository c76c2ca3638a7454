/*
 * Shared callback that accepts a nullable string and ignores it.
 */
package com.dratavia.abc.nroom

internal object NoOpStringCallback : Function1<String?, Unit> {
    override fun invoke(p1: String?) {
    }
}
