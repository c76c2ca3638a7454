/*
 * Holds action, a shared callback that does nothing and returns Unit.
 */
package com.dratavia.abc.main

object MainActivityNoOpA : Object() {
    val action: Function0<Unit> = MainActivityNoOpA::noOp
    @JvmStatic fun noOp() = Unit
}
