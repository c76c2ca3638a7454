package com.dratavia.abc

import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import com.dratavia.module.basic.application.BaseApplication

/**
 * The application context as the older screens reach it (`App.getInstance()`): the running
 * application (BaseApplication) with a main-thread handler for post/postDelayed.
 */
class App private constructor(base: Context) : ContextWrapper(base) {
    private val handler = Handler(Looper.getMainLooper())

    fun post(action: Runnable): Boolean = handler.post(action)

    fun postDelayed(action: Runnable, delayMillis: Long): Boolean = handler.postDelayed(action, delayMillis)

    companion object {
        private var app: App? = null

        /** Whether the carrier one-tap sign-in passed its pre-login (OneClickLoginHelper keeps it). */
        @JvmField
        var oneClickEnabled = false

        /** Whether the app's screens are stopped (read by the push receiver when a notification is opened). */
        @JvmField
        var appIsStop = false

        @JvmStatic
        fun getInstance(): App {
            val context = BaseApplication.context
            return app?.takeIf { it.baseContext === context } ?: App(context).also { app = it }
        }
    }
}
