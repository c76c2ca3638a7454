/*
 * Same three string fields as CountryCodeResultItems, used by CountryCodes' items list.
 */
package com.dratavia.abc.bean

data class CountryItems(var country:String,var code:String,var preg:String)
