package com.dratavia.abc.api

import com.dratavia.abc.AppConfig
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * WeChat's OAuth exchange as the app calls it: a sign-in code for the access token and openid
 * (a JSON object, handed on as it came). Reached on the app's base URL, like every other call;
 * the backend holds the app secret and adds it, so the app sends none.
 */
interface WxApi {
    @GET("sns/oauth2/access_token")
    fun wxAccessToken(@Query("code") code: String,
                      @Query("appid") appId: String = AppConfig.wxAppId,
                      @Query("grant_type") grantType: String = "authorization_code"): Observable<Any>

    /** The app's own access token (client credential), which the QR-code sign-in's ticket request takes. */
    @GET("cgi-bin/token")
    fun getTicket(@Query("appid") appId: String = AppConfig.wxAppId,
                  @Query("grant_type") grantType: String = "client_credential"): Observable<Any>

    /** The SDK ticket the QR-code sign-in signs its request with (type 2). */
    @GET("cgi-bin/ticket/getticket")
    fun getToken(@Query("access_token") accessToken: String,
                 @Query("type") type: Int = 2): Observable<Any>
}
