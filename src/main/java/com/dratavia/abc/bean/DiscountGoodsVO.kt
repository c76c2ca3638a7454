/*
 * Describes one discounted item: Int prices, second-based end and system times, and a payment URL.
 */
package com.dratavia.abc.bean

data class DiscountGoodsVO(
    var goodsName: String,
    var originalPrice: Int,
    var sellPrice: Int,
    var detail: String,
    var activityEndSecond: Long,
    var sysTimeSecond: Long,
    var payUrl: String
)
