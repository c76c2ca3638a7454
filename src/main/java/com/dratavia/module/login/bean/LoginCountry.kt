/*
 * Wraps the list of country items; the list may be empty.
 */
package com.dratavia.module.login.bean

data class LoginCountry(val items: List<LoginCountryItem>)
