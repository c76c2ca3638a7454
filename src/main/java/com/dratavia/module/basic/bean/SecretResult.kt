/*
 * Wraps a Secret with a start date-time held as a Long.
 */
package com.dratavia.module.basic.bean

data class SecretResult(
    val startDateTime: Long,
    val data: Secret,
)
