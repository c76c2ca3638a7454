/*
 * Wraps a response status code and message around a list of DiscountGoodsData entries.
 */
package com.dratavia.abc.bean

data class DiscountGoodsResult(
    var code: Int,
    var msg: String,
    var data: List<DiscountGoodsData>
)
