package com.dratavia.abc.web

import data.ApiProvider
import settings.AppSettings

import util.messageOrDefault

suspend fun WebFragment.loginRequest(account: String, password: String, phoneCode: String, tenant: String) {
    try {
        val result = ApiProvider.getService().login(account, password, phoneCode, tenant)
        if (result.code == 200) {
            // Token and id are stored before the page is told of success.
            AppSettings.setToken(result.token)
            AppSettings.setDrataviaId(result.putaoid.toString())
            evaluateJs("loginSuccess()")
        } else {
            evaluateJs("loginError(${result.code}" + ",\"${result.msg}\")")
        }

    } catch (t: Throwable){
        // Any failure is reported as code -1 with the throwable's message or the default text.
        evaluateJs("loginError(-1" + ",\"${t.messageOrDefault("登录失败，请重试")}\")")
    }
}
