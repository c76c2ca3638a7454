package resource

import androidx.lifecycle.MutableLiveData
import com.dratavia.module.basic.bean.MajorResources
import settings.AppSettings

/**
 * App-wide LiveData: the major-course resources (page configs by level), and the login-state
 * event the screens post (0) when the server answers 499 (session lost) and the login screen -1.
 */
object MajorResourceHolder {
    private val resourcesData = MutableLiveData<MajorResources?>()
    private val loginStateData = MutableLiveData<Int>()

    @get:JvmName("majorResourcesProp") val majorResources: MutableLiveData<MajorResources?> get() = resourcesData
    @get:JvmName("resourcesLiveDataProp") val resourcesLiveData: MutableLiveData<MajorResources?> get() = resourcesData
    @JvmStatic fun majorResources() = resourcesData
    @JvmStatic fun resourcesLiveData() = resourcesData
    @JvmStatic fun liveData() = resourcesData
    @JvmStatic fun majorLiveData() = resourcesData
    @JvmStatic fun getResources() = resourcesData
    @JvmStatic fun resources() = resourcesData

    @get:JvmName("loginStateProp") val loginState: MutableLiveData<Int> get() = loginStateData
    @get:JvmName("refreshStateProp") val refreshState: MutableLiveData<Int> get() = loginStateData
    @get:JvmName("statusLiveDataProp") val statusLiveData: MutableLiveData<Int> get() = loginStateData
    val liveData: MutableLiveData<Int> get() = loginStateData
    val reloginEvent: MutableLiveData<Int> get() = loginStateData
    @JvmStatic fun loginState() = loginStateData
    @JvmStatic fun refreshState() = loginStateData
    @JvmStatic fun statusLiveData() = loginStateData
    @JvmStatic fun loginStateLiveData() = loginStateData
    @JvmStatic fun getLoginState() = loginStateData
    @JvmStatic fun loginEvent() = loginStateData
    @JvmStatic fun logoutEvent() = loginStateData
    @JvmStatic fun stateLiveData() = loginStateData
    @JvmStatic fun errorLiveData() = loginStateData
    @JvmStatic fun levelChange() = loginStateData
    @JvmStatic fun pendingOrderStatus() = loginStateData

    /** A course opens only after the login prompt when no user is logged in. */
    @JvmStatic fun needsPrompt() = !AppSettings.isLoggedIn()
    /** Runtime permissions are checked before a course on Android 6 and later. */
    @JvmStatic fun needsCheck() = android.os.Build.VERSION.SDK_INT >= 23
}
