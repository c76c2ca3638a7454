/*
 * Pairs an Action with the ActionRunner that is to run it.
 */
package com.dratavia.abc.bean

import com.dratavia.abc.bean.pojo.Action
import com.dratavia.abc.engine.ActionRunner

data class AE(
    var action:Action,
    var actionEngine: ActionRunner
)
