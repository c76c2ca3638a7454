package com.dratavia.abc.bean

/**
 * 礼物界面 根数据对象
 */
data class GiftList(
    var code: Int,
    var gift: MutableList<Gift>?,
    var isFinish:Boolean
)
