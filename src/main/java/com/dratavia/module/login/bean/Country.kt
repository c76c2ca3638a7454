/*
 * Holds one country entry as four mutable strings.
 */
package com.dratavia.module.login.bean

data class Country
    (
    var preg: String,
    var country: String,
    var code: String,
    var phone: String
)
