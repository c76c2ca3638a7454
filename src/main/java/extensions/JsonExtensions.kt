package extensions

import com.google.gson.JsonObject

/** Adds each pair to this object as a property (numbers, booleans and text; other values as text). */
fun JsonObject.addPairs(vararg pairs: Pair<String, Any?>): JsonObject = apply {
    for ((key, value) in pairs) {
        when (value) {
            null -> add(key, null)
            is Number -> addProperty(key, value)
            is Boolean -> addProperty(key, value)
            else -> addProperty(key, value.toString())
        }
    }
}
