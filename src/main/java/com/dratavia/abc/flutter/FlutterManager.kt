/*
 * Bridges native Android screens and one cached Flutter engine over a single method channel, and
 * onCreate must run before anything else because it builds the engine, starts its default Dart
 * entrypoint, caches it and registers this object as the channel's handler. Native code asks Dart
 * to prepare a page through jumpFlutterPage, and when Dart accepts, JumpPageResult opens
 * FlutterShellActivity on that cached engine. Calls from Dart arrive in onMethodCall, which
 * dispatches on the method name. Most branches use the weakly held activity for UI work or as a
 * coroutine scope, and several read or write the shared AppSettings.
 */
package com.dratavia.abc.flutter

import android.content.Context
import android.content.Intent
import android.view.WindowManager
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import com.dratavia.module.basic.route.DrataviaRoute
import com.ryanheise.audioservice.AudioServicePlugin
import settings.AppSettings
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import utils.openWeb
import utils.sendAction
import utils.navigateTo
import recorder.SpeechManager
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import com.dratavia.abc.api.ApiClient
import kotlinx.coroutines.withContext
import tracker.TrackerUtils
import storage.CacheDirs
import util.ImageCompressor
import com.blankj.utilcode.util.GsonUtils
import request.put

class FlutterManager : MethodChannel.MethodCallHandler {
    /**
     * Stays null until onCreate runs, and every invoke uses a safe call, so calls made before that
     * are dropped without any error.
     */
    var methodChannel: MethodChannel? = null
    /**
     * Held weakly so this long-lived singleton does not keep a finished activity alive; branches
     * that need it return a fallback value when it is unset or cleared.
     */
    var activity: WeakReference<FlutterShellActivity>? = null
    /**
     * Keeps the pending reply for "openBabyName" so it can be answered once the started activity
     * returns; it holds only one reply, so a second call replaces the first.
     */
    var lastResult: MethodChannel.Result? = null
    /**
     * One recorder shared by the start and stop branches, so a stop applies to whichever recording
     * was started last.
     */
    val speechManager = SpeechManager()

