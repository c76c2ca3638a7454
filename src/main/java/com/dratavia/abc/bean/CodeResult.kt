package com.dratavia.abc.bean

/**
 * 兑换码兑换返回结果
 */
data class CodeResult(var code: Int, var msg: String, var data: String)
