package lessondata

import com.dratavia.abc.api.ApiClient
import com.dratavia.module.set.bean.LessonVideos
import retrofit2.http.GET
import retrofit2.http.Query

/** The lesson calls of the resource page, on the app's one client. */
interface LessonApi {
    @GET("course/app/v2/lesson/video/list")
    suspend fun getLessonVideos(@Query("cid") cid: String, @Query("length") length: Int = 1): LessonVideos
}

fun lessonApi(): LessonApi = ApiClient.create(LessonApi::class.java)
