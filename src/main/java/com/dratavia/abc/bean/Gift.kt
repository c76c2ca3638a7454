package com.dratavia.abc.bean

/**
 * 礼物条目对应的数据
 */
data class Gift(
    var userLevels:MutableList<Int>,
    var units:MutableList<GiftUnit>,
    var level:Int
)
