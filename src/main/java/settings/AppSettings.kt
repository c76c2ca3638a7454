/*
 * Keeps the app's session and device state in one object. Flags, token, id and user are stored in
 * PreferenceStore, while LiveData fields let screens observe token, login and user changes.
 * Writing the token or the login flag also posts to the matching LiveData, and the user is cached
 * in memory after its first decode from JSON. Many members are aliases that read or write the same
 * value under another name.
 */
package settings

import android.annotation.SuppressLint
import android.provider.Settings
import androidx.lifecycle.MutableLiveData
import com.dratavia.abc.bean.User
import com.google.gson.Gson
import preference.PreferenceStore

/**
 * Session and device settings of the app, kept in [PreferenceStore]. One value each: the callers
 * name the logged-in flag (cleared on a 499 answer), the user and the device in several ways.
 */
object AppSettings {
    /**
     * Preference key of the consent flag, read and written only through isPrivacyAgreed and
     * setPrivacyAgreed.
     */
    private const val KEY_PRIVACY = "privacy_agreed"

    /**
     * Not persisted, so any change lasts only for the running process; channel reads it back.
     */
    @JvmStatic var appId: String = "299"
    @JvmStatic val channel: String get() = appId
    /** Tablet build or tablet layout (set once by BaseApplication). */
    @JvmStatic var pad: Boolean = false

    /**
     * Every layout query in this group returns the same pad flag; only isKeyboardAdjustEnabled
     * returns its negation.
     */
    @get:JvmName("isPadProp") val isPad: Boolean get() = pad
    @JvmStatic fun isPad() = pad
    @JvmStatic fun isTablet() = pad
    @JvmStatic fun isLargeScreen() = pad
    @get:JvmName("isLandscapeProp") val isLandscape: Boolean get() = pad
    @JvmStatic fun isLandscape() = pad
    @JvmStatic fun isAltLayout() = pad
    @JvmStatic fun isFullScreen() = pad
    @JvmStatic fun isImmersiveEnabled() = pad
    @JvmStatic fun isKeyboardAdjustEnabled() = !pad
    /** The pad's parts: the theme courses' bought/not-bought tabs, and the extension page's pad cards. */
    @JvmStatic fun isFeatureEnabled() = pad
    @JvmStatic fun isDemoMode() = pad

    // privacy consent
    @JvmStatic val isPrivacyConfirmed: Boolean get() = isPrivacyAgreed()
    /**
     * Defaults to false, so consent counts as missing until setPrivacyAgreed(true) has been
     * stored.
     */
    @JvmStatic fun isPrivacyAgreed() = PreferenceStore.getBoolean(KEY_PRIVACY, false)
    @JvmStatic fun setPrivacyAgreed(agreed: Boolean) = PreferenceStore.putBoolean(KEY_PRIVACY, agreed)

    // token and ids
    val tokenLiveData = MutableLiveData<String>()
    /**
     * Reads an empty string when nothing is stored. The JvmName keeps the Java setter apart from
     * the nullable setToken below, which would otherwise clash on the JVM.
     */
    @JvmStatic @set:JvmName("putToken") var token: String
        get() = PreferenceStore.getString("token") ?: ""
        set(value) {
            // Storing the token also sets logged_in to whether the token is non-empty, so
            // setToken(null) stores "" and logged_in false. postValue lets this run off the main
            // thread.
            PreferenceStore.putString("token", value); PreferenceStore.putBoolean("logged_in", value.isNotEmpty())
            tokenLiveData.postValue(value)
        }
    @JvmStatic fun token() = token
    @JvmStatic fun setToken(value: String?) { token = value ?: "" }
    /**
     * Held only in memory and never written to PreferenceStore, so it is empty again after a
     * restart.
     */
    private var tempToken = ""
    @JvmStatic fun getTempToken() = tempToken
    @JvmStatic fun setTempToken(value: String?) { tempToken = value ?: "" }
    /**
     * getUserId, userId, currentUserId and getUserKey below all return this value, or "" when
     * nothing is stored.
     */
    @JvmStatic @set:JvmName("putDrataviaId") var drataviaId: String
        get() = PreferenceStore.getString("putaoid") ?: ""
        set(value) = PreferenceStore.putString("putaoid", value)
    @JvmStatic fun setDrataviaId(value: String?) { drataviaId = value ?: "" }
    @JvmStatic fun getUserId() = drataviaId
    @JvmStatic fun userId() = drataviaId
    @JvmStatic fun currentUserId() = drataviaId
    @JvmStatic fun getUserKey() = drataviaId