    companion object {
        @JvmStatic
        val instance: FlutterManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            FlutterManager()
        }
    }

    /**
     * 增加结果处理
     */
    internal class JumpPageResult(private val activity: FragmentActivity,private val manager: FlutterManager,private val pageName: String) : MethodChannel.Result {
        /**
         * 调用Flutter方法事件发生错误时的处理
         */
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            util.AppLog.log("$errorCode $errorMessage $errorDetails")
        }

        /**
         * Flutter未发现方法时的处理
         */
        override fun notImplemented() {
            util.AppLog.log("notImplemented method :" + pageName + "_page")
        }

        /**
         * 调用Flutter方法事件成功的处理
         */
        override fun success(result: Any?) {
            // Runs once Dart accepts the page: the shell activity is opened on the engine cached
            // under the same id, with a transparent background, and a post to the decor view's
            // queue delays the follow-up call until the current UI message has finished.
            activity.startActivity(FlutterShellActivity.createIntent(AudioServicePlugin.getFlutterEngineId()).backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent).build(activity))
            activity.window.decorView.post {
                manager.methodChannel?.invokeMethod("androidFirstJumpTest", null)
            }
        }
    }

    @Keep
    fun jumpFlutterPage(activity: FragmentActivity, pageName: String, map: Map<String, Any?>?) {
        // The Dart method name is the page name plus "_page", so "home" is sent as "home_page"
        // with the map as its arguments.
        methodChannel?.invokeMethod(pageName + "_page", map, JumpPageResult(activity,this,pageName))
    }

    fun onCreate(context: Context) {
        val flutterEngine = FlutterEngine(context).apply {
            // The entrypoint starts here, before any activity exists, so Dart is already running
            // when the first page is requested.
            dartExecutor.executeDartEntrypoint(
                    DartExecutor.DartEntrypoint.createDefault()
            );
        }

        // This id must match the one JumpPageResult passes to createIntent, or the shell activity
        // would not find this engine.
        FlutterEngineCache.getInstance().put(AudioServicePlugin.getFlutterEngineId(), flutterEngine)
        // The channel name has to match the one the Dart side opens.
        methodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "channel/abc_flutter")
        methodChannel?.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "imageUpload" -> {
                // Failures go back to Dart as the success value "error" rather than through
                // result.error, so Dart must check the returned string.
                val ac = activity?.get() ?: return result.success("error")
                ac.lifecycleScope.launch{
                    try{
                        val file = File(call.arguments<String>()!!)
                        // The picked file is compressed with 5000000 as the size argument, and the
                        // output is written into the image cache directory.
                        val compressedImage = ImageCompressor.compress(file,5000000, File(CacheDirs.imageCachePath()))
                        // The upload name is drataviaId, an underscore and the current millis, for
                        // example "42_1000.jpg".
                        val part = MultipartBody.Part.createFormData(
                                "file",
                                "${AppSettings.drataviaId}_${System.currentTimeMillis()}.jpg", RequestBody.create(MediaType.get("image/jpeg"), compressedImage))
                        // The blocking upload runs on the IO dispatcher, and the reply is then
                        // sent back on the activity's lifecycle scope.
                        val res  = withContext(Dispatchers.IO) { ApiClient.api.uploadImage(part).blockingFirst() }
                        // A non-200 code is thrown so that the catch block reports "error" like
                        // any other failure.
                        if(res.code != 200){
                            throw IllegalStateException(res.code.toString())
                        }
                        result.success(res.imageUrl)
                    }catch (e:Throwable){
                        e.printStackTrace()
                        result.success("error")
                    }
                }
            }
            "startAudioRecord" -> {
                val fileName = call.argument<String>("filePath")

                // Each chunk the recorder produces is forwarded to Dart as "recordData" with the
                // keys stream, last and req.
                class AudioRecordCallback: Function3<String?, Int?, Boolean?,Unit> {
                    override fun invoke(stream: String?,req: Int?, isLast: Boolean?) {
                        methodChannel?.invokeMethod("recordData",mapOf("stream" to stream,"last" to isLast,"req" to req))
                    }
                }
                speechManager.startRecord(fileName, AudioRecordCallback())
                result.success(null)
            }
            "launchUrl" -> {
                result.success(null)
            }
            "stopAudioRecord" -> {
                speechManager.stopRecord()
                result.success(null)
            }
            "requestGet" -> {
                val ac = activity?.get() ?: return result.success(GsonUtils.toJson(mapOf("code" to 9001,"msg" to "no message")))
                ac.lifecycleScope.launch(Dispatchers.IO){
                    try{
                        val path = call.argument<String>("path")
                        val params = call.argument<Map<String, Any?>>("params")
                        // Every request carries flutter=1 first, and each parameter is URL-encoded
                        // and appended, so path "/a" with {x: 1} becomes base +
                        // "/a?flutter=1&x=1".
                        val url = StringBuffer(ApiClient.baseUrl() + path + "?flutter=1")
                        params?.entries?.forEach {
                            (k, v) -> url.append("&${URLEncoder.encode(k, "UTF-8")}=${URLEncoder.encode("$v", "UTF-8")}")
                        }
                        val request = Request.Builder().url(url.toString()).build()
                        val response = ApiClient.getOkHttpClient().newCall(request).execute()
                        response.use {
                            // The raw response body is returned, while any exception is returned
                            // instead as JSON with code 9001.
                            val string = it.body()!!.string()
                            result.success(string)
                        }
                    }catch (e:Throwable){
                        System.out.print(e)
                        result.success(GsonUtils.toJson(mapOf("code" to 9001,"msg" to (e.message ?: "no message"))))
                    }

                }
            }
            "share" -> {
                val content = call.argument<Map<String, Any?>>("content")
                // A scene of "wxSession" maps to session 0, and any other value maps to 1.
                val isFriendCircle = call.argument<Any>("scene") == "wxSession"
                // Missing content fields are sent as empty strings.
                val json = JsonObject().put("session" to if(isFriendCircle) 0 else 1,
                        "shareType" to 0,
                        "link" to (content?.get("webUrl") ?: "").toString(),
                        "title" to (content?.get("title") ?: "").toString(),
                        "imageUrl" to (content?.get("thumbUrl") ?: "").toString(),
                        "desc" to (content?.get("description") ?: "").toString()).toString()
                activity?.get()?.let {
                    it.navigateTo("wechat","type" to "share","json" to json)
                }

                // With an activity present, the install state is sent 1000 ms after navigating;
                // without one, it is sent at once.
                val ac = activity?.get() ?: return result.success(DrataviaRoute.instance.getWechatInstall())
                (ac.window?.decorView)?.postDelayed({
                    result.success(DrataviaRoute.instance.getWechatInstall())
                },1000)
            }
            "saveBabyInfo" -> {
                // These non-null assertions throw out of onMethodCall before any reply is sent if
                // an argument is missing.
                val sex = call.argument<Int>("sex")!!
                val head = call.argument<String>("head")!!
                val birthday = call.argument<String>("birthday")!!
                val name = call.argument<String>("name")!!
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                // The birthday is read as "yyyy-MM-dd", for example "2020-01-31", and its millis
                // in the default time zone are later stored as user.birth.
                val birthDate = simpleDateFormat.parse(birthday)
                val date = birthDate!!.time
                val ac = activity?.get() ?: return result.success("error")
                ac.lifecycleScope.launch{
                    try{
                        val res = withContext(Dispatchers.IO) { ApiClient.api.addUser(sex.toString(),head,name,birthday).blockingFirst() }
                        // The local user is updated only after the server returns 200, then the
                        // change action is broadcast so that other screens can reload it.
                        if(res.code == 200){
                            AppSettings.user?.gender = sex.toString();
                            AppSettings.user?.photo = head
                            AppSettings.user?.eng_name = name
                            AppSettings.user?.birth = date
                            activity?.get()?.let {
                                it.sendAction("com.dratavia.abc.change.user")
                            }
                            result.success("success")
                        }else{
                            result.success(res.msg ?: res.code.toString())
                        }
                    }catch (e:Throwable){
                        result.success(e.message.toString())
                    }
                }
            }
            "openBabyName" -> {
                // A sex of 0, or no sex argument at all, counts as a boy.
                val isBoy = (call.argument<Int>("sex") ?: 0) == 0
                val ac = activity?.get() ?: return result.success("")
                // No reply is sent here; it stays pending in lastResult until the activity started
                // with request code 999 returns.
                lastResult = result
                val intent = Intent(ac, DrataviaRoute.instance.getActivityClazz("login_info_activity"))
                intent.putExtra("isBoy",isBoy)
                intent.putExtra("step",1)
                intent.putExtra("onlyOne",true)
                intent.putExtra("resultOk",true)
                ac.startActivityForResult(intent,999)
            }
            "openWebView" -> {
                // If Dart gives no landscape flag, the stored app setting is used.
                val landscape = call.argument<Boolean>("landscape") ?: AppSettings.isLandscape
                val ac = activity?.get() ?: return result.success(null)
                // The page opens on the UI thread, but the reply below is sent without waiting for
                // it.
                ac.runOnUiThread {
                    call.argument<String>("url")?.let {
                        activity?.get()?.let { current -> current.openWeb(it,landscape) }
                    }
                }
                result.success(null)

            }
            "wxInstalled" -> {
                result.success(DrataviaRoute.instance.getWechatInstall())
            }
            "changeAccount" -> {
                val putaoid = call.argument<Int>("putaoid")
                val token = call.argument<String>("token")
                // The id is stored as text, and "getDrataviaId" parses it back to an Int for Dart.
                AppSettings.drataviaId = putaoid.toString()
                AppSettings.token = token!!
                result.success(null)
            }
            "getDrataviaId" -> {
                result.success(AppSettings.drataviaId.toInt())
            }
            "deviceInfo" -> {
                result.success(mapOf("uuid" to AppSettings.uuid,"channel" to AppSettings.channel))
            }
            "keepScreenOn" -> {
                // The arguments are a bare Boolean, not a map.
                if(call.arguments as Boolean){
                    activity?.get()?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }else{
                    activity?.get()?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
                result.success(null)
            }
        }

    }

}
