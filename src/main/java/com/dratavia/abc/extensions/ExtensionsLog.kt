@file:JvmName("ExtensionsKt")
@file:JvmMultifileClass
package com.dratavia.abc.extensions

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date

// The date and log helpers of ExtensionsKt that the API client needs without the screens' helpers.

@JvmOverloads
fun formatDate(date: Long, formatter: String = "yyyyMMddHHmmss") : String {
    // The default pattern is 14 digits, from year down to seconds, in the device's default time
    // zone.
    return SimpleDateFormat(formatter).format(Date(date))
}

@JvmOverloads
fun String.logInfo(tag: String = "HOMECLASS") = Log.i(tag, this)
fun String.logError(tag: String) = Log.e(tag, this)
