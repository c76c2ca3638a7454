/*
 * Declares the login module's Retrofit endpoints and hands out an implementation through
 * ApiProvider.api, which calls ApiClient.create on every read. Each method is a suspend call that
 * returns a NetResult. The POST methods take a ready RequestBody, so callers build and encode the
 * body themselves.
 */
package loginapi

import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.bean.NetResult
import com.dratavia.module.login.bean.LoginCountry
import com.dratavia.module.login.bean.LoginResult
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The login module's backend calls (country codes, SMS/voice code, code/password login, password reset). */
interface LoginApi {
    @GET("course_v2/user/country/codes")
    suspend fun fetchCountryList(): NetResult<LoginCountry?>

    @POST("course_v2/user/login/messageCode")
    suspend fun loginWithCode(@Body body: RequestBody): NetResult<LoginResult?>

    @POST("course_v2/user/messageCode/check")
    suspend fun verifyCode(@Body body: RequestBody): NetResult<Any?>

    @POST("course_v2/user/login/pw")
    suspend fun loginWithPassword(@Body body: RequestBody): NetResult<LoginResult?>

    @POST("course_v2/user/messageCode")
    suspend fun requestCode(@Body body: RequestBody): NetResult<Any?>

    @POST("course_v2/user/messageCode/voice")
    suspend fun requestVoiceCode(@Body body: RequestBody): NetResult<Any?>

    @POST("course_v2/user/password/reset")
    suspend fun setPassword(@Body body: RequestBody): NetResult<Any?>

    @GET("course_v2/user/login/phoneVerification")
    suspend fun oneKeyLogin(@Query("access_token") token: String?): NetResult<LoginResult?>
}

object ApiProvider {
    @JvmStatic
    val api: LoginApi
        get() = ApiClient.create(LoginApi::class.java)
}
