package helper

import com.google.gson.JsonObject
import extensions.addPairs

/** Builds a JsonObject one property at a time. */
class JsonBuilder {
    private val json = JsonObject()

    fun put(key: String, value: Any?): JsonBuilder = apply { json.addPairs(key to value) }

    fun build(): JsonObject = json
}
