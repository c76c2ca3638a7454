/*
 * Holds a level number, advice maps, level text, remaining course count and link.
 */
package com.dratavia.abc.bean

data class UserLevel(
        var level: Int,
        var levelAdvice: List<Map<String, Int>>,
        var levelString: String,
        var residueCourseNum: Int,
        var levelUrl: String
)
