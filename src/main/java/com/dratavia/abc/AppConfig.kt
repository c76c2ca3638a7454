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
import java.util.Arrays

/**
 * Null means the value has not been read yet. The getter loads it from prefs, defaulting to true.
 * Setting null clears only the cache.
 */
var setMusic: Boolean? = null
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

var setLowImg: Boolean? = null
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
 * Read from prefs once, on first access to this file's globals. The setter writes through.
 */
var token: String = SharedPrefs.getString("token") ?: ""
    set(value) {
        field = value
        SharedPrefs.putString("token", field)
    }

var drataviaId: String = SharedPrefs.getString("putaoid") ?: ""
    set(value) {
        field = value
        SharedPrefs.putString("putaoid", field)
    }

var phone: String = SharedPrefs.getString("phone") ?: ""
    set(value) {
        field = value
        SharedPrefs.putString("phone", field)
    }

var isPad:Boolean = false

var firstOpen: Boolean = SharedPrefs.getBoolean("isFirstOpen", true)
set(value) {
    field = value
    SharedPrefs.putBoolean("isFirstOpen", field)
}

var shownBeginGuide: Boolean = SharedPrefs.getBoolean("shownBeginGuide", false)
    set(value) {
        field = value
        SharedPrefs.putBoolean("shownBeginGuide", field)
    }

// the key depends on the drataviaId current at read/write time
var existFlag: Int = SharedPrefs.getInt("isExist_$drataviaId", 0)
    set(value) {
        field = value
        SharedPrefs.putInt("isExist_$drataviaId", field)
    }

var toMain: Boolean = SharedPrefs.getBoolean("isToMain", false)
    set(value) {
        field = value
        SharedPrefs.putBoolean("isToMain", field)
    }

val api: ApiService = ApiClient.instance.api

var wxApiHelper: WxApi = ApiClient.instance.wxApi

val gson = Gson()

var isDebug = false
var template: Template? = null
var useTemplate = false
/**
 * Loaded once from stored JSON. Setting null stores an empty string, so the next read also gives
 * null.
 */
var user: User? = null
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
    }

/**
 * Runs when these globals first initialize, so App.getInstance() must already be available.
 */
val demiBoldFont = Typeface.createFromAsset(App.getInstance().assets, "fonts/VisbyRoundCF-DemiBold.otf")
val mediumFont = Typeface.createFromAsset(App.getInstance().assets, "fonts/VisbyRoundCF-Medium.otf")

var eyeRestMode: Boolean = false

var counter: Int = 1
var wxApi: IWXAPI? = null //微信API

fun hasToken() = token.isNotEmpty()

fun hasDrataviaId() = drataviaId.isNotEmpty()

fun userWithEncourage(): Observable<User> {
    // Emits only when both requests succeed. The user comes back with encourageInfo attached, and
    // an error from either request fails the result.
    return Observable.zip(api.fetchUser(), api.fetchEncourageInfo(),
        BiFunction<User, NetResult<EncourageInfo>, User> { t1, t2 ->
            t1.apply {
                encourageInfo = t2.data
            }
        })
}

fun platformName(): String {
    return if (isPad) "android_pad" else "android"
}

var lastUrlString: String? = null
var lastAppUrlString: String? = null
var changeUserAgent: Boolean = false

val deviceId: String = DeviceIds.getDeviceId()

var arrayString: String = ""
var statusValue = "0"
private const val INTERVAL_SECONDS = 60L
val arrayDescription: String? = com.blankj.utilcode.util.a_2.b()?.let { Arrays.toString(it) }
var priceValue =  "299"
/**
 * Lowercased to match the form of the entries in brands.
 */
val manufacturer: String = Build.MANUFACTURER.toLowerCase()

val brands = arrayListOf("xiaomi", "oppo", "vivo", "lenovo", "meizu", "huawei")
/**
 * Snapshot taken at initialization. It does not track later drataviaId changes.
 */
var hasDrataviaIdFlagCopy = drataviaId.isNotEmpty()

var networkType: String = NetworkUtil.getNetworkType(App.getInstance().applicationContext)

private const val KEY_LAST_CLEAR = "last_clear"

var defaultIndex=-1
var currentIndex: Int = defaultIndex


/**
 * -1 marks the value as not loaded. It is read from prefs with a default of 5, and assigning -1
 * forces a reload.
 */
var eyeTime: Int = -1
    get () {
        if (field == -1) {
            field = SharedPrefs.getInt("eye_time", 5)
        }
        return field
    }
    set(value) {
        field = value
        SharedPrefs.putInt("eye_time", field)
    }

/**
 * Matches durationValues by index. For example, index 2 pairs "30分钟" with 30, and index 0 with 0.
 */
val durationLabels = arrayOf("关闭", "20分钟", "30分钟", "40分钟", "50分钟", "60分钟")



val durationValues = arrayOf(0, 20, 30, 40, 50, 60)



val activityNames = arrayOf("X5WebActivity","RoomActivity" ,"LoginActivity", "SimpleVideoActivity","LoginStartActivity", "EnvCheckActivity")



var assetsBaseUrl = "file:///android_asset/assets/"





var isScreenRecord: Boolean = SharedPrefs.getBoolean("isScreenRecord", true)
    set(value) {
        field = value
        com.d.a.f_2.c("保存变量信息isScreenRecord: $field")
        SharedPrefs.putBoolean("isScreenRecord", field)
    }
