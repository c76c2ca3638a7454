package com.dratavia.abc.module.splash

import com.dratavia.abc.module.splash.bean.DiscountGoodsResult
import com.dratavia.abc.module.splash.bean.SplashAdData
import com.dratavia.module.basic.bean.Result
import retrofit2.http.GET
import retrofit2.http.Query

/** The backend's launch-ad list (the splash ad) and the discount offer that a push order opens. */
interface SplashApi {
    @GET("/course_v2/activities/launchAD")
    suspend fun getSplashAd(): Result<SplashAdData>

    @GET("/course/goods/goods/discountGood")
    suspend fun fetchDiscountGoods(@Query("goodsId") goodsId: Int): DiscountGoodsResult
}
