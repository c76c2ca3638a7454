/*
 * An immutable pair of putaoid and token strings, compared by value.
 */
package com.dratavia.abc.bean

data class LoginPSW(
        val putaoid: String,
        val token: String
)
