package request

import com.google.gson.JsonObject

/** Adds each pair to this object (numbers, booleans and characters as such, anything else as its text) and returns it. */
fun JsonObject.put(vararg pairs: Pair<String, Any?>): JsonObject {
    pairs.forEach { (k, v) ->
        when (v) {
            null -> add(k, com.google.gson.JsonNull.INSTANCE)
            is Number -> addProperty(k, v)
            is Boolean -> addProperty(k, v)
            is Char -> addProperty(k, v)
            else -> addProperty(k, v.toString())
        }
    }
    return this
}
