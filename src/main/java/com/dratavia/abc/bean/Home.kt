/*
 * Mutable holder pairing a code and two string prefixes with the HomeItem list.
 */
package com.dratavia.abc.bean

data class Home(
    var lesson_prefix: String,
    var homework_prefix: String,//作业
    var code: Int,
    var items: List<HomeItem>
)
