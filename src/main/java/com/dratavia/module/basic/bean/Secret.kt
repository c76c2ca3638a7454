/*
 * Pairs credentials with their expiry time, held as a Long.
 */
package com.dratavia.module.basic.bean

data class Secret(
    val credentials: Credentials,
    val expiredTime: Long,
)
