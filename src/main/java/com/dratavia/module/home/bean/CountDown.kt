/*
 * Pairs a current time with an expiry time, both Long values.
 */
package com.dratavia.module.home.bean

data class CountDown(
    val now: Long,
    val expire: Long,
)
