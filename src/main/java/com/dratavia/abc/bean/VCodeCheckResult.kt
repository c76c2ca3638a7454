/*
 * Pairs a numeric code with a message; data-class equality compares both mutable fields.
 */
package com.dratavia.abc.bean

data class VCodeCheckResult(
        var code: Int,
        var msg: String
)
