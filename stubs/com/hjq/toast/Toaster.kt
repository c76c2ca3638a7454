// Stand-in for the Toaster library (com.hjq.toast), which Maven Central does not serve: init() keeps
// the application, show() puts up a plain Android toast on the main thread.
package com.hjq.toast

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object Toaster {
    private var app: Application? = null
    private val main by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic fun init(application: Application) { app = application }

    @JvmStatic fun show(text: CharSequence?) {
        val context = app ?: return
        if (text.isNullOrEmpty()) return
        main.post { Toast.makeText(context, text, Toast.LENGTH_SHORT).show() }
    }
}
