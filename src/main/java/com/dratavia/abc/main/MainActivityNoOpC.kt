package com.dratavia.abc.main

/**
 * Holds action, a shared callback that does nothing and returns Unit.
 */
object MainActivityNoOpC : Object() {
    val action: Function0<Unit> = MainActivityNoOpC::noOp
    @JvmStatic fun noOp() = Unit
}
