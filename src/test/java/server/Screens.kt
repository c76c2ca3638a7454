package server

import android.app.Activity
import org.robolectric.android.controller.ActivityController

private val opened = mutableListOf<ActivityController<*>>()

/** Keeps the screen for [closeScreens]: a screen left open stays registered on the app-wide broadcast manager and bus. */
fun <T : Activity> ActivityController<T>.kept(): ActivityController<T> = also { opened += it }

/** Closes (pause, stop, destroy) the screens [kept] since the last call, the last opened first; a test's @After calls it. */
fun closeScreens() {
    opened.asReversed().forEach { runCatching { it.close() } }
    opened.clear()
}
