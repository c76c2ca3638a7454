/*
 * Parses share JSON from the page and starts the wechat share screen for a result. Types 0 and 2
 * forward the whole object, type 1 sends only the session, the type and the image URL, and any
 * other type does nothing. Both success paths call wxShareSuccess() on the page.
 */
package com.dratavia.abc.web

import com.google.gson.JsonObject

import ext.toast
import util.buildIntent
import utils.startForResult

import request.optInt
import request.optString
import request.parseJsonObject
import request.put

class WxShareAction(
    private val json: String,
    private val webFragment: WebFragment
) : () -> Unit {

    override fun invoke() {
        // JSON that cannot be parsed becomes an empty object, so shareType falls back to 0.
        val jsObject = json.parseJsonObject() ?: JsonObject()
        val shareType = jsObject.optInt("shareType", 0)
        val shareOrientation = jsObject.optInt("session")
        when (shareType) {
            0,
            2 -> {
                // imageUrl is kept when present; otherwise imgUrl is copied into imageUrl.
                jsObject.addProperty("imageUrl", jsObject.optString("imageUrl") ?: jsObject.optString("imgUrl"))
                // If the fragment has no activity, nothing is started.
                webFragment.activity?.let { it.startForResult(it.buildIntent("wechat", "type" to "share", "json" to jsObject.toString()), null, null, WxShareSuccessCallback(webFragment)) }
            }
            1 -> {
                val imageUrl = jsObject.optString("imageUrl") ?: jsObject.optString("imgUrl").orEmpty()
                // When neither key gives a URL, a toast is shown and no share starts.
                if (imageUrl.isEmpty()) {
                    webFragment.toast("图片路径不存在")
                }else{
                    val content = JsonObject().put(
                        "session" to shareOrientation,
                        "shareType" to 1,
                        "imageUrl" to imageUrl
                    ).toString()
                    webFragment.activity?.let { it.startForResult(it.buildIntent(
                        "wechat",
                        "type" to "share",
                        "json" to content),
                        null, null, WxShareImageSuccessCallback(webFragment)
                    ) }
                }
            }
        }
    }
}
