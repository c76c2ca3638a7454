/*
 * Shows a splash ad from a locally cached copy while refreshing that copy from the server.
 * handleAd starts two independent requests. One reads the JSON stored under "splash"/"ad", parses
 * it and posts the chosen ad to adLiveData. The other fetches fresh data, overwrites that cache
 * entry and preloads its images. The fetched ad is never posted directly, so it is only shown by a
 * later loadAd.
 */
package com.dratavia.abc.module.splash

import androidx.lifecycle.MutableLiveData
import com.dratavia.abc.module.splash.bean.SplashAd
import com.dratavia.abc.module.splash.bean.SplashAdData
import com.dratavia.libdownload.DownloadManager
import com.dratavia.module.basic.BaseViewModel
import com.dratavia.module.basic.application.BaseApplication
import settings.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout as c
import util.load
import tracker.TrackerUtils
import com.dratavia.abc.api.ApiClient
import request.launchRequest
import request.serialize

class SplashViewModel : BaseViewModel() {
    val adLiveData = MutableLiveData<SplashAd>()

    fun adClick(splashAd: SplashAd) {
        GlobalScope.launch {
            TrackerUtils.track("card_click", splashAd.id.toString(), splashAd.targetUrl, "AD_buy")
        }
    }

    fun handleAd() {
        launchRequest(show = {
            adLiveData.postValue(null)
        }, block = {
            // Read the cached ad, limited to 2 seconds
            c(2000L) {
                loadAd()
            }
        })

        launchRequest(block = {
            fetchAd()
        })
    }

    private suspend fun loadAd() {
        val json = DownloadManager.getInstance()?.query("splash", "ad")?.content
        val adData = json?.let {
            // Malformed cached JSON yields null instead of throwing, so observers receive null and
            // no show event is tracked.
            runCatching { AppSettings.gson().fromJson(it, SplashAdData::class.java) }.getOrNull()
        }
        val ads = adData?.obtainOneAd()
        adLiveData.postValue(ads)
        if (ads != null) GlobalScope.launch {
            TrackerUtils.track("card_show", ads.id.toString(), ads.targetUrl, "AD_buy")
        }
    }

    private suspend fun fetchAd() {
        // A response without data returns before saving, which leaves the previous cache entry
        // intact.
        val adData = ApiClient.create(SplashApi::class.java).getSplashAd().data ?: return
        DownloadManager.getInstance()?.save("splash", adData.serialize(), "ad")
        withContext(Dispatchers.IO) {
            adData.launchADs.forEach { BaseApplication.context.load(it.img) }
        }
    }
}
