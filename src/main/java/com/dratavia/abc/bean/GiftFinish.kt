package com.dratavia.abc.bean

//全部领取后返回的对象
data class GiftFinish (var code: Int
)
