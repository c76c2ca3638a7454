package common

import com.google.gson.Gson

/** JSON text of any object. */
object Json {
    private val gson = Gson()
    @JvmStatic fun stringify(value: Any?): String = gson.toJson(value)
}
