/*
 * Only wraps the list of CountryCodeResultItems inside a CountryCodeResult's data field.
 */
package com.dratavia.abc.bean

data class CountryCodeResultData(var items: List<CountryCodeResultItems>)