    // logged-in state: one flag under every name the callers use
    private val loginLive = MutableLiveData<Boolean>()
    /**
     * Both parts must hold: a non-empty token, and the logged_in flag, which defaults to true when
     * it was never written. Example: a stored token with no flag counts as logged in; the same
     * token after setLoggedIn(false) counts as logged out.
     */
    @JvmStatic fun isLoggedIn() = token.isNotEmpty() && PreferenceStore.getBoolean("logged_in", true)
    /**
     * Changes only the flag, not the token, and notifies loginLive; the token setter writes the
     * same flag without posting here.
     */
    @JvmStatic fun setLoggedIn(value: Boolean) { PreferenceStore.putBoolean("logged_in", value); loginLive.postValue(value) }
    @get:JvmName("isLoginProp") @set:JvmName("setLoginProp")
    var isLogin: Boolean
        get() = isLoggedIn()
        set(value) = setLoggedIn(value)
    @JvmStatic fun isLogin() = isLoggedIn()
    @JvmStatic fun setLogin(value: Boolean) = setLoggedIn(value)
    @JvmStatic fun isLoginExpired() = isLoggedIn()
    @JvmStatic fun setLoginExpired(value: Boolean) = setLoggedIn(value)
    @JvmStatic fun isTokenExpired() = isLoggedIn()
    @JvmStatic fun setTokenExpired(value: Boolean) = setLoggedIn(value)
    @JvmStatic fun needsRefresh() = isLoggedIn()
    @JvmStatic fun setNeedsRefresh(value: Boolean) = setLoggedIn(value)
    var isRefreshNeeded: Boolean
        get() = isLoggedIn()
        set(value) = setLoggedIn(value)
    @get:JvmName("needReloginProp") @set:JvmName("setNeedReloginProp")
    var needRelogin: Boolean
        get() = isLoggedIn()
        set(value) = setLoggedIn(value)
    @JvmStatic fun needRelogin() = isLoggedIn()
    @JvmStatic fun setNeedRelogin(value: Boolean) = setLoggedIn(value)
    @JvmStatic fun hasRefreshFlag() = isLoggedIn()
    @JvmStatic fun setRefreshFlag(value: Boolean) = setLoggedIn(value)
    @JvmStatic fun isFlagged() = isLoggedIn()
    @JvmStatic fun setFlagged(value: Boolean) = setLoggedIn(value)
    @JvmStatic fun hasPendingPopUpReset() = isLoggedIn()
    @JvmStatic fun setPendingPopUpReset(value: Boolean) = setLoggedIn(value)
    @JvmStatic fun isKicked() = isLoggedIn()
    @JvmStatic fun setKicked(value: Boolean) = setLoggedIn(value)
    @JvmStatic fun isOrderPending() = isLoggedIn()
    @JvmStatic fun setOrderPending(value: Boolean) = setLoggedIn(value)
    @JvmStatic fun isGuest() = !isLoggedIn()
    /**
     * These three return the same LiveData, which only setLoggedIn and its aliases post to.
     */
    @JvmStatic fun loginLiveData(): MutableLiveData<Boolean> = loginLive
    @JvmStatic fun loginState(): MutableLiveData<Boolean> = loginLive
    @JvmStatic fun refreshSignal(): MutableLiveData<Boolean> = loginLive

