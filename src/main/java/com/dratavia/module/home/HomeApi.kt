/*
 * Declares the home module's backend calls as a Retrofit interface; each call suspends and wraps
 * its payload in Result. homeApi() gets the implementation from ApiClient. The paths have no
 * leading slash, so Retrofit resolves them under the client's base address, keeping any path that
 * address has. Most calls are GETs with query parameters; reportBook is the only POST and sends a
 * JSON body.
 */
package com.dratavia.module.home

import com.dratavia.abc.api.ApiClient
import com.dratavia.module.basic.bean.MajorResources
import com.dratavia.module.basic.bean.PopUp
import com.dratavia.module.basic.bean.Result
import com.dratavia.module.home.bean.BaseLesson
import com.dratavia.module.home.bean.BookType
import com.dratavia.module.home.bean.CardUrl
import com.dratavia.module.home.bean.Expend
import com.dratavia.module.home.bean.HomeEntity
import com.dratavia.module.home.bean.KetLevel
import com.dratavia.module.home.bean.LessonCard
import com.dratavia.module.home.bean.LessonCardDataData
import com.dratavia.module.home.bean.LessonNotice
import com.dratavia.module.home.bean.LessonSubjectCard
import com.dratavia.module.home.bean.Level
import com.dratavia.module.home.bean.LevelSelect
import com.dratavia.module.home.bean.MajorConfigData
import com.dratavia.module.home.bean.MajorNodDetail
import com.dratavia.module.home.bean.PadBookEntity
import com.dratavia.module.home.bean.PadExtension
import com.dratavia.module.home.bean.PathBanner
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The backend calls of the home module (home tab, study centre, path, KET, themes, extension page, library). */
interface HomeApi {
    // home tab
    @GET("course_v2/course/index/home")
    suspend fun fetchHome(): Result<HomeEntity>

    @GET("course_v2/course/index/icon")
    suspend fun fetchLesson(): Result<BaseLesson>

    // study centre
    @GET("course_v2/course/resources")
    suspend fun fetchMajorResources(): Result<MajorResources>

    /**
     * No query value in this interface is nullable, and Retrofit leaves out only null values, so
     * every parameter is always sent; these Ints go out as their decimal text.
     */
    @GET("course_v2/course/mine/cards")
    suspend fun getCourseCards(@Query("cardNo") cardNo: Int, @Query("dirType") dirType: Int): Result<LessonCardDataData>

    @GET("course_v2/course/mine/notice")
    suspend fun getLessonNotice(): Result<LessonNotice>

    /**
     * Each list travels as one string parameter, so the caller must join the values itself before
     * the call.
     */
    @GET("course_v2/course/mine/cards/update")
    suspend fun getNeededCards(@Query("cids") cids: String, @Query("cardNos") cardNos: String): Result<List<LessonCard>>

    // main course path and KET
    @GET("course_v2/course/major/config")
    suspend fun fetchLevelConfig(@Query("level") level: Int): Result<MajorConfigData>

    /**
     * The level and the unit are sent together, and the answer is a list.
     */
    @GET("course_v2/course/major/detail")
    suspend fun fetchNodDetail(@Query("level") level: Int, @Query("unit") unit: Int): Result<List<MajorNodDetail>>

    /**
     * Member and guest banners share parameters and result type; the caller picks one by login
     * state.
     */
    @GET("course_v2/course/major/banner")
    suspend fun fetchMemberBanner(@Query("level") level: Int): Result<PathBanner>

    /**
     * Same query and result as the member banner above.
     */
    @GET("course_v2/course/major/banner/guest")
    suspend fun fetchGuestBanner(@Query("level") level: Int): Result<PathBanner>

    @GET("course_v2/course/major/levels")
    suspend fun fetchLevelSelect(): Result<List<LevelSelect>>

    @GET("course_v2/course/ket/levels")
    suspend fun fetchKetLevel(): Result<KetLevel>

    // theme courses
    @GET("course_v2/course/theme/cards")
    suspend fun fetchCards(): Result<List<LessonSubjectCard>>

    // extension page
    @GET("course_v2/course/expend")
    suspend fun fetchExpend(): Result<Expend>

    @GET("course_v2/course/expend/cardUrl")
    suspend fun fetchCardUrl(): Result<CardUrl>

    @GET("course_v2/course/expend/pad")
    suspend fun fetchPadExtension(): Result<PadExtension>

    // picture-book library
    @GET("course_v2/library/level")
    suspend fun fetchLevel(): Result<Level>

    /**
     * Unlike the course calls, the library level is sent as a String.
     */
    @GET("course_v2/library/books")
    suspend fun fetchBookList(@Query("level") level: String): Result<List<PadBookEntity>>

    @GET("course_v2/library/types")
    suspend fun fetchBookTypes(): Result<List<BookType>>

    /**
     * The JsonObject is written out whole as the request body, and the answer's data is ignored.
     */
    @POST("course_v2/library/book/report")
    suspend fun reportBook(@Body params: JsonObject): Result<Any?>

    /**
     * All three parameters are required; the answer is a list of popup keys.
     */
    @GET("course_v2/activities/popUps")
    suspend fun fetch(@Query("page") page: String, @Query("position") position: Int, @Query("first") first: Int): Result<List<PopUp>>
}

/** The home module's calls on the app's HTTP client. */
fun ApiClient.homeApi(): HomeApi = create(HomeApi::class.java)
