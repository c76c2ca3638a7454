/*
 * Mutable holder for one course entry; every field is nullable.
 */
package com.dratavia.abc.bean

data class CourseItem(
  var icon: String?,
  var text: String?,
  var type: String?,
  var url: String?,
  var landscape: Boolean?,
  var open: Boolean?
)
