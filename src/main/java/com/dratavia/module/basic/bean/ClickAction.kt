/*
 * Holds a click's action type, url, orientation, id and login requirement.
 */
package com.dratavia.module.basic.bean

data class ClickAction(
    val url:String?,
    val action: ActionType,
    val isLandscape:Boolean,
    val cid:String?,
    val needLogin: Boolean = false
){
}
