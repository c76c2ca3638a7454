/*
 * An activity hosting Flutter content that hands activity results back to a pending result kept in
 * FlutterManager and registers itself there through a weak reference. It applies optional
 * fullscreen flags and fixed bar colors. The companion builds an intent that opens it on a cached
 * engine.
 */
package com.dratavia.abc.flutter

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.ryanheise.audioservice.AudioServiceActivity

import settings.AppSettings

import io.flutter.embedding.android.FlutterActivity

import java.lang.ref.WeakReference

open class FlutterShellActivity : AudioServiceActivity() {

    /**
     * Closing plays no transition animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Request 999 answers the pending result with the "name" extra, or an empty string when it is
     * absent. Any other request answers with an empty string. Clearing lastResult afterwards keeps
     * one result from being answered twice here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 999) {
            var name = ""
            if (data != null) {
                name = data.getStringExtra("name") ?: ""
            }
            FlutterManager.instance.lastResult?.success(name)
        } else
            FlutterManager.instance.lastResult?.success("")
        FlutterManager.instance.lastResult = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AppSettings.isFullScreen()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            val attributes = window.attributes
            val uiFlag = attributes.systemUiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            attributes.systemUiVisibility = uiFlag or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            window.attributes = attributes
        }
        // The weak reference lets the manager reach this activity without keeping it alive.
        FlutterManager.instance.activity = WeakReference(this)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.WHITE
    }

    /**
     * The bar colors are set again on each resume.
     */
    override fun onResume() {
        super.onResume()
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.WHITE
    }

    companion object {
        @JvmStatic fun createIntent(cachedEngineId: String): FlutterActivity.CachedEngineIntentBuilder {
            return FlutterActivity.CachedEngineIntentBuilder(
                FlutterShellActivity::class.java,
                cachedEngineId
            )
        }
    }
}
