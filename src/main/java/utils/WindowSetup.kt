package utils

import android.app.Activity
import android.os.Bundle
import android.view.Window
import extensions.edgeToEdge
import extensions.fullscreen
import androidx.core.os.bundleOf

/**
 * Window set-up of the module screens: orientation lock ([orientationFlag] is an ActivityInfo
 * orientation, applied when [portraitLocked]), window flags, transparent status bar, fullscreen.
 */
fun setupWindow(
    window: Window,
    portraitLocked: Boolean,
    orientationFlag: Int,
    windowFlagsMask: Int,
    forceTransparentOnLightWhenLandscape: Boolean,
    isPortraitDevice: Boolean,
    fullscreen: Boolean
) {
    if (portraitLocked) (window.context as? Activity)?.requestedOrientation = orientationFlag
    window.setFlags(window.attributes.flags and windowFlagsMask, windowFlagsMask)
    if (fullscreen || (isPortraitDevice && !forceTransparentOnLightWhenLandscape)) window.fullscreen() else window.edgeToEdge()
}

/** The pairs as the arguments Bundle of a fragment. */
fun putParams(bundle: Bundle, pairs: Array<out Pair<String, Any?>>): Bundle = bundle.apply { putAll(bundleOf(*pairs)) }
