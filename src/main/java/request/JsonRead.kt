package request

import android.graphics.Bitmap
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** This text as a JSON object, or null when it is not one. */
fun String.parseJsonObject(): JsonObject? = runCatching { JsonParser.parseString(this).asJsonObject }.getOrNull()

/** The text under [key], or null when it is missing or null. */
fun JsonObject.optString(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

/** The text under [key]; throws when it is missing. */
fun JsonObject.getString(key: String): String = optString(key) ?: throw NoSuchElementException(key)

fun JsonObject.optInt(key: String, default: Int = 0): Int = get(key)?.takeUnless { it.isJsonNull }?.asInt ?: default

/** The number under [key]; throws when it is missing. */
fun JsonObject.getInt(key: String): Int = get(key)?.takeUnless { it.isJsonNull }?.asInt ?: throw NoSuchElementException(key)

/** A copy at most 150 px on its longer side (share thumbnails must stay small). */
fun Bitmap.toThumbnail(): Bitmap {
    val scale = 150f / maxOf(width, height)
    if (scale >= 1f) return this
    return Bitmap.createScaledBitmap(this, maxOf(1, (width * scale).toInt()), maxOf(1, (height * scale).toInt()), true)
}
