/*
 * Zero-argument callback that calls activate on the bound wrong-words text view.
 */
package com.dratavia.abc.nroom

import com.dratavia.abc.nroom.aview.WrongWordsTextView

internal class WrongWordsClearAction(private val view: WrongWordsTextView) : Function0<Unit> {
    override fun invoke() {
        view.activate()
    }
}