    // the user
    private val gsonInstance = Gson()
    /**
     * Only the user setter posts here; the getter's load from preferences does not, so observers
     * see no value until a user is set.
     */
    private val userLive = MutableLiveData<User?>()
    @get:JvmName("userLiveDataProp") val userLiveData: MutableLiveData<User?> get() = userLive
    @JvmStatic fun userLiveData(): MutableLiveData<User?> = userLive
    @JvmStatic fun userData(): MutableLiveData<User?> = userLive
    /**
     * In-memory copy of the decoded user, so stored JSON is parsed once per value; while it is
     * null, the getter tries the stored text again.
     */
    private var cachedUser: User? = null
    /**
     * An empty or missing string, or JSON that Gson cannot parse, gives null and is not cached, so
     * the next read tries again.
     */
    @JvmStatic @get:JvmName("userProp") var user: User?
        get() = cachedUser ?: PreferenceStore.getString("userInfo")?.takeIf { it.isNotEmpty() }
            ?.let { runCatching { gsonInstance.fromJson(it, User::class.java) }.getOrNull() }?.also { cachedUser = it }
        set(value) {
            cachedUser = value
            // Null is stored as an empty string, which the getter treats like a missing entry.
            PreferenceStore.putString("userInfo", value?.let { gsonInstance.toJson(it) } ?: "")
            userLive.postValue(value)
        }
    @get:JvmName("userInfoProp") val userInfo: User? get() = user
    @get:JvmName("currentUserProp") val currentUser: User? get() = user
    @JvmStatic fun getUser() = user
    @JvmStatic fun currentUser() = user
    /**
     * isReady looks only at a posted value, so it stays false after a restart until the user is
     * set; isInitialized also accepts a user found in preferences.
     */
    @JvmStatic fun isReady() = userLive.value != null
    @JvmStatic fun isInitialized() = userLive.value != null || user != null
    @JvmStatic fun isNewUser() = PreferenceStore.getBoolean("new_user", false)
    @JvmStatic fun setNewUser(value: Boolean) = PreferenceStore.putBoolean("new_user", value)
    @JvmStatic fun setHasPassword(value: Boolean) = PreferenceStore.putBoolean("has_password", value)
    val rankingVisibilityLiveData = MutableLiveData<Boolean>()
    /** The session status the monitoring events carry: "1" logged in, "0" not. */
    @JvmStatic fun statusInfo() = if (isLoggedIn()) "1" else "0"
    @JvmStatic fun getAiAskTitle() = PreferenceStore.getString("ai_ask_title") ?: ""

    // device
    @SuppressLint("HardwareIds")
    @JvmStatic fun deviceId(): String = Settings.Secure.getString(PreferenceStore.context().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    /**
     * uuid and getCurrentDeviceUuid query Settings.Secure on every access rather than keeping the
     * id.
     */
    @JvmStatic val uuid: String get() = deviceId()
    @JvmStatic fun getCurrentDeviceUuid() = deviceId()
    /** The app's version code, as the server compares it (a string of digits). */
    @JvmStatic fun getVersion(): String = PreferenceStore.context().let {
        // The deprecated int versionCode, turned into decimal text; for example 123 becomes "123".
        @Suppress("DEPRECATION") it.packageManager.getPackageInfo(it.packageName, 0).versionCode.toString()
    }

    // switches
    @JvmStatic fun isDebug() = PreferenceStore.getBoolean("debug", false)
    /**
     * Each switch reads its own key with a fixed default: cache_enabled and toggle_locally default
     * to true, the others to false.
     */
    @JvmStatic fun useBackgroundColor() = PreferenceStore.getBoolean("background_color", false)
    @JvmStatic fun isPasswordLoginFirst() = PreferenceStore.getBoolean("password_login_first", false)
    @JvmStatic fun isCacheEnabled() = PreferenceStore.getBoolean("cache_enabled", true)
    /**
     * Shares the cache_enabled key, so the course cache cannot be switched apart from the general
     * cache.
     */
    @JvmStatic fun isCourseCacheEnabled() = isCacheEnabled()
    @JvmStatic fun shouldToggleLocally() = PreferenceStore.getBoolean("toggle_locally", true)
    @JvmStatic fun isPingEnabled() = PreferenceStore.getBoolean("ping_enabled", false)
    @JvmStatic fun ignoreUpdateInterval() = PreferenceStore.getBoolean("ignore_update_interval", false)

    // json
    @get:JvmName("gsonProp") val gson: Gson get() = gsonInstance
    /**
     * The same Gson instance the user property encodes and decodes with, shared rather than made
     * per call.
     */
    @JvmStatic fun gson() = gsonInstance
    @JvmStatic fun getGson() = gsonInstance
    @JvmStatic fun jsonParser() = JsonParser

    /**
     * A thin wrapper handed out by jsonParser() that decodes text into the given class with the
     * shared gsonInstance.
     */
    object JsonParser {
        fun <T> parse(json: String?, clazz: Class<T>): T = gsonInstance.fromJson(json, clazz)
    }
}
