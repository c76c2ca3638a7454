/*
 * Ignores the given intent and calls the page's paySuccess() function.
 */
package com.dratavia.abc.web

import android.content.Intent

class PaySuccessCallback(private val webFragment: WebFragment) : (Intent) -> Unit {

    override fun invoke(any: Intent) {
        webFragment.evaluateJs("paySuccess()")
    }
}
