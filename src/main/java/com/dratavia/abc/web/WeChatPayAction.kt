/*
 * Zero-argument action that builds a WeChat Pay request from a JSON string and sends it through
 * the app's shared WeChat API object. Each PayReq field is copied from its matching lowercase JSON
 * key, and nothing is sent while wxApi is null.
 */
package com.dratavia.abc.web

import com.dratavia.abc.AppConfig
import com.dratavia.abc.utils.JsonWrapper
import com.tencent.mm.opensdk.modelpay.PayReq

internal class WeChatPayAction(private val payJson: String) : () -> Unit {
    override fun invoke() {
        pay()
    }

    fun pay() {
        val payJso = JsonWrapper(payJson)
        PayReq().run {
            appId = payJso.getString("appid")
            partnerId = payJso.getString("partnerid")
            prepayId = payJso.getString("prepayid")
            packageValue = payJso.getString("packagevalue")
            nonceStr = payJso.getString("noncestr")
            timeStamp = payJso.getString("timestamp")
            sign = payJso.getString("sign")
            AppConfig.wxApi?.sendReq(this)
        }
    }
}
