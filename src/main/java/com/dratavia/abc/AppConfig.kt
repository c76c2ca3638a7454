/*
 * Holds app-wide settings and session state in one singleton object. Most values are backed by
 * SharedPrefs, and their setters write each new value straight through. Some are read once when
 * the object first initializes; setMusic, setLowImg, eyeTime and user are read on first access
 * instead, using null or -1 as the "not loaded yet" mark. A few properties pass through to
 * AppSettings or NetSecret and keep no copy here. The object also exposes the ApiClient services
 * and a helper that joins the user with their encourage info.
 */
package com.dratavia.abc

import android.graphics.Typeface
import android.os.Build
import com.google.gson.Gson
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.api.ApiService
import com.dratavia.abc.api.WxApi
import com.dratavia.abc.bean.EncourageInfo
import com.dratavia.abc.bean.NetResult
import com.dratavia.abc.bean.Template
import com.dratavia.abc.bean.User
import com.dratavia.abc.utils.DeviceIds
import com.dratavia.abc.utils.NetworkUtil
import com.dratavia.abc.utils.SharedPrefs
import com.tencent.mm.opensdk.openapi.IWXAPI
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import settings.AppSettings
import java.util.Arrays

object AppConfig {

/**
 * Null means the value is not loaded yet, so the first read takes "set_music" from prefs (default
 * true) and caches it. Assigning null clears the cache without writing, so the next read loads the
 * stored value again.
 */
@JvmStatic var setMusic: Boolean? = null
    get() {
        if (field == null) {
            field = SharedPrefs.getBoolean("set_music", true)
        }
        return field
    }
    set(value) {
        field = value
        if (value != null) {
            SharedPrefs.putBoolean("set_music", field!!)
        }
    }

/**
 * Same lazy pattern as setMusic, stored under "set_lowimg" with a default of false.
 */
@JvmStatic var setLowImg: Boolean? = null
    get() {
        if (field == null) {
            field = SharedPrefs.getBoolean("set_lowimg", false)
        }
        return field
    }
    set(value) {
        field = value
        if (value != null) {
            SharedPrefs.putBoolean("set_lowimg", field!!)
        }
    }

/**
 * Read once when AppConfig initializes and empty when nothing is stored; hasToken treats the empty
 * string as having no token.
 */
@JvmStatic var token: String = SharedPrefs.getString("token") ?: ""
    set(value) {
        field = value
        SharedPrefs.putString("token", field)
    }

/** The extras of the push notification the user last opened (JPushReceiver). */
@JvmStatic var notificationExtras: String? = null

/**
 * Kept under the prefs key "putaoid"; existFlag builds its key from this value.
 */
@JvmStatic var drataviaId: String = SharedPrefs.getString("putaoid") ?: ""
    set(value) {
        field = value
        SharedPrefs.putString("putaoid", field)
    }

@JvmStatic var phone: String = SharedPrefs.getString("phone") ?: ""
    set(value) {
        field = value
        SharedPrefs.putString("phone", field)
    }

// Set at start-up by the application (settings.AppSettings.pad), read here.
@JvmStatic var isPad: Boolean
    get() = AppSettings.pad
    set(value) {
        AppSettings.pad = value
    }

/**
 * Loaded once at initialization; assigning through the setter is the only path that persists,
 * which keeps memory and prefs in step.
 */
@JvmStatic var firstOpen: Boolean = SharedPrefs.getBoolean("isFirstOpen", true)
set(value) {
    field = value
    SharedPrefs.putBoolean("isFirstOpen", field)
}

@JvmStatic var shownBeginGuide: Boolean = SharedPrefs.getBoolean("shownBeginGuide", false)
    set(value) {
        field = value
        SharedPrefs.putBoolean("shownBeginGuide", field)
    }

// the key depends on the drataviaId current at read/write time
@JvmStatic var existFlag: Int
    get() = SharedPrefs.getInt("isExist_$drataviaId", 0)
    set(value) {
        SharedPrefs.putInt("isExist_$drataviaId", value)
    }

@JvmStatic var toMain: Boolean = SharedPrefs.getBoolean("isToMain", false)
    set(value) {
        field = value
        SharedPrefs.putBoolean("isToMain", field)
    }

/**
 * Not cached; each access goes through ApiClient.instance, so it reflects whatever client that
 * holds at call time.
 */
@JvmStatic val api: ApiService get() = ApiClient.instance.api

@JvmStatic val wxApiHelper: WxApi get() = ApiClient.instance.wxApi

@JvmStatic val gson = Gson()

@JvmStatic var isDebug = false
/** Debug switch: the room finishes teacher-video actions without playing them. */
@JvmStatic var skipTeacherVideo = false
@JvmStatic var template: Template? = null
@JvmStatic var useTemplate = false
/**
 * While the cache is null, each read retries "userInfo" from prefs. Setting null stores an empty
 * string, so later reads stay null.
 */
@JvmStatic var user: User? = null
    get() {
        if (field == null) {
            val userJson = SharedPrefs.getString("userInfo") ?: ""
            if (userJson.isNotEmpty()) {
                field = gson.fromJson(userJson, User::class.java)
            }
        }
        return field
    }
    set(value) {
        field = value
        val userJson = value?.let { gson.toJson(it) } ?: ""
        SharedPrefs.putString("userInfo", userJson)
        // AppSettings.user is updated on every assignment, including null.
        AppSettings.user = value // the module screens watch the user through AppSettings
    }

/**
 * Created when AppConfig first initializes, so App.getInstance() must already be usable by then;
 * networkType below has the same requirement.
 */
@JvmStatic val demiBoldFont = Typeface.createFromAsset(App.getInstance().assets, "fonts/VisbyRoundCF-DemiBold.otf")
@JvmStatic val mediumFont = Typeface.createFromAsset(App.getInstance().assets, "fonts/VisbyRoundCF-Medium.otf")

@JvmStatic var eyeRestMode: Boolean = false

@JvmStatic var counter: Int = 1
@JvmStatic var testIndex: Int = 0 // the lesson index CourseActivity starts at ("testIndex" extra)
@JvmStatic var wxApi: IWXAPI? = null //微信API

@JvmStatic fun hasToken() = token.isNotEmpty()

@JvmStatic fun hasDrataviaId() = drataviaId.isNotEmpty()

/**
 * zip pairs the first emission of each request and returns the fetched User with encourageInfo set
 * in place; if either request fails, the combined stream fails.
 */
@JvmStatic fun userWithEncourage(): Observable<User> {
    return Observable.zip(api.fetchUser(), api.fetchEncourageInfo(),
        BiFunction<User, NetResult<EncourageInfo>, User> { user, encourage ->
            user.apply {
                encourageInfo = encourage.data
            }
        })
}

@JvmStatic fun platformName(): String {
    // Depends on AppSettings.pad at call time, for example "android_pad" on a pad.
    return if (isPad) "android_pad" else "android"
}

@JvmStatic var lastUrlString: String? = null
@JvmStatic var lastAppUrlString: String? = null
@JvmStatic var changeUserAgent: Boolean = false

@JvmStatic val deviceId: String = DeviceIds.getDeviceId()

@JvmStatic var arrayString: String = ""
@JvmStatic var statusValue = "0"
private const val INTERVAL_SECONDS = 60L
/**
 * Null when getABIs gives null, otherwise a bracketed list such as "[arm64-v8a, armeabi-v7a]".
 */
@JvmStatic val arrayDescription: String? = com.blankj.utilcode.util.DeviceUtils.getABIs()?.let { Arrays.toString(it) }
@JvmStatic var priceValue =  "299"
/**
 * Taken once at init, for example "Xiaomi" becomes "xiaomi".
 */
@JvmStatic val manufacturer: String = Build.MANUFACTURER.lowercase()

@JvmStatic val brands = arrayListOf("xiaomi", "oppo", "vivo", "lenovo", "meizu", "huawei")
/**
 * Snapshot taken at initialization. It does not track later drataviaId changes.
 */
@JvmStatic var hasDrataviaIdFlagCopy = drataviaId.isNotEmpty()

@JvmStatic var networkType: String = NetworkUtil.getNetworkType(App.getInstance().applicationContext)

private const val KEY_LAST_CLEAR = "last_clear"

@JvmStatic var defaultIndex=-1
/**
 * Copies defaultIndex at init, so a later change to defaultIndex does not move currentIndex.
 */
@JvmStatic var currentIndex: Int = defaultIndex


/**
 * -1 marks not loaded, so the first read gives the stored "eye_time" or 5. Assigning -1 resets the
 * cache without writing, and -1 itself is never stored.
 */
@JvmStatic var eyeTime: Int = -1
    get () {
        if (field == -1) {
            field = SharedPrefs.getInt("eye_time", 5)
        }
        return field
    }
    set(value) {
        field = value
        if (value != -1) {
            SharedPrefs.putInt("eye_time", field)
        }
    }

/**
 * Paired with durationValues by position, for example "30分钟" at index 2 matches 30.
 */
@JvmStatic val durationLabels = arrayOf("关闭", "20分钟", "30分钟", "40分钟", "50分钟", "60分钟")



@JvmStatic val durationValues = arrayOf(0, 20, 30, 40, 50, 60)



@JvmStatic val activityNames = arrayOf("X5WebActivity","RoomActivity" ,"LoginActivity", "SimpleVideoActivity","LoginStartActivity", "EnvCheckActivity")



@JvmStatic var assetsBaseUrl = "file:///android_asset/assets/"





/**
 * Defaults to true when never stored; each assignment is logged and then written to prefs.
 */
@JvmStatic var isScreenRecord: Boolean = SharedPrefs.getBoolean("isScreenRecord", true)
    set(value) {
        field = value
        com.orhanobut.logger.Logger.d("保存变量信息isScreenRecord: $field")
        SharedPrefs.putBoolean("isScreenRecord", field)
    }

// Settings the screens read that have no stored form in this file.
@JvmStatic var channel: String = "official"
@JvmStatic var appName: String = "" // the old splash (WelcomeActivity) stores the app label here
@JvmStatic var sessionKey: String? = null // read by the old splash (WelcomeActivity)
@JvmStatic val marketChannels = arrayListOf("xiaomi", "oppo", "vivo", "huawei")
/**
 * Resolved on first access. A failed package lookup or a null versionName both give an empty
 * string.
 */
@JvmStatic val appVersion: String by lazy {
    val context = App.getInstance()
    runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull() ?: ""
}
@JvmStatic var memTotal: String = "0"
/**
 * Read live from AppSettings on every access.
 */
@JvmStatic val isLandscape: Boolean
    get() = AppSettings.isLandscape()
@JvmStatic var headsetConnected: Boolean = false
@JvmStatic var pendingType: Int = 0
@JvmStatic var pendingLink: String? = null
@JvmStatic var entry: String? = null
@JvmStatic var wxAppId: String = "YOUR_WECHAT_APP_ID"
/**
 * Passes straight through to NetSecret and keeps no copy here.
 */
@JvmStatic var signKey: String
    get() = NetSecret.signKey
    set(value) {
        NetSecret.signKey = value
    }
@JvmStatic val logTag = "HOMECLASS"
// Key prefix of the lesson replay uploads (RoomActivity.uploadVideo, CosUploader).
@JvmStatic val replayPrefix = "replay"
// Whether lessons run live; RoomActivity marks uploads of lessons taken otherwise as replayable.
@JvmStatic var liveMode = false
// Local broadcast actions the screens send and receive (BaseActivity listens for loginAction).
@JvmStatic val loginAction = "com.dratavia.abc.login"
@JvmStatic val actionLessonFinish = "com.dratavia.abc.lesson.finish"
@JvmStatic val actionEnterFullScreen = "com.dratavia.abc.fullscreen.enter"
@JvmStatic val actionExitFullScreen = "com.dratavia.abc.fullscreen.exit"
/**
 * Recomputed on each read, so it follows changes to isPad.
 */
@JvmStatic val userTag: String
    get() = platformName()
// SimpleWebActivity: the record-tip broadcasts the speech manager sends (show / hide the "speak louder" tip),
// and the video screen's request code and end broadcast.
@JvmStatic val primaryWebAction = "com.dratavia.abc.not.tell"
@JvmStatic val secondaryWebAction = "com.dratavia.abc.not.tell.cancle"
@JvmStatic val playRequestCode = 1001
@JvmStatic val playEndAction = "com.dratavia.abc.play.end"
}
