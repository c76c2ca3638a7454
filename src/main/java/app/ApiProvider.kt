package app

import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.bean.DeviceData
import com.dratavia.module.basic.bean.Result
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The bound-device calls of the settings part, on the app's one client. */
object ApiProvider {
    interface Api {
        @GET("course_v2/user/device/list")
        suspend fun fetchDevices(): Result<DeviceData>

        @POST("course_v2/user/device/unbind")
        suspend fun unbindDevice(@Query("uuid") uuid: String): Result<Any>
    }

    @JvmStatic
    fun api(): Api = ApiClient.create(Api::class.java)
}
