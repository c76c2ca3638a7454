/*
 * Function object that hides whatever view it is invoked with.
 */
package com.dratavia.abc.main

import android.view.View
import com.dratavia.abc.extensions.hide

class HideViewAction: (View)->Unit {
    override fun invoke(p1: View) = hideView(p1)
    fun hideView(view: View) = view.hide()
}
