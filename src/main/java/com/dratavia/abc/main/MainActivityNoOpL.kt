package com.dratavia.abc.main

/**
 * Holds action, a shared callback that does nothing and returns Unit.
 */
object MainActivityNoOpL : Object() {
    val action: Function0<Unit> = MainActivityNoOpL::noOp
    @JvmStatic fun noOp() = Unit
}
