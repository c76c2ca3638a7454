package com.dratavia.abc.utils

/** The sprite walk of the old course map: how many steps the running walk passes (0 when none runs). */
object AnimStateStore {
    class State {
        var steps = 0
            internal set
        val running get() = steps > 0
    }

    private val state = State()

    fun current(): State? = state

    fun start(state: State, steps: Int) { state.steps = steps }

    fun stop(state: State) { state.steps = 0 }
}
