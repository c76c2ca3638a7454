/*
 * Response holding a status code, a message and a Data payload.
 */
package com.dratavia.abc.bean

data class UseCodeResult(
        var code: Int,
        var msg: String,
        var data: Data
)
