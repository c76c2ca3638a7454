package extensions

import com.google.gson.JsonObject

/** Adds the pairs to this JsonObject (strings, numbers, booleans, chars; null as JSON null). */
fun JsonObject.addPairs(vararg pairs: Pair<String, Any?>): JsonObject = apply {
    pairs.forEach { (k, v) ->
        when (v) {
            is Number -> addProperty(k, v)
            is Boolean -> addProperty(k, v)
            is Char -> addProperty(k, v)
            else -> addProperty(k, v?.toString())
        }
    }
}
