/*
 * Robolectric tests of FlutterManager with a native host screen. openPage installs a Dart-side
 * handler on "channel/abc_flutter" in the cached engine that records each call and answers true.
 * It then jumps to a page from a plain host activity and builds a FlutterShellActivity from the
 * intent that was started. Each test sends method calls from the Dart side to the native handlers
 * and reads the answer through Reply. A signed-in server is started for each test instance and
 * stopped in tearDown.
 */
package com.dratavia.abc.flutter

import androidx.fragment.app.FragmentActivity
import com.dratavia.abc.bean.User
import com.google.gson.Gson
import com.ryanheise.audioservice.AudioServicePlugin
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import server.awaitMain
import server.startSignedIn
import server.closeScreens
import server.kept
import settings.AppSettings

/** A Flutter page opened from a native screen, whose Dart side then calls the native handlers. */
@RunWith(RobolectricTestRunner::class)
class FlutterManagerTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own server from this
     * field.
     */
    private val server: BackendServer = startSignedIn()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The engine is looked up by AudioServicePlugin's id on every use. The `!!` throws if it is
     * not yet cached, so this is used only after FlutterManager.onCreate.
     */
    private val dart get() = FlutterEngineCache.getInstance().get(AudioServicePlugin.getFlutterEngineId())!!.dartExecutor

    @After
    fun tearDown() { closeScreens(); server.stop() }

    /**
     * value starts as "none" so a wait can tell that no answer has come yet. An error stores its
     * code, and notImplemented stores that word.
     */
    private class Reply : MethodChannel.Result {
        var value: Any? = "none"
        override fun success(result: Any?) { value = result }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { value = errorCode }
        override fun notImplemented() { value = "notImplemented" }
    }

    /** Opens [page] the way the home screens do, with a Dart side that knows every route. */
    private fun openPage(page: String): FlutterShellActivity {
        FlutterManager.instance.onCreate(app)
        val asked = mutableListOf<String>()
        dart.setDartMethodCallHandler("channel/abc_flutter") { call, result -> asked += call.method; result.success(true) }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().kept().get()
        FlutterManager.instance.jumpFlutterPage(host, page, emptyMap())
        val intent = shadowOf(host).nextStartedActivity
        val shell = Robolectric.buildActivity(FlutterShellActivity::class.java, intent).setup().kept().get()
        awaitMain { "androidFirstJumpTest" in asked }
        // The native side first asks Dart for "<page>_page" and then for "androidFirstJumpTest",
        // in that order.
        assertEquals(listOf("${page}_page", "androidFirstJumpTest"), asked)
        return shell
    }

    @Test
    fun saveBabyInfoStoresTheProfileOnTheServerAndLocally() {
        openPage("baby_select")
        // The user is blank before the call, so the name and gender checked below can only come
        // from the save.
        AppSettings.user = Gson().fromJson("{}", User::class.java)
        val reply = Reply()
        dart.sendToNative("channel/abc_flutter", MethodCall("saveBabyInfo",
            mapOf("sex" to 1, "head" to "http://127.0.0.1/h.png", "birthday" to "2019-05-04", "name" to "Tom")), reply)
        awaitMain { reply.value != "none" }
        assertEquals("success", reply.value)
        assertEquals("Tom", AppSettings.user?.eng_name)
        // A "sex" of 1 is stored as gender "1", and "name" becomes eng_name.
        assertEquals("1", AppSettings.user?.gender)
    }

    @Test
    fun babyNameAnswersWithTheNamePageResult() {
        val shell = openPage("baby_select")
        val reply = Reply()
        dart.sendToNative("channel/abc_flutter", MethodCall("openBabyName", mapOf("sex" to 0)), reply)
        val started = shadowOf(shell).nextStartedActivityForResult
        // openBabyName starts an activity for a result with request code 999. The "name" in that
        // result becomes the reply.
        assertEquals(999, started.requestCode)
        shadowOf(shell).receiveResult(started.intent, android.app.Activity.RESULT_OK, android.content.Intent().putExtra("name", "Amy"))
        assertEquals("Amy", reply.value)
    }

    @Test
    fun requestGetAnswersErrorsAsCode9001() {
        openPage("home")
        // The base URL points at port 1, so the request fails and the error path answers.
        System.setProperty(com.dratavia.abc.api.ApiClient.PROPERTY_BASE_URL, "http://127.0.0.1:1/")
        val reply = Reply()
        dart.sendToNative("channel/abc_flutter", MethodCall("requestGet", mapOf("path" to "course/app/v2/gift/list", "params" to mapOf("a" to 1))), reply)
        awaitMain { reply.value != "none" }
        // The reply is a JSON string. Gson reads its numbers as Double, hence 9001.0.
        assertEquals(9001.0, Gson().fromJson(reply.value as String, Map::class.java)["code"])
    }

    @Test
    fun shareOpensTheWechatScreenAndAPageDartLacksStaysClosed() {
        val shell = openPage("home")
        val reply = Reply()
        dart.sendToNative("channel/abc_flutter", MethodCall("share", mapOf("scene" to "wxSession",
            "content" to mapOf("webUrl" to "http://127.0.0.1/p", "title" to "T"))), reply)
        val wechat = shadowOf(shell).nextStartedActivity
        assertEquals(com.dratavia.abc.wechat.WchatActivity::class.java.name, wechat.component?.className)
        // The scene "wxSession" arrives as session 0 in the "json" extra given to WchatActivity.
        assertEquals(0, com.google.gson.JsonParser.parseString(wechat.getStringExtra("json")).asJsonObject["session"].asInt)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(false, reply.value)

        // Once Dart answers notImplemented for every route, jumping to "nowhere" starts no
        // activity.
        dart.setDartMethodCallHandler("channel/abc_flutter") { _, result -> result.notImplemented() }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().kept().get()
        FlutterManager.instance.jumpFlutterPage(host, "nowhere", emptyMap())
        assertEquals(null, shadowOf(host).nextStartedActivity)
    }
}
