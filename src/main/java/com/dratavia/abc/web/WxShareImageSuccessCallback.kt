/*
 * Ignores the result intent and calls the page's wxShareSuccess() function.
 */
package com.dratavia.abc.web

import android.content.Intent

class WxShareImageSuccessCallback(private val webFragment: WebFragment) : (Intent) -> Unit {

    override fun invoke(it: Intent) {
        webFragment.evaluateJs("wxShareSuccess()")
    }
}
