package ext

import com.google.gson.JsonElement

/** The JSON text of this element. */
fun JsonElement.toJson(): String = toString()
