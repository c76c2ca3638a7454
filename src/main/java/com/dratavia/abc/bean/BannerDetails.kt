/*
 * Holds one banner's page and picture links plus optional display and price fields, serializable
 * through java.io.Serializable.
 */
package com.dratavia.abc.bean

import java.io.Serializable

/**
 * Only pageURL, picURL and landscape must be non-null; content through pageType default to null
 * and level defaults to 0.
 */
data class BannerDetails(var pageURL: String, var picURL: String, var type: String?, var title: String?, var landscape: Boolean, var content: String? = null,
                         var sellPriceText: String? = null, var originalPriceText: String? = null, var cid: String? = null, var pageType: String? = null
                         , var level: Int = 0) : Serializable
