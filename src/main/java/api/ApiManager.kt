package api

import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.api.ApiService
import com.dratavia.abc.bean.LessonLesson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The lesson calls of the backend (ApiService) as suspend functions. */
class ApiManager private constructor() {
    /** The lesson to enter for [cid] (course_v2/course/lesson/lesson). */
    suspend fun getLessonInfo(cid: String): LessonLesson = withContext(Dispatchers.IO) {
        ApiClient.create(ApiService::class.java).fetchLesson(cid).blockingFirst()
    }

    companion object {
        private val instance = ApiManager()
        @JvmStatic fun get() = instance
    }
}
