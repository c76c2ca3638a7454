package com.dratavia.abc.main

/**
 * Holds action, a shared callback that does nothing and returns Unit.
 */
object NewMainActivityNoOpL : Object() {
    val action: Function0<Unit> = NewMainActivityNoOpL::noOp
    @JvmStatic fun noOp() = Unit
}
