/*
 * Holds one discounted item: prices, detail text, activity end and server time in seconds, record
 * ids, used flag and optional pay URL.
 */
package com.dratavia.abc.module.splash.bean

data class DiscountGoodsData(
        var goodsName: String,
        var originalPrice: Int,
        var detail: String,
        var sellPrice: Int,
        var activityEndSecond: Long,
        //系统时间
        var sysTimeSecond: Long,
        //折扣活动购买记录ID
        var discountBuyRecordId: Int,
        //折扣商品ID
        var id: Int,
        //0：未使用；1：已使用
        var isUsed: Int,
        var payUrl: String?
)
