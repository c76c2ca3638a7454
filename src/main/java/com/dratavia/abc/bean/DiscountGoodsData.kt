/*
 * Mutable record of one discounted item: name, detail, two Int prices, two Long times, two ids,
 * isUsed and payUrl.
 */
package com.dratavia.abc.bean

data class DiscountGoodsData(
    var goodsName: String,
    var originalPrice: Int,
    var detail: String,
    var sellPrice: Int,
    var activityEndSecond: Long,
    var sysTimeSecond: Long,
    var discountBuyRecordId: Int,
    var id: Int,
    var isUsed: Int,
    var payUrl: String
)
