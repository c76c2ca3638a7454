/*
 * Wraps a response code and message around discounted goods.
 */
package com.dratavia.abc.module.splash.bean

data class DiscountGoodsResult(var code: Int, var msg: String, var data: List<DiscountGoodsData>)
