/*
 * Pairs an effect type name with a Long duration value.
 */
package com.dratavia.abc.bean

data class DisappearEffect(
  var type: String,
  var duration: Long
)
