/*
 * Response holder with a status code, a message, an untyped count and an optional LevelContent
 * list.
 */
package com.dratavia.abc.bean

data class LevelContentResult(
    var code: Int,
    var msg: String,
    var count: Any,
    var data: List<LevelContent>?
)
