package request

import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody

/** A JSON request body made of the given name/value pairs. */
object RequestBodyFactory {
    @JvmStatic
    fun create(vararg pairs: Pair<String, Any?>): RequestBody =
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(mapOf(*pairs)))
}
