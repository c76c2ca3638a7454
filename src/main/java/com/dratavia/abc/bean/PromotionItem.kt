/*
 * Describes one promotion entry in nine nullable fields; callers must pass every field but
 * buttonUrl, even when it is null.
 */
package com.dratavia.abc.bean

data class PromotionItem(var icon : String? ,
                         var text : String? ,
                         var type : String?,
                         var url : String?,
                         var landscape : Boolean?,
                         var content : String?,
                         var description : String?,
                         var auxText : String?,
                         var buttonUrl : String? = null)
