/*
 * Bundles a score coefficient, a mode string and an untyped text value.
 */
package com.dratavia.abc.bean

data class UnisoundPhonics(var score_coefficient: Double, var mode: String, var text: Any)
