/*
 * Carries two button names, an integer show type and a page URL.
 */
package com.dratavia.abc.bean

data class ConfigResultData(var firstButtonName: String, var secondButtonName: String, var showType: Int, var pageShowURL: String)
