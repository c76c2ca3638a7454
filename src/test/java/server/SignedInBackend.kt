package server

import com.dratavia.abc.AppConfig
import com.dratavia.abc.api.ApiClient
import settings.AppSettings
import java.nio.file.Files
import java.nio.file.Paths

/** The data file of the last server [startBackend] started (the server saves its state there). */
lateinit var backendData: java.nio.file.Path

/** The backend stand-in on a copy of its data (changed by [edit]) in a fresh folder, the app's base URL pointed at it. */
fun startBackend(edit: (String) -> String = { it }): BackendServer {
    val data = Files.createTempDirectory("backend").resolve("backend.json")
    backendData = data
    Files.writeString(data, edit(Files.readString(Paths.get("stubs/server/data/backend.json"))))
    return BackendServer.start(0, data).also { System.setProperty(ApiClient.PROPERTY_BASE_URL, it.baseUrl()) }
}

/** [startBackend], with user 7 signed in (token "t7" on device "d"), who has finished [doneCids] and has the bound [devices] (a JSON object by uuid). */
fun startSignedIn(vararg doneCids: String, devices: String = "{}", edit: (String) -> String = { it }): BackendServer {
    val lessons = doneCids.joinToString(",") { "\"$it\": {\"finished\": true, \"stars\": 3}" }
    val user = """"7": {"id": 7, "phoneKey": "86-13800000007", "gender": "", "enName": "", "birth": 0, "photo": "", "stars": 0,
        "integrals": 0, "grapes": 0, "level": 1, "lessons": {$lessons}, "gifts": {}, "lessonGifts": {}, "favs": [], "devices": $devices, "envChecks": []}"""
    val server = startBackend { edit(it).replace("\"users\": {}", "\"users\": {$user}").replace("\"tokens\": {}", "\"tokens\": {\"t7\": {\"uid\": \"7\", \"device\": \"d\"}}") }
    AppConfig.token = "t7"
    AppSettings.token = "t7"
    AppSettings.drataviaId = "7"
    return server
}

/** Idles the main looper; where a test has paused frames (they come only as the clock moves), one frame's time passes. */
private fun idleMain() = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).run {
    if (org.robolectric.shadows.ShadowChoreographer.isPaused()) idleFor(org.robolectric.shadows.ShadowChoreographer.getFrameDelay()) else idle()
}

/** Waits up to 10 s for [done], idling the main looper meanwhile. */
fun awaitMain(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        idleMain()
        Thread.sleep(20)
    }
    idleMain()
}

/** Waits up to 10 s for [cond], idling the main looper meanwhile; fails naming [what] (and the last toast) on timeout. */
fun waitFor(what: String, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        idleMain()
        if (cond()) return
        check(System.currentTimeMillis() < end) { "timed out waiting for $what (last toast: ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()})" }
        Thread.sleep(20)
    }
}
