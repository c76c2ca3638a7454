/*
 * Holds one country entry as three non-null, read-only strings.
 */
package com.dratavia.module.login.bean

data class LoginCountryItem(val country: String,
                        val code: String,
                        val preg: String)
