/*
 * Locates a point in a course by level, unit and lesson numbers.
 */
package com.dratavia.abc.bean

data class CoursePosition(
  var level: Int,
  var unit: Int,
  var lesson: Int
)
