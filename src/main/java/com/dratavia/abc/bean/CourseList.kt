/*
 * Holds level and lesson data plus a code and nullable message.
 */
package com.dratavia.abc.bean

data class CourseList(
  var levels: Int,
  var lessons: MutableList<IntArray>,
  var code: Int,
  /**
   * 每个单元包含的关卡数量
   */
  var units: MutableList<Int>,
  var msg: String?
)
