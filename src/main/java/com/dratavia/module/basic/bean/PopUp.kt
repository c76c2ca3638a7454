/*
 * One popup entry of the home popUps call, named by its key.
 */
package com.dratavia.module.basic.bean

data class PopUp(val popupKey: String)
