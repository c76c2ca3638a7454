/*
 * Starts an activity that finishes itself immediately upon creation, showing nothing.
 */
package com.dratavia.abc.singleactivity

import android.app.Activity
import android.os.Bundle

class EmptyActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
