/*
 * When an intent result arrives, this runs the shared text ref as page script, but only if the
 * text is non-empty and the flag is true; the intent is ignored.
 */
package com.dratavia.abc.web

import android.content.Intent

import kotlin.jvm.internal.Ref

class EvaluateIfTextAndFlag(
    private val text: Ref.ObjectRef<String>,
    private val flag: Ref.BooleanRef,
    private val webFragment: WebFragment
) : (Intent) -> Unit {

    override fun invoke(got: Intent) {
        if (text.element.isNotEmpty() && flag.element) {
            webFragment.evaluateJs(text.element)
        }
    }
}
