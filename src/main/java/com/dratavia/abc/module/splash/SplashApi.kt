package com.dratavia.abc.module.splash

import com.dratavia.abc.module.splash.bean.SplashAdData
import com.dratavia.module.basic.bean.Result
import retrofit2.http.GET

/** The backend's launch-ad list (the splash ad). */
interface SplashApi {
    @GET("/course_v2/activities/launchAD")
    suspend fun getSplashAd(): Result<SplashAdData>
}
