package com.dratavia.abc.api

import com.dratavia.abc.App
import com.dratavia.abc.R
import com.dratavia.abc.utils.ApiRequestInterceptor
import com.dratavia.abc.utils.SharedPrefs
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The app's one HTTP client: OkHttp with the common request interceptor, and Retrofit on the
 * backend's base URL for ApiService, WxApi and any other service interface ([create]).
 *
 * The base URL is a setting: the system property [PROPERTY_BASE_URL], else the preference
 * [KEY_BASE_URL], else the string resource `api_base_url`.
 */
object ApiClient {
    const val PROPERTY_BASE_URL = "api.base.url"
    const val KEY_BASE_URL = "api_base_url"

    @JvmStatic
    val instance: ApiClient
        get() = this

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(ApiRequestInterceptor.InstanceHolder().instance)
            .build()
    }

    private var retrofit: Retrofit? = null
    private val services = HashMap<Class<*>, Any>()

    @JvmStatic
    fun getOkHttpClient(): OkHttpClient = client

    @JvmStatic
    fun baseUrl(): String {
        val url = System.getProperty(PROPERTY_BASE_URL)?.takeIf { it.isNotEmpty() }
            ?: SharedPrefs.getString(KEY_BASE_URL)?.takeIf { it.isNotEmpty() }
            ?: App.getInstance().getString(R.string.api_base_url)
        return if (url.endsWith("/")) url else "$url/"
    }

    /** The service of the given interface on the current base URL (made again when the URL changes). */
    @JvmStatic
    @Synchronized
    fun <T> create(service: Class<T>): T {
        val url = baseUrl()
        if (retrofit?.baseUrl()?.toString() != url) {
            services.clear()
            retrofit = Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
        @Suppress("UNCHECKED_CAST")
        return services.getOrPut(service) { retrofit!!.create(service) as Any } as T
    }

    val api: ApiService
        get() = create(ApiService::class.java)

    val wxApi: WxApi
        get() = create(WxApi::class.java)
}
