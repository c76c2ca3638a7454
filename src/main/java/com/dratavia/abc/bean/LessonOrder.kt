/*
 * Mutable record of one lesson order's prices, times and payment link.
 */
package com.dratavia.abc.bean

import java.io.Serializable

/**
 * Implementing Serializable allows Java object serialization of instances.
 */
data class LessonOrder(var type:String,var goodsName: String,
                       var sellPrice: Float, var originalPrice: Float,
                       var sysTime: Long, var payURL: String,
                       var goodsId: Int, var expireTime: Long) : Serializable
