/*
 * Page jump data: numeric type, url, orientation, id, optional level.
 */
package com.dratavia.module.basic.bean

data class ClickTopage(
    val type: Int,
    val url:String?,
    val isLandscape:Boolean,
    val cid:String,
    val level: Int ?= null
){
}
