/*
 * Drives a phone-number login screen: it keeps the selected country in LiveData, loads the country
 * list, requests SMS or voice codes, and logs in by code or password. The selected Country starts
 * from a cached JSON copy or a built-in default, and every request reads its phone and code
 * fields. savePhoneAndDoNext writes the typed phone into that shared Country, runs the request and
 * then caches the Country again. Each request treats code 200 as success and 499 as a one-time
 * relogin signal, and turns any other code into an ApiException.
 */
package com.dratavia.module.login

import android.view.View
import androidx.lifecycle.MutableLiveData
import com.dratavia.libdownload.DownloadManager
import com.dratavia.module.basic.BaseViewModel
import com.dratavia.module.basic.application.BaseApplication
import com.dratavia.module.basic.extension.showLoadingView
import com.dratavia.module.login.bean.Country
import com.dratavia.module.login.bean.LoginCountryItem
import com.dratavia.module.login.bean.LoginResult
import settings.AppSettings
import kotlinx.coroutines.delay
import util.AppLog
import util.ImageLoader
import resource.MajorResourceHolder
import loginapi.ApiProvider
import validation.PhoneValidator
import request.ApiException
import request.serialize
import request.errorMessage as describe
import request.launch
import request.RequestBodyFactory

class LoginViewModel : BaseViewModel() {

    val countryList = MutableLiveData<List<LoginCountryItem>>()
    val loginFlags = MutableLiveData<Pair<Boolean, Boolean>>()
    val agreedFlags = MutableLiveData<Array<Boolean>>()
    /**
     * Shared by every request; null until the init coroutine posts a value, and requests that need
     * it return early or fail while it is null.
     */
    val selectedCountry = MutableLiveData<Country>()

    init {
        launch {
            // Reads the cached country stored under "login"/"country" by savePhoneAndDoNext; if
            // nothing is cached, the default Country with code "86" is used.
            val cached = DownloadManager.getInstance()?.query("login", "country")
            selectedCountry.postValue(cached?.value?.let {
                AppSettings.jsonParser().parse(it, Country::class.java)
            } ?: Country("^(\\+?86)?(1[1-9])\\d{9}$", "中国", "86", ""))
        }
    }

    /**
     * If no country is selected, neither next nor the save runs. The save runs only after next
     * returns normally, so a failed request leaves the cache holding the previous phone.
     */
    private suspend fun savePhoneAndDoNext(phone: String?, next: suspend (Country) -> Unit) {
        val country = selectedCountry.value ?: return
        // A null phone keeps the phone already stored on the Country.
        phone?.let { country.phone = it }
        next(country)
        DownloadManager.getInstance()?.save("login", country.serialize(), "country")
    }

    fun initCountryList(view: View?) {
        // Loads the list at most once per ViewModel; later calls return while a list is present.
        if (countryList.value != null || view == null) return
        view.showLoadingView {
            // 再次判空，列表可能已在其他协程中加载
            if (countryList.value != null) return@showLoadingView
            val response = ApiProvider.api.fetchCountryList()
            when (response.code) {
                200 -> response.data?.items?.let { countryList.postValue(it) }
                499 -> {
                    // needRelogin is cleared before posting, so a burst of 499 replies fires
                    // reloginEvent only once until the flag is set again.
                    if (AppSettings.needRelogin) {
                        AppSettings.needRelogin = false
                        MajorResourceHolder.reloginEvent.postValue(0)
                    }
                }
                else -> throw ApiException(response.msg ?: "服务器异常")
            }
        }
    }

    suspend fun loginPhoneCode(result: String?): LoginResult? {
        return try {
            // A missing phone or code makes the `!!` throw inside the try, so the method logs and
            // returns null without a request.
            val response = ApiProvider.api.loginWithCode(RequestBodyFactory.create(
                "phoneNum" to selectedCountry.value?.phone!!, "countryCode" to selectedCountry.value?.code!!, "vcode" to result
            ))
            // Any code other than 200 yields null, either through the 499 branch or through the
            // thrown ApiException that the catch turns into null.
            when (response.code) {
                200 -> {
                    val data = response.data
                    ImageLoader.trackEvent(BaseApplication.instance, if (AppSettings.isPad) "login_pad" else "login_phone" ,"login_code_cross" to "login_code_cross")
                    data
                }
                499 -> {
                    if (AppSettings.needRelogin) {
                        AppSettings.needRelogin = false
                        MajorResourceHolder.reloginEvent.postValue(0)
                    }
                    null
                }
                else -> throw ApiException(response.msg ?: "服务器异常")
            }
        } catch (e: Throwable) {
            AppLog.log(e.describe())
            null
        }
    }

