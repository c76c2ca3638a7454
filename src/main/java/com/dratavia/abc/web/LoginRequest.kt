/*
 * Logs in by phone and reports the outcome to the page: loginSuccess() after storing the token and
 * id, or loginError(code, message) otherwise.
 */
package com.dratavia.abc.web

import com.dratavia.abc.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun WebFragment.loginRequest(account: String, password: String, phoneCode: String, tenant: String) {
    try {
        // blockingFirst waits on the IO dispatcher for the first result; any throw goes to the
        // catch and is reported as code -1.
        val result = withContext(Dispatchers.IO) { AppConfig.api.loginByPhone(account, password, phoneCode, tenant).blockingFirst() }
        if (result.code == 200) {
            AppConfig.token = result.token
            AppConfig.drataviaId = result.putaoid.toString()
            evaluateJs("loginSuccess()")
        } else {
            // JSONObject.quote escapes the message into a quoted string literal that the page call
            // can parse.
            evaluateJs("loginError(${result.code}," + JSONObject.quote(result.msg) + ")")
        }

    } catch (t: Throwable){
        evaluateJs("loginError(-1," + JSONObject.quote(t.message ?: "登录失败，请重试") + ")")
    }
}
