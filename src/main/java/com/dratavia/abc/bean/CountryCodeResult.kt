/*
 * Same code, msg and data shape as ConfigResult, but carrying CountryCodeResultData.
 */
package com.dratavia.abc.bean

data class CountryCodeResult(var code: Int, var msg: String, var data: CountryCodeResultData)
