/*
 * Adds headers and parameters to each outgoing OkHttp request and logs the result. intercept first
 * rebuilds the header set: the instance's custom headers, then a User-Agent built from device
 * data, then removal of the listed names. Next it appends common query parameters that the URL
 * does not already carry. For a POST with a form or multipart body it then puts the instance's
 * form parameters ahead of the original fields. The three collections belong to the instance and
 * are read on every call through it; the final request goes down the chain, and a failure is
 * logged and rethrown.
 */
package com.dratavia.abc.utils

import android.os.Build
import com.dratavia.abc.AppConfig
import com.dratavia.abc.extensions.logInfo
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.Response

/**
 * The constructor is private, so instances can only be created here, through InstanceHolder.
 */
class ApiRequestInterceptor private constructor() : Interceptor {
    /**
     * Removal runs after the custom headers and the User-Agent are added, so a name listed here
     * strips those headers too.
     */
    private val removedHeaderNames = ArrayList<String>()
    /**
     * These entries are added with add(), so a header of the same name already on the request is
     * kept alongside them rather than replaced.
     */
    private val headers = HashMap<String, String>()
    private val formParams = HashMap<String, String>()

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val url = request.url()
        val newRequestBuilder = request.newBuilder()

        //添加自定义header
        val headerBuilder = request.headers().newBuilder()
        if (headers.isNotEmpty()) {
            val iterator = headers.entries.iterator()
            while (iterator.hasNext()) {
                val (key, value) = iterator.next()
                headerBuilder.add(key, value)
            }
        }
        // The User-Agent is appended, not set, so one already on the request stays. Model and
        // brand are filtered to printable ASCII because OkHttp's header check rejects other
        // characters.
        headerBuilder.add("User-Agent", "KidAbcRelease/2.9.7/" + Build.VERSION.SDK_INT + "/" + asciiOnly(Build.MODEL) + "/" + asciiOnly(Build.BRAND) + "/" + AppConfig.channel)
        if (removedHeaderNames.size > 0) {
            for (name in removedHeaderNames) {
                headerBuilder.removeAll(name)
            }
        }
        newRequestBuilder.headers(headerBuilder.build())
        // newRequestBuilder is reused by the later steps, so every request built from it keeps
        // these headers.
        request = newRequestBuilder.build()

        //添加公用参数
        if (AppConfig.memTotal == "0") {
            // The string "0" marks total memory as not yet read. getMemTotalMb also returns 0 on
            // failure, so a failed read is retried on the next request.
            val total = StorageUtil.getMemTotalMb().toInt()
            AppConfig.memTotal = "$total"
        }
        val commonParams = NetworkUtil.buildCommonParams()
        if (commonParams.isNotEmpty()) {
            // addQueryParams returns null only when the map is empty, and that case is already
            // excluded here.
            addQueryParams(url, newRequestBuilder, commonParams)?.let {
                request = it
            }
        }

        //添加自定义参数
        if (formParams.isNotEmpty()) {
            // Only POST requests whose body is a FormBody or a MultipartBody are changed; any
            // other method or body type passes through as is.
            if (request.method() == "POST") {
                val body = request.body()
                if (body is FormBody) {
                    val builder = FormBody.Builder()
                    if (formParams.isNotEmpty()) {
                        val iterator = formParams.entries.iterator()
                        while (iterator.hasNext()) {
                            val (key, value) = iterator.next()
                            builder.add(key, value)
                        }
                        // The token is added only to form bodies. It goes after the custom fields
                        // and before the original ones.
                        val token = AppConfig.token
                        if (!token.isNullOrEmpty()) {
                            builder.add("token", token.orEmpty())
                        }
                    }
                    val formBody = request.body() as FormBody
                    //添加原有参数
                    val size = formBody.size()
                    if (size > 0) {
                        for (i in 0 until size) {
                            builder.add(formBody.name(i), formBody.value(i))
                        }
                    }
                    newRequestBuilder.post(builder.build())
                    request = newRequestBuilder.build()
                } else if (body is MultipartBody) {
                    // The body is always rebuilt with FORM type, with the custom parts placed
                    // before the original parts.
                    val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    val iterator = formParams.entries.iterator()
                    while (iterator.hasNext()) {
                        val (key, value) = iterator.next()
                        builder.addFormDataPart(key, value)
                    }
                    val formBody = request.body() as MultipartBody
                    val parts = formBody.parts()
                    if (parts != null && parts.size > 0) {
                        for (part in parts) {
                            builder.addPart(part)
                        }
                    }
                    newRequestBuilder.post(builder.build())
                    request = newRequestBuilder.build()
                }
            }
        }
        //打印请求地址
        com.orhanobut.logger.Logger.d("请求地址：" + request.url() + " 请求类型：" + request.method())
        val response = try {
            chain.proceed(request)
        } catch (e: Throwable) {
            "请求失败，请求地址：${request.url()}，错误原因：${e.message} | ${e.localizedMessage}".logInfo("NET")
            // The same exception is rethrown after logging, so the caller still sees the failure.
            throw e
        }
        "请求成功，请求地址：${request.url()}".logInfo("NET")
        return response
    }

    /**
     * A common parameter is added only when the URL lacks that key, so values already in the URL
     * win. For example, URL ?v=1 with common {v:2, os:a} becomes ?v=1&os=a.
     */
    private fun addQueryParams(url: HttpUrl, requestBuilder: Request.Builder, commonParams: Map<String, Any>): Request? {
        val newUrlBuilder = url.newBuilder()
        if (commonParams.isNotEmpty()) {
            val iterator = commonParams.entries.iterator()
            while (iterator.hasNext()) {
                val (key, value) = iterator.next()
                if (url.queryParameter(key) == null) {
                    newUrlBuilder.addQueryParameter(key, value.toString())
                }
            }
            requestBuilder.url(newUrlBuilder.build())
            return requestBuilder.build()
        }
        return null
    }

    private fun asciiOnly(value: String?): String {
        // toString on null gives the text "null", so a missing value still yields text. The filter
        // keeps the characters from space through tilde.
        return value.toString().filter { it in '\u0020'..'\u007e' }
    }

    class InstanceHolder {
        /**
         * Each InstanceHolder constructs its own interceptor, with its own header and parameter
         * collections.
         */
        val instance = ApiRequestInterceptor()
    }
}