    /**
     * Unlike loginPhoneCode, only success matters here: 200 gives true, and every other outcome,
     * including a thrown exception, gives false.
     */
    suspend fun messageCodeCheck(result: String?) : Boolean {
        return try {
            val response = ApiProvider.api.verifyCode(RequestBodyFactory.create(
                "phoneNum" to selectedCountry.value?.phone!!, "countryCode" to selectedCountry.value?.code!!, "vcode" to result
            ))
            when (response.code) {
                200 -> {
                    response.data
                    ImageLoader.trackEvent(BaseApplication.instance, if (AppSettings.isPad) "login_pad" else "login_phone" ,"find_phone_cross" to "find_phone_cross")
                    true
                }
                499 -> {
                    if (AppSettings.needRelogin) {
                        AppSettings.needRelogin = false
                        MajorResourceHolder.reloginEvent.postValue(0)
                    }
                    false
                }
                else -> throw ApiException(response.msg ?: "服务器异常")
            }
        } catch (e: Throwable) {
            // 提示本身出错时忽略
            try {
                AppLog.log(e.describe())
            } catch (ignored: Throwable) {
            }
            false
        }
    }

    suspend fun passwordLogin(phone: String?, result: String?) : LoginResult? {
        ImageLoader.trackEvent(BaseApplication.instance, if (AppSettings.isPad) "login_pad" else "login_phone" ,"login_psd_btn" to "login_psd_btn")
        var loginResult : LoginResult? = null
        try {
            // The lambda stores the result in loginResult because savePhoneAndDoNext returns
            // nothing. The value stays null when no country is selected, on 499, or on an
            // exception.
            savePhoneAndDoNext(phone) { country ->
                val response = ApiProvider.api.loginWithPassword(
                    RequestBodyFactory.create("phoneNum" to country.phone, "countryCode" to country.code, "pw" to result)
                )
                when (response.code) {
                    200 -> loginResult = response.data
                    499 -> if (AppSettings.needRelogin) {
                        AppSettings.needRelogin = false
                        MajorResourceHolder.reloginEvent.postValue(0)
                    }
                    else -> throw ApiException(response.msg ?: "服务器异常")
                }
            }
        }catch (e : Throwable){
            e.printStackTrace()
            AppLog.log(e.describe())
        }
        return loginResult
    }

    suspend fun requestPhoneCode(phone: String? = null): Boolean {
        try {
            // 校验手机号码是否正确
            phone?.let {
                // Validation is skipped when phone is null or when no country is selected, in
                // which case valid falls back to true.
                val valid = selectedCountry.value?.let { country ->
                    PhoneValidator.isValid(country, phone)
                } ?: true
                if (!valid) throw ApiException("请输入正确的手机号")
            }

            // 发送验证码
            savePhoneAndDoNext(phone) { country ->
                val response = ApiProvider.api.requestCode(RequestBodyFactory.create(
                    "phoneNum" to country.phone, "countryCode" to country.code
                ))
                when (response.code) {
                    200 -> response.data
                    499 -> if (AppSettings.needRelogin) {
                        AppSettings.needRelogin = false
                        MajorResourceHolder.reloginEvent.postValue(0)
                    }
                    else -> throw ApiException(response.msg ?: "服务器异常")
                }
            }
            // Reached whenever nothing threw, including the 499 branch and the case where no
            // country was selected and no request was sent.
            return true
        } catch (e: Throwable) {
            e.printStackTrace()
            AppLog.log(e.describe())
        }
        return false
    }

    /**
     * Counts the seconds left before sendVoiceCode may be called again; 0 means a voice code may
     * be requested.
     */
    var countdown = 0

    /**
     * Exceptions are not caught here, so an ApiException for an unexpected code reaches the
     * caller.
     */
    suspend fun sendVoiceCode() {
        if (countdown > 0) return
        val country = selectedCountry.value ?: return
        val response = ApiProvider.api.requestVoiceCode(RequestBodyFactory.create(
            "phoneNum" to country.phone, "countryCode" to country.code
        ))
        when (response.code) {
            200 -> {
                response.data
                AppLog.log("已发送请求")
                launch {
                    countdown = 60
                    // The counter is decremented before each delay, so it goes 60→59 at once and
                    // reaches 0 after about 59 seconds.
                    repeat(60) {
                        countdown--
                        delay(1000)
                    }
                }
            }
            499 -> if (AppSettings.needRelogin) {
                AppSettings.needRelogin = false
                MajorResourceHolder.reloginEvent.postValue(0)
            }
            else -> throw ApiException(response.msg ?: "服务器异常")
        }
    }

    suspend fun setPassword(psw: String?, code: String?) : Boolean {
        return try {
            // The return false inside try exits the whole method without any request when no
            // country is selected.
            val country = selectedCountry.value ?: return false
            val response = ApiProvider.api.setPassword(
                RequestBodyFactory.create("phoneNum" to country.phone, "countryCode" to country.code,
                    "vcode" to code, "pw" to psw)
            )
            // Only the HTTP-level code is checked: 499 gives false without the relogin handling
            // the other requests use.
            response.code == 200
        } catch (e: Throwable) {
            AppLog.log(e.describe())
            false
        }
    }

    fun selectCountry(item: LoginCountryItem) {
        // Changes the shared Country in place, so the phone entered earlier is kept. If nothing is
        // selected yet, value is null and null is posted.
        val value = selectedCountry.value?.also {
            it.country = item.country
            it.code = item.code
            it.preg = item.preg
        }
        selectedCountry.postValue(value)
    }
}
