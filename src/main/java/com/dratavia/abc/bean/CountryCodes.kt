/*
 * Holds an integer code and CountryItems list directly, without msg or data wrapper.
 */
package com.dratavia.abc.bean

data class CountryCodes(var code:Int,var items:List<CountryItems>)
