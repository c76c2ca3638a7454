/*
 * Zero-argument callback that, when invoked, tells the bound runner its bound action has finished.
 */
package com.dratavia.abc.nroom

import com.dratavia.abc.bean.pojo.Action
import com.dratavia.abc.engine.ActionRunner

internal class ActionDispatchAction(private val runner: ActionRunner, private val action: Action) : Function0<Unit> {
    override fun invoke() {
        runner.finishAction(action)
    }
}
