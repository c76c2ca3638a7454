/*
 * Declares the lesson page's backend endpoints as a Retrofit interface of suspend functions, each
 * returning the app's Result wrapper, and gives out an implementation built by ApiClient. Callers
 * run these from a coroutine, and each api() call asks ApiClient.create again.
 */
package courseapi

import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.bean.AbilityEncourages
import com.dratavia.abc.module.step.bean.CourseReport
import com.dratavia.abc.module.step.bean.StepLesson
import com.dratavia.module.basic.bean.MajorResources
import com.dratavia.module.basic.bean.PopUp
import com.dratavia.module.basic.bean.Result
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The backend calls of the lesson step page (lesson, certificates, report, pop-ups, study resources, events). */
interface CourseApi {
    /**
     * The paths have no leading slash, so Retrofit resolves them against the base URL's own path.
     */
    @GET("course_v2/course/step/lesson")
    suspend fun getLesson(@Query("cid") cid: String, @Query("from") from: String): Result<StepLesson>

    @GET("course_v2/situation/encourage_ability")
    suspend fun getAbilityEncourages(): Result<AbilityEncourages>

    @GET("course_v2/situation/encourage_report")
    suspend fun getCourseReport(@Query("cid") cid: String, @Query("coursewareType") type: String, @Query("startTime") startTime: Long): Result<CourseReport>

    @GET("course_v2/course/resources")
    suspend fun getMajorResources(): Result<MajorResources>

    @GET("course_v2/activities/popUps")
    suspend fun getPopUps(@Query("page") page: String, @Query("position") position: Int, @Query("first") first: Int, @Query("cid") cid: String): Result<List<PopUp>>

    /**
     * This POST takes its only input as a query parameter and sends no body.
     */
    @POST("course_v2/situation/encourage_ability_confirm")
    suspend fun readCertificate(@Query("certificateId") certificateId: Int): Result<Any>

    /**
     * event, course and lesson travel in the query string, while data is serialized as the JSON
     * request body.
     */
    @POST("course_v2/statistics/event")
    suspend fun trackEvent(@Query("event") event: String, @Query("course") course: String, @Query("lesson") lesson: String, @Body data: JsonObject): Result<Any>
}

object CourseApiHolder {
    @JvmStatic fun api(): CourseApi = ApiClient.create(CourseApi::class.java)
}
