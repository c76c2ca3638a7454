/*
 * Groups a Scene, an action type and ID, a Knowledge list and an answer string.
 */
package com.dratavia.abc.bean

import com.dratavia.abc.bean.pojo.Knowledge
import com.dratavia.abc.bean.pojo.Scene

data class YuyinBack(
        var scene: Scene,
        var actionType: String,
        var actionID: String,
        var knowledge: List<Knowledge>,
        var backAnswer: String)
