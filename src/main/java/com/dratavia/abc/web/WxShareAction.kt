package com.dratavia.abc.web

import com.google.gson.JsonObject

import ktx.showToast
import ktx.startRoute

import util.getInt
import util.getStringOr
import util.getStringOrNull
import util.optInt
import util.optString
import util.putPairs
import util.toJsonObject

class WxShareAction(
    private val json: String,
    private val webFragment: WebFragment
) : () -> Unit {

    override fun invoke() {
        val jsObject = json.toJsonObject()
        // shareType defaults to 0; values other than 0, 1 and 2 do nothing.
        val shareType = jsObject.getInt("shareType", 0)
        val shareOrientation = jsObject.optInt("session")
        when (shareType) {
            0,
            2 -> {
                jsObject.addProperty("imageUrl", jsObject.getStringOr("imageUrl", jsObject.optString("imgUrl")))
                // Without an attached activity, no share is started.
                webFragment.activity?.startRoute("wechat", "type" to "share", "json" to jsObject.toString(), success = WxShareSuccessCallback(webFragment))
            }
            1 -> {
                // imageUrl is preferred, and imgUrl is used only when imageUrl is absent.
                val imageUrl = jsObject.getStringOrNull("imageUrl") ?: jsObject.optString("imgUrl")
                // An empty url shows a toast and does not start the share.
                if (imageUrl.isEmpty()) {
                    webFragment.showToast("图片路径不存在")
                }else{
                    // Image shares send only session, shareType and imageUrl, dropping every other
                    // field.
                    val content = JsonObject().putPairs(
                        "session" to shareOrientation,
                        "shareType" to 1,
                        "imageUrl" to imageUrl
                    ).toString()
                    webFragment.activity?.startRoute(
                        "wechat",
                        "type" to "share",
                        "json" to content,
                        success = WxShareImageSuccessCallback(webFragment)
                    )
                }
            }
        }
    }
}
