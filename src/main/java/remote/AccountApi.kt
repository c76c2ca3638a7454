package remote

import com.dratavia.abc.api.ApiClient
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** A server answer: [code] 200 is success, 499 a lost login; [data] what came back. */
data class ApiResult(val code: Int, val msg: String?, val data: Any?)

/** WeChat's OAuth and ticket calls (through the app's base URL), answered as JSON text or as parsed JSON. */
class WechatApi {
    /** The app's access token as JSON text ({"access_token": ...}). */
    suspend fun getAccessToken(): String = withContext(Dispatchers.IO) { Gson().toJson(ApiClient.wxApi.getTicket().blockingFirst()) }

    /** The SDK ticket for [accessToken] as JSON text ({"errcode": 0, "ticket": ...}). */
    suspend fun getTicket(accessToken: String): String = withContext(Dispatchers.IO) { Gson().toJson(ApiClient.wxApi.getToken(accessToken).blockingFirst()) }

    /** The user's access token and openid for a sign-in [code], as WeChat returns them. */
    suspend fun fetchAccessToken(code: String): Any = withContext(Dispatchers.IO) { ApiClient.wxApi.wxAccessToken(code).blockingFirst() }
}

/** Binding and unbinding the user's WeChat account on the app's server. */
class AccountApi {
    suspend fun bindWechat(wechatToken: Any): ApiResult = withContext(Dispatchers.IO) {
        ApiClient.api.bindWx(wechatToken).blockingFirst().let { ApiResult(it.code, it.msg, it) }
    }

    suspend fun unbind(): ApiResult = withContext(Dispatchers.IO) {
        ApiClient.api.unbindWx().blockingFirst().let { ApiResult(it.code, it.msg, it) }
    }
}

fun wechatApi() = WechatApi()
fun accountApi() = AccountApi()
