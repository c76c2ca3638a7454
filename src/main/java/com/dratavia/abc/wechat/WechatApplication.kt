/*
 * Holds the process-wide WeChat SDK handle and the helpers that use it. createWhenConfirm builds
 * and registers the handle only in the main process, and also stores it in AppConfig. Until that
 * runs, and in every other process, getWxApi returns null. In that case wxInstall reports false,
 * openWXApp shows its not-installed message, and openMiniProgram does nothing. The other lifecycle
 * callbacks are empty.
 */
package com.dratavia.abc.wechat

import android.app.Application
import androidx.annotation.Keep
import com.dratavia.module.basic.route.IApplication
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import util.AppLog

class WechatApplication : IApplication {
    companion object {

        private var wxApi: IWXAPI? = null
        fun getWxApi(): IWXAPI? {
            return wxApi
        }

        @JvmStatic
        fun wxInstall(): Boolean {
            return getWxApi()?.isWXAppInstalled ?: false
        }

        @JvmStatic
        fun openWXApp() {
            // The != true test treats a null handle the same as an app that is not installed.
            if (getWxApi()?.isWXAppInstalled != true) {
                AppLog.showMessage("您没有安装微信")
                return
            }
            getWxApi()?.openWXApp()
        }

        @Keep
        @JvmStatic
        fun openMiniProgram(userName: String, path: String, miniprogramType: Int) {
            getWxApi()?.also { api ->
                WXLaunchMiniProgram.Req().let {
                    it.userName = userName
                    it.path = path
                    it.miniprogramType = miniprogramType
                    api.sendReq(it)
                }
            }
        }
    }

    override fun onCreate(context: Application) {
    }

    override fun createWhenConfirm(context: Application, isMainProcess: Boolean) {
        if (isMainProcess) {
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true)
            wxApi?.registerApp("YOUR_WECHAT_APP_ID")
            com.dratavia.abc.AppConfig.wxApi = wxApi
        }
    }

    override fun createWhenRestart() {
    }

    override fun loginSuccess(applicationContext: Application, isMainProcess: Boolean) {
    }
}
