/*
 * When invoked, this runs the shared text ref as page script, but only if the text is non-empty
 * and the flag is false.
 */
package com.dratavia.abc.web

import kotlin.jvm.internal.Ref

class EvaluateIfTextAndNotFlag(
    private val text: Ref.ObjectRef<String>,
    private val flag: Ref.BooleanRef,
    private val webFragment: WebFragment
) : () -> Unit {

    override fun invoke() {
        if (text.element.isNotEmpty() && !flag.element) {
            webFragment.evaluateJs(text.element)
        }
    }
}
