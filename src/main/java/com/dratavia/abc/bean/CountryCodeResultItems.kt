/*
 * One entry of three strings: country, code and preg, all non-null.
 */
package com.dratavia.abc.bean

data class CountryCodeResultItems(var country: String, var code: String, var preg: String)
