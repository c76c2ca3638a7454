package com.dratavia.run

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.util.ReflectionHelpers
import server.BackendServer
import server.place
import server.reached
import server.windows
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration

/**
 * Starts the program under Robolectric (the README's start command): the backend stand-in on a free port of
 * 127.0.0.1 with a copy of its data, the app's base URL pointed at it, then the launcher Activity from the
 * manifest. It prints what each screen shows, taps the words given in -Dclicks (comma-separated, in order),
 * and follows the screens the app opens.
 */
@RunWith(RobolectricTestRunner::class)
class AppRunner {
    @Test
    fun run() {
        val data = Files.createTempFile("backend", ".json")
        Files.copy(Paths.get("stubs/server/data/backend.json"), data, java.nio.file.StandardCopyOption.REPLACE_EXISTING)
        val server = BackendServer.start(0, data)
        System.setProperty("api.base.url", server.baseUrl())
        try {
            val app = RuntimeEnvironment.getApplication()
            // the device's part: its ABI (the recorder's FFmpeg probes ARM natively) and the manifest's provider at process start
            ReflectionHelpers.setStaticField(Build::class.java, "CPU_ABI", "arm64-v8a")
            Robolectric.setupContentProvider(InitializationProvider::class.java)
            ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000) // its free storage, which downloads check
            ShadowChoreographer.setPaused(true) // frames come as the clock moves, as on a device (the lesson's stall watchdog runs on every frame)
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            var activity: Activity = open(launch)
            val clicks = (System.getProperty("clicks") ?: "我已阅读并同意,同意,已满14岁").split(',').filter { it.isNotBlank() }.toMutableList()
            repeat(12) {
                idle()
                show(activity)
                val next = shadowOf(app).nextStartedActivity
                if (next != null) {
                    activity = open(next)
                } else {
                    val word = clicks.removeFirstOrNull() ?: return
                    // a finger's touch reaches the word's own view if it is clickable, else its nearest clickable parent, else the control under it
                    val target = roots(activity).firstNotNullOfOrNull { find(it, word) }
                        ?.let { v -> generateSequence(v) { it.parent as? View }.firstOrNull { it.isClickable }
                            ?: place(v).let { reached(v.rootView, it.centerX(), it.centerY()) } ?: v }
                    println("== tap \"$word\"" + if (target == null) ": not on screen" else "")
                    target?.performClick()
                }
            }
        } finally {
            server.stop()
        }
    }

    private var shown: ActivityController<Activity>? = null

    /** Starts [intent]'s screen; the one it covers is paused and stopped, and destroyed if it finished, as a device does. */
    private fun open(intent: Intent): Activity {
        println("== start ${intent.component?.className}")
        shown?.pause()?.stop()?.let { if (it.get().isFinishing) it.destroy() }
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().also { shown = it }.get()
    }

    private fun idle() {
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
    }

    /** The windows a finger meets first come first: the latest dialog, the other dialogs, then the activity's. */
    private fun roots(activity: Activity): List<View> = windows(activity).asReversed()

    private fun show(activity: Activity) {
        println("== screen ${activity.javaClass.name}" + if (activity.isFinishing) " (finishing)" else "")
        roots(activity).forEach { root ->
            texts(root).forEach { println("   $it") }
        }
    }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotBlank() -> listOf("[${v.javaClass.simpleName}] ${v.text.toString().replace('\n', ' ')}")
        else -> emptyList()
    }

    private fun find(v: View, word: String): View? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text.toString().trim() == word -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), word) }
        else -> null
    }
}
