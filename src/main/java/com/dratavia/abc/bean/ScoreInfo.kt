/*
 * Holds a nullable value and landscape flag around a required url.
 */
package com.dratavia.abc.bean

data class ScoreInfo(
    var value: String?,
    var url: String,
    var landscape: Boolean?
)
