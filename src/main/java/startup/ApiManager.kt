/*
 * Declares the Retrofit interface for the start-up requests and builds it through ApiClient when
 * asked; saveTemplate puts a fetched template into AppConfig.
 */
package startup

import com.dratavia.abc.AppConfig
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.bean.Template
import com.dratavia.module.basic.bean.Result
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The start-up calls of WelcomeInit (template, keep-alive, crash report), on the app's one client. */
object ApiManager {
    interface Api {
        @GET("course/auth/template_info")
        suspend fun getTemplate(@Query("appVersion") appVersion: String): Template

        @GET("course/app/keep_alive")
        suspend fun keepLive(): Result<Any>

        /**
         * A POST whose fields all travel in the query string, with data as the request body. The
         * raw ResponseBody comes back unparsed.
         */
        @POST("pb_monitor/cl.gif")
        suspend fun report(
            @Query("type") type: String, @Query("time") time: String, @Query("deviceId") deviceId: String,
            @Query("from") from: String, @Query("device") device: String, @Query("systemVersion") systemVersion: String,
            @Query("productID") productID: String, @Query("appVersion") appVersion: String, @Body data: Any
        ): ResponseBody
    }

    /**
     * Asks ApiClient.create for an implementation on every call; nothing in this object keeps it.
     */
    @JvmStatic
    fun getApi(): Api = ApiClient.create(Api::class.java)

    @JvmStatic
    fun saveTemplate(template: Template) {
        AppConfig.template = template
    }
}
