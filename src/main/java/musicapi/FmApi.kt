/*
 * Declares the music module's Retrofit song endpoints as suspend calls that return a Result.
 * FmApi.fmNet calls ApiClient.create on every read.
 */
package musicapi

import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.module.music.bean.FmList
import com.dratavia.abc.module.music.bean.Song
import com.dratavia.module.basic.bean.Result
import retrofit2.http.GET
import retrofit2.http.Query

/** The song calls of the music player, on the app's one client. */
interface FmApi {
    @GET("course/app/childrensong/list")
    suspend fun getList(): Result<List<FmList>>

    @GET("course/app/childrensong/collections")
    suspend fun getLikeList(): Result<List<Song>>

    /**
     * One GET endpoint serves both cases named by the method, sending action and songid as query
     * parameters.
     */
    @GET("course/app/childrensong/collect")
    suspend fun addLikeOrRemove(@Query("action") action: String, @Query("songid") songId: String): Result<Any>

    companion object {
        val fmNet: FmApi get() = ApiClient.create(FmApi::class.java)
    }
}
