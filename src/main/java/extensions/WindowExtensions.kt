package extensions

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.os.bundleOf

/** Hides the status and navigation bars; the content takes the whole screen. */
fun Window.fullscreen() {
    addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    @Suppress("DEPRECATION")
    decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
}

/** Draws the content under a transparent status bar. */
fun Window.edgeToEdge() {
    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    statusBarColor = Color.TRANSPARENT
    @Suppress("DEPRECATION")
    decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
}

/** Puts the pairs into this Bundle (strings, numbers, booleans, parcelables, serializables). */
fun Bundle.putPairs(vararg pairs: Pair<String, Any?>): Bundle = apply { putAll(bundleOf(*pairs)) }
