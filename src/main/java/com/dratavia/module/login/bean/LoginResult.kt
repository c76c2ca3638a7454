/*
 * Carries a login response: numeric id, token string and two flags.
 */
package com.dratavia.module.login.bean

data class LoginResult(val putaoid: Int,
                       val token: String,
                       val exist: Boolean,
                       val showPopUp: Boolean)
