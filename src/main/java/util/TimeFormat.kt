package util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** [millis] as text in [pattern] (device zone); null for a bad pattern. */
fun millis2String(millis: Long, pattern: String): String? =
    runCatching { SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis)) }.getOrNull()

/** The day of this time, yyyyMMdd (device zone). */
fun Long.formatDate(): String? = millis2String(this, "yyyyMMdd")
