/*
 * Pairs a title with a PromotionItem list; the last four fields default to null.
 */
package com.dratavia.abc.bean

data class Promotion(
    var title : String? ,
    var items : List<PromotionItem>?,
    var text : String? = null, var icon : String? = null, var url : String? = null, var landscape : Boolean? = null
)
