/*
 * Float-argument callback that ignores its value and tells the runner that the bound action has
 * finished.
 */
package com.dratavia.abc.nroom

import com.dratavia.abc.bean.pojo.Action
import com.dratavia.abc.engine.ActionRunner

internal class FloatDispatchAction(private val runner: ActionRunner, private val action: Action) : Function1<Float, Unit> {
    override fun invoke(p1: Float) {
        runner.finishAction(action)
    }
}
