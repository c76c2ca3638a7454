/*
 * Mutable holder for a single lesson count; equality compares only that count.
 */
package com.dratavia.abc.bean

data class Data(

  var lessonNum: Int
)
