package config

import com.dratavia.abc.AppConfig
import com.dratavia.abc.api.ApiClient
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The app-start requests (client registration, events) on the backend of [ApiClient], and the
 * eye-rest flag the start reads: set while a rest is due on a page that may not be covered
 * ([eyeshieldExemptPages]), so the shield opens on the next screen shown.
 */
object Http {
    interface AppService {
        /** Registers this install: [type] 1 after a login, 2 on a restart; or the device, channel and name at first start. */
        @FormUrlEncoded
        @POST("/course_v2/app/initClient")
        suspend fun initClient(
            @Field("pt_product_code") productCode: String? = null,
            @Field("type") type: Int = 0,
            @Field("channel") channel: String? = null,
            @Field("device_name") deviceName: String? = null
        ): com.dratavia.module.basic.bean.Result<Any>

        @FormUrlEncoded
        @POST("/course_v2/app/event")
        suspend fun reportEvent(
            @Field("event") event: String,
            @Field("activity_name") activityName: String,
            @Field("page_name") pageName: String,
            @Field("data") data: JsonObject
        ): com.dratavia.module.basic.bean.Result<Any>

        @FormUrlEncoded
        @POST("/pb_monitor/event")
        fun uploadEvent(
            @Field("event") event: String, @Field("time") time: String, @Field("device_id") deviceId: String,
            @Field("device_type") deviceType: String, @Field("device_model") deviceModel: String,
            @Field("os_version") osVersion: String, @Field("source") source: String,
            @Field("page_name") pageName: String, @Field("status") status: String
        ): Observable<Any>
    }

    @JvmStatic fun api(): AppService = ApiClient.create(AppService::class.java)

    @JvmStatic fun needEyeshield() = AppConfig.eyeRestMode
    @JvmStatic fun setNeedEyeshield(need: Boolean) { AppConfig.eyeRestMode = need }
    @JvmStatic fun eyeshieldExemptPages(): List<String> = AppConfig.activityNames.toList()

    private var oaidValue = ""

    /** The advertising id (OAID) of the device, when it has one. */
    @JvmStatic fun oaid() = oaidValue
    @JvmStatic fun setOaid(id: String?) { oaidValue = id ?: "" }
}

/** The event service of the start's reports. */
fun tracker.TrackerUtils.trackerService(): Http.AppService = Http.api()
