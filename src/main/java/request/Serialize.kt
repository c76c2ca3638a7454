package request

import com.google.gson.Gson

/** This object as JSON text (for the local caches). */
fun Any.serialize(): String = Gson().toJson(this)
