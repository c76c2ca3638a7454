package com.dratavia.module.basic

import com.dratavia.module.basic.bean.Result
import com.dratavia.module.basic.bean.TaotaoAi
import retrofit2.http.GET
import retrofit2.http.Query

/** The backend calls of the basic module: the mascot's voice guide for a lesson (TaoTaoAiView). */
interface BasicApi {
    @GET("course_v2/taotao/ai")
    suspend fun getTaotaoAi(@Query("cid") cid: String): Result<TaotaoAi>

    @GET("course_v2/taotao/ai/success")
    suspend fun reportTaotaoSuccess(@Query("cid") cid: String, @Query("scene") scene: String): Result<Any?>
}
