/*
 * Feedback callback that ignores its flag, type, position and targets, and only tells the runner
 * that the bound action has finished.
 */
package com.dratavia.abc.nroom

import com.dratavia.abc.bean.pojo.Action
import com.dratavia.abc.bean.pojo.DstObjs
import com.dratavia.abc.bean.pojo.Pos
import com.dratavia.abc.engine.ActionRunner

internal class MidwayFeedbackCallback(private val action: Action, private val runner: ActionRunner) : Function4<Boolean, String, Pos, DstObjs?, Unit> {
    override fun invoke(flag: Boolean, type: String, pos: Pos, dst: DstObjs?) {
        runner.finishAction(action)
    }
}
