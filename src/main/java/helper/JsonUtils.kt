/*
 * Gives Java callers a static factory for an empty Gson JsonObject.
 */
package helper

import com.google.gson.JsonObject

object JsonUtils {
    @JvmStatic fun createObject() = JsonObject()
}
