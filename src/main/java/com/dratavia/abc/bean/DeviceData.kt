/*
 * Wraps a list of Device records in the deviceVOS field.
 */
package com.dratavia.abc.bean

data class DeviceData(
        val deviceVOS: List<Device>
)
