/*
 * An immutable record of a device name, its first and last login time strings, and a uuid.
 */
package com.dratavia.abc.bean

data class Device(
        val deviceName: String,
        val firstLoginTime: String,
        val lastLoginTime: String,
        val uuid: String
)
