/*
 * Mutable header data; every field has a default, so it can be built with no arguments, and level
 * starts at 1.
 */
package com.dratavia.abc.bean

data class HeaderItemInfo(
    var type: String? = null,
    var title: String? = null,
    var more: Boolean = false,
    var pageURL: String? = null,
    var toPage: Int = 0,
    var landscape: Boolean = false,
    var cid: String? = null,
    var level: Int = 1
)
