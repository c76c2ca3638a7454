/*
 * Describes one level by number, picture URL, lock flag and message text.
 */
package com.dratavia.abc.bean

data class Level(
    var level: Int,
    var levelPicURL: String,
    var levelLock: Boolean,
    var levelMsg: String
)
