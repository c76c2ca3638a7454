/*
 * Declares the HTTP endpoints of the app's course server as Retrofit methods. Each returns an
 * RxJava Observable of a response bean, with the path, query keys, JSON body, form fields or
 * multipart parts set by annotations. The nested ApiServiceDefaults class holds four static
 * helpers. Each takes the service instance, a full argument list, a bit mask and a handler, fills
 * the masked arguments from AppConfig, device build info or fixed values, and then calls the
 * matching interface method. Several server paths are declared by two methods with different
 * parameter sets, and the server sees whichever set the chosen method sends.
 */
package com.dratavia.abc.api;

import android.os.Build;

import io.reactivex.Observable;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.bean.AbilityEncourages;
import com.dratavia.abc.bean.ActivityBanner;
import com.dratavia.abc.bean.BaseLesson;
import com.dratavia.abc.bean.CheckResult;
import com.dratavia.abc.bean.CodeResult;
import com.dratavia.abc.bean.CompanyInfo;
import com.dratavia.abc.bean.CountryCodeResult;
import com.dratavia.abc.bean.CourageReport;
import com.dratavia.abc.bean.DiscountGoodsResult;
import com.dratavia.abc.bean.EncourageInfo;
import com.dratavia.abc.bean.FmFavorList;
import com.dratavia.abc.bean.FmLevelList;
import com.dratavia.abc.bean.FmPlayList;
import com.dratavia.abc.bean.GiftFinish;
import com.dratavia.abc.bean.GiftList;
import com.dratavia.abc.bean.HuibenLesson;
import com.dratavia.abc.bean.KidName;
import com.dratavia.abc.bean.LessonGroupInfo;
import com.dratavia.abc.bean.LessonLesson;
import com.dratavia.abc.bean.LessonPath;
import com.dratavia.abc.bean.LessonPathConfig;
import com.dratavia.abc.bean.LessonSchedule;
import com.dratavia.abc.bean.LessonUnit;
import com.dratavia.abc.bean.LessonVideos;
import com.dratavia.abc.bean.LoginMessgeCodeResult;
import com.dratavia.abc.bean.LoginPwResult;
import com.dratavia.abc.bean.LoginResult;
import com.dratavia.abc.bean.LoginVerify;
import com.dratavia.abc.bean.LoginWxResult;
import com.dratavia.abc.bean.MedalInfos;
import com.dratavia.abc.bean.NetResult;
import com.dratavia.abc.bean.NewHomeConfig;
import com.dratavia.abc.bean.NotCare;
import com.dratavia.abc.bean.PathLevel;
import com.dratavia.abc.bean.PathWeb;
import com.dratavia.abc.bean.PauseButtonResult;
import com.dratavia.abc.bean.PavilionLesson;
import com.dratavia.abc.bean.RegThirdResult;
import com.dratavia.abc.bean.ResetPwResult;
import com.dratavia.abc.bean.SetPwResult;
import com.dratavia.abc.bean.SettingInfo;
import com.dratavia.abc.bean.SongLesson;
import com.dratavia.abc.bean.StudyActivityUrl;
import com.dratavia.abc.bean.SubjectCourse;
import com.dratavia.abc.bean.SystemLesson;
import com.dratavia.abc.bean.Template;
import com.dratavia.abc.bean.TrialLessonResult;
import com.dratavia.abc.bean.UnitTestInfo;
import com.dratavia.abc.bean.UploadResult;
import com.dratavia.abc.bean.User;
import com.dratavia.abc.bean.UserLevel;
import com.dratavia.abc.bean.VCodeCheckResult;
import com.dratavia.abc.bean.WelcomeGift;
import com.dratavia.abc.extensions.ExtensionsKt;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface ApiService {


    /**
     * Bit value 1 << n of the mask marks parameter n as omitted, counting from 0 at the first
     * parameter after the service instance, and the helper then substitutes that parameter's
     * default. A non-null handler is rejected with UnsupportedOperationException before any
     * request is built, so callers must pass null.
     */
    final class ApiServiceDefaults {


        /**
         * Only useReplay, parameter 5 and so bit 32, has a default here; every other argument
         * passes through whatever its bit. Example: mask 32 with useReplay 0 sends useReplay=1,
         * while mask 0 sends the 0 given.
         */
        @GET("course/app/lesson/finish")
        public static Observable finishLessonDefaults(ApiService me, String cid, int stars, long starttime, String version, int integrals, int useReplay,
                                             int $mask, Object $handler) {

            if ($handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: lessonFinish");
            } else {
                int useReplay1 ;
                if (($mask & 32) != 0) {
                     useReplay1 = 1;
                } else {
                    useReplay1 = useReplay;
                }
                return me.finishLesson(cid, stars, starttime,version,integrals, useReplay1);
            }
        }

        /**
         * Only useReplay (bit 1024, parameter 10) and auth_record (bit 4096, parameter 12) have
         * defaults; lastPage at bit 2048 is always taken from the argument. Example: mask 1024 |
         * 4096 = 5120 sends useReplay=1 and an auth_record of 1 or 0 from
         * AppConfig.isScreenRecord().
         */
        @GET("course/app/lesson/situation2")
        public static Observable sendSituation2Defaults(ApiService me, String cid, int stars, long beginTime, String device, int isFinished, int score,
                                               int duration, String action, String systemVersion, long starttime, int useReplay, int lastPage,
                                               int auth_record, int $mask, Object $handler) {

            if ($handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendSituation2");
            } else {
                int useReplay1 ;
                int auth_record1;
                if (($mask & 1024) != 0) {
                    useReplay1 = 1;
                } else {
                    useReplay1 = useReplay;
                }
                // The screen-record flag is read when this helper runs, so the defaulted value
                // reflects the state at send time.
                if (($mask & 4096) != 0) {
                    auth_record1 = AppConfig.isScreenRecord() ? 1 : 0;
                } else {
                    auth_record1 = auth_record;
                }
                // Arguments are passed by position in sendSituation2's order, so a parameter added
                // or moved there must be matched here and in the mask bits.
                return me.sendSituation2(cid, stars, beginTime, device, isFinished, score,
                                         duration, action, systemVersion, starttime, useReplay1, lastPage, auth_record1);
            }
        }



        /**
         * Defaults exist for times (bit 2), networkType (4), from (8), device (16), systemVersion
         * (32) and drataviaID (256). type, productID, cid and bodyObj have no default and pass
         * straight through.
         */
        @POST("pb_monitor/cl.gif")
        public static Observable postMonitorDefaults(
                ApiService me, String type, String times, String networkType, String from, String device, String systemVersion,
                String productID, String cid, String drataviaID, Object bodyObj, int mask, Object handler) {

            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: pbRoomMonitor");
            } else {
                String times1;
                if ((mask & 2) != 0) {
                    times1 = ExtensionsKt.formatDate(System.currentTimeMillis());
                    // A null from formatDate becomes an empty string, which keeps the time key in
                    // the URL with no value instead of Retrofit dropping it.
                    if (times1 == null) {
                        times1 = "";
                    }
                } else {
                    times1 = times;
                }
                // from becomes "APad" or "Aphone" according to AppConfig.isPad(). device joins
                // Build.BRAND and Build.MODEL with the char '-'; because BRAND is a String, the
                // char is appended as text and not added as a number. times goes out under the
                // query key time.
                return me.postMonitor(type, times1, (mask & 4) != 0 ? AppConfig.getNetworkType() : networkType,
                        (mask & 8) != 0 ? (AppConfig.isPad() ? "APad" : "Aphone") : from,
                        (mask & 16) != 0 ? ((Build.BRAND + '-' + Build.MODEL))
                                              : device,
                        (mask & 32) != 0 ? String.valueOf(Build.VERSION.RELEASE) : systemVersion, productID,cid, (mask & 256) != 0 ? AppConfig.getDrataviaId() : drataviaID, bodyObj);
            }
        }

        /**
         * openudid (bit 1) defaults to AppConfig.getDeviceId(), and imei (bit 4) and androidid
         * (bit 8) default to empty strings; type has no default. Example: mask 13 = 1 | 4 | 8
         * sends the stored device id, the given type, and imei and androidid keys with empty
         * values.
         */
        @GET("/course_v2/activities/activate")
        public static Observable activateAdDefaults(ApiService me, String openudid, int type, String imei, String androidid, int mask, Object handler) {
            String imei1;
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: activateAd");
            } else {
                String openudid1;
                if ((mask & 1) != 0) {
                    openudid1 = AppConfig.getDeviceId();
                } else {
                    openudid1 = openudid;
                }
                if ((mask & 4) != 0) {
                    imei1 = "";
                } else {
                    imei1 = imei;
                }
                String androidid1;
                if ((mask & 8) != 0) {
                    androidid1 = "";
                } else {
                    androidid1 = androidid;
                }
                return me.activateDevice(openudid1, type, imei1, androidid1);
            }
        }
    }

    /**
     * The course_v2 user and login endpoints below return their own result types. This and many
     * other course_v2 endpoints wrap their data in NetResult, and older course/app endpoints
     * mostly return their bean directly.
     */
    @GET("/course_v2/course/path/unitExamPopup")
    public Observable<NetResult<UnitTestInfo>> fetchUnitTestInfo();

    @GET("course/app/v3/user")
    public Observable<User> fetchUser();

    /**
     * The Java parameter is named version but is sent under the key value.
     */
    @GET("course/app/pause_button")
    public Observable<PauseButtonResult> fetchPauseButton(@Query("value") int version);

    @GET("course/app/v2/saveGift")
    public Observable<GiftFinish> saveGift(@Query("level") int level,
                                  @Query("unit") int unit);

    @GET("/course_v2/activities/welcomeGift/v2")
    public Observable<NetResult<WelcomeGift>> fetchWelcomeGift(@Query("maiden") int maiden,
                                                      @Query("source") String source,
                                                      @Query("isExist") int isExist);

    @GET("course/auth/instruction_finished")
    public Observable<NetResult<Object>> markInstructionFinished(@Query("instructionID") long instructionID);

    /**
     * Every measurement goes in the query string of a GET. beginTime is a long, the two speeds are
     * floats and the capture and repType flags are ints. The parameter speedCnd is sent under the
     * key speedCdn.
     */
    @GET("/course_v2/activities/deviceCheck")
    public Observable<Object> checkDevice(@Query("beginTime") long beginTime,
                                 @Query("speedCdn") float speedCnd,
                                 @Query("speedCos") float speedCos,
                                 @Query("audioPlay") int audioPlay,
                                 @Query("micCapture") int micCapture,
                                 @Query("camCapture") int camCapture,
                                 @Query("repType") int repType);

    /**
     * The body object is serialized by the converter registered on the Retrofit instance, so the
     * caller decides its shape.
     */
    @POST("course/app/bind_wx")
    public Observable<LoginResult> bindWx(@Body Object param);

    /**
     * param goes in the body, while wxAuthCode travels as the code query key.
     */
    @POST("/course_v2/user/login/wx")
    public Observable<LoginWxResult> loginWx(@Body Object param,
                                    @Query("code") String wxAuthCode);

    /**
     * Like loginWx, this sends a body object and puts wxAuthCode under code; phone, countryCode
     * and channel are added as query keys.
     */
    @POST("/course_v2/user/phone/check")
    public Observable<CheckResult> checkPhone(@Body Object param,
                                     @Query("phone") String phone,
                                     @Query("countryCode") String countryCode,
                                     @Query("channel") int channel,
                                     @Query("code") String wxAuthCode);

    /**
     * Both code and vcode are sent, next to the phone, countryCode and channel keys used by
     * checkPhone.
     */
    @POST("/course_v2/user/reg/third")
    public Observable<RegThirdResult> registerThird(@Body Object param,
                                           @Query("code") String code,
                                           @Query("phone") String phone,
                                           @Query("countryCode") String countryCode,
                                           @Query("channel") int channel,
                                           @Query("vcode") String vcode);

    /**
     * Like report_record and path/lesson, this course_v2 path has no leading slash, so it resolves
     * under the base URL's path.
     */
    @GET("course_v2/course/lesson/lesson")
    public Observable<LessonLesson> fetchLesson(@Query("cid") String cid);

    @GET("course/app/course/list")
    Observable<com.dratavia.abc.bean.CourseList> courseList();

    /**
     * This NetResult is the class in com.dratavia.model.pojo, not the imported bean of the same
     * name used by the other methods.
     */
    @GET("course/app/classroom/courses")
    Observable<com.dratavia.model.pojo.NetResult> classroomCourses();

    /**
     * Same path as finishLesson, but only cid, stars and starttime are sent; version, integrals
     * and useReplay are absent from this request.
     */
    @GET("course/app/lesson/finish")
    Observable<Object> sendLessonFinish(@Query("cid") String cid, @Query("stars") int stars, @Query("starttime") long starttime);

    /**
     * Shares the situation2 path with sendSituation2, but omits starttime, useReplay, lastPage and
     * auth_record and sends duration as a long.
     */
    @GET("course/app/lesson/situation2")
    Observable<Object> sendCourseSituation(@Query("cid") String cid, @Query("stars") int stars, @Query("beginTime") long beginTime,
                                           @Query("device") String device, @Query("isFinished") int isFinished, @Query("score") int score,
                                           @Query("duration") long duration, @Query("action") String action,
                                           @Query("systemVersion") String systemVersion);

    // the old classroom (room/NewRoomActivity): entering a lesson, a knowledge action's record, a judged answer's log
    @GET("course/app/lesson/start")
    Observable<Object> enterCourse(@Query("cid") String cid);

    /**
     * Metadata goes in the query string and the recording in the raw RequestBody. reportRecord on
     * the same path adds the page, round, answer, answerTime and answerSoundUrl keys.
     */
    @POST("course_v2/situation/report_record")
    Observable<Object> sendInteraction(@Query("cid") String cid, @Query("actionType") String actionType, @Query("fbType") String fbType,
                                       @Query("score") float score, @Query("actionId") String actionId, @Query("startTime") long startTime,
                                       @Body RequestBody file);

    /**
     * Same pb/cl.gif POST as reportAnswerLog, with a shorter set of fields. score is a String
     * here, while the cost fields are floats.
     */
    @POST("pb/cl.gif")
    Observable<Object> sendJudgeResult(@Query("actionID") String actionID, @Query("answer") String answer, @Query("asr_function") String asr_function,
                                       @Query("cost") float cost, @Query("courseID") String courseID, @Query("isASRFinished") String isASRFinished,
                                       @Query("retryTimes") int retryTimes, @Query("score") String score, @Query("uigs_productid") String uigs_productid,
                                       @Query("uigs_t") String uigs_t, @Query("uigs_type") String uigs_type, @Query("uigs_uuid") String uigs_uuid,
                                       @Query("wechatCost") float wechatCost, @Query("starCount") int starCount, @Query("starSubjectCount") int starSubjectCount,
                                       @Query("yunzhishengCost") float yunzhishengCost, @Query("wechatSessionID") String wechatSessionID,
                                       @Query("xunfeiCode") int xunfeiCode, @Body RequestBody file);

    @GET("course/app/lesson/main")
    Observable<com.dratavia.abc.bean.MainTell> lessonMain(@Query("level") int level, @Query("unit") int unit);

    @GET("course/app/lession")
    Observable<com.dratavia.abc.bean.Lesson> lession(@Query("cid") String cid);

    /**
     * length is sent as an int query key next to cid.
     */
    @GET("course/app/v2/lesson/video/list")
    public Observable<LessonVideos> fetchLessonVideos(@Query("cid") String cid,
                                             @Query("length") int length);


    /**
     * Reached directly or through finishLessonDefaults, which only changes useReplay.
     */
    @GET("course/app/lesson/finish")
    public Observable<Object> finishLesson(@Query("cid") String cid,
                                  @Query("stars") int stars,
                                  @Query("starttime") long starttime,
                                  @Query("version") String version,
                                  @Query("integrals") int integrals,
                                  @Query("useReplay") int useReplay);

    /**
     * duration is an int here, whereas sendCourseSituation on the same path sends it as a long.
     */
    @GET("course/app/lesson/situation2")
    public Observable<Object> sendSituation2(@Query("cid") String cid,
                                    @Query("stars") int stars,
                                    @Query("beginTime") long beginTime,
                                    @Query("device") String device,
                                    @Query("isFinished") int isFinished,
                                    @Query("score") int score,
                                    @Query("duration") int duration,
                                    @Query("action") String action,
                                    @Query("systemVersion") String systemVersion,
                                    @Query("starttime") long starttime,
                                    @Query("useReplay") int useReplay,
                                    @Query("lastPage") int lastPage,
                                    @Query("auth_record") int auth_record);

    /**
     * activateAdDefaults calls this and may pass imei and androidid as empty strings, which still
     * puts both keys in the URL.
     */
    @GET("/course_v2/activities/activate")
    public Observable<NetResult<Object>> activateDevice(@Query("openudid") String openudid,
                                               @Query("type") int type,
                                               @Query("imei") String imei,
                                               @Query("androidid") String androidid);

    /**
     * Same path as enterCourse, but this also sends starttime and parses the reply as LoginVerify.
     */
    @GET("course/app/lesson/start")
    public Observable<LoginVerify> startLesson(@Query("cid") String cid,
                                      @Query("starttime") long starttime);

    /**
     * startTime uses camel case here, while the course/app lesson calls use starttime.
     */
    @GET("/course_v2/situation/encourage_init")
    public Observable<NetResult<MedalInfos>> initEncourage(@Query("cid") String cid,
                                                  @Query("startTime") long startTime,
                                                  @Query("lastPage") int lastPage);

    /**
     * Declared as a POST, but every field is a query parameter and no body is sent. score is a
     * String here, whereas reportRecord sends it as a float.
     */
    @POST("/course_v2/situation/encourage_record")
    public Observable<NetResult<MedalInfos>> recordEncourage(@Query("cid") String cid,
                                                    @Query("startTime") long startTime,
                                                    @Query("actionId") String actionId,
                                                    @Query("actionType") String actionType,
                                                    @Query("score") String score,
                                                    @Query("pageNum") int pageNum,
                                                    @Query("roundNum") int roundNum,
                                                    @Query("answer") String answer,
                                                    @Query("integrals") int integrals,
                                                    @Query("fbType")  String fbType);

    @GET("/course/app/childrensong/collect")
    public Observable<LoginVerify> collectSong(@Query("action") String action,
                                      @Query("songid") String songid);

    /**
     * The comment text travels in the URL, where Retrofit URL-encodes it.
     */
    @GET("course/app/lesson/feedback")
    public Observable<LoginVerify> submitFeedback(@Query("cid") String cid,
                                         @Query("comment") String comment,
                                         @Query("score") int score);

    /**
     * coursewareType and startTime select the report alongside cid.
     */
    @GET("/course_v2/situation/encourage_report")
    public Observable<NetResult<CourageReport>> fetchEncourageReport(@Query("cid") String cid,
                                                            @Query
                                                            ("coursewareType") String
                                                            coursewareType,
                                                            @Query("startTime") long
                                                                    startTime);

    /**
     * Unlike requestMessageCode, this also sends vcode with the phone and country code.
     */
    @GET("/course_v2/user/login/messageCode")
    public Observable<LoginMessgeCodeResult> requestLoginMessageCode(@Query("phone") String phone,
                                                            @Query("countryCode") String countryCode,
                                                            @Query("vcode") String vcode);


    /**
     * The recording goes in the RequestBody, and answerSoundUrl and answerTime are sent as query
     * keys beside it.
     */
    @POST("course_v2/situation/report_record")
    public Observable<Object> reportRecord(@Query("cid") String cid,
                                  @Query("actionType") String actionType,
                                  @Query("fbType") String fbType,
                                  @Query("score") float score,
                                  @Query("actionId") String actionId,
                                  @Query("startTime") long startTime,
                                  @Query("pageNum") int pageNum,
                                  @Query("roundNum") int roundNum,
                                  @Query("answer") String answer,
                                  @Query("answerTime") long answerTime,
                                  @Query("answerSoundUrl") String answerSoundUrl,
                                  @Body RequestBody file);

    /**
     * Every timing value is a float query key. The keys are sent exactly as annotated, so changing
     * one changes what the server receives, whatever the Java parameter is called.
     */
    @POST("pb/cl.gif")
    public Observable<Object> reportAnswerLog(@Query("actionID") String actionID,
                                     @Query("answer") String answer,
                                     @Query("asr_function") String asr_function,
                                     @Query("cost") float cost,
                                     @Query("courseID") String courseID,
                                     @Query("isASRFinished") String isASRFinished,
                                     @Query("retryTimes") int retryTimes,
                                     @Query("score") String score,
                                     @Query("uigs_productid") String uigs_productid,
                                     @Query("uigs_t") String uigs_t,
                                     @Query("uigs_type") String uigs_type,
                                     @Query("uigs_uuid")  String uigs_uuid,
                                     @Query("wechatCost") float wechatCost,
                                     @Query("starCount") int starCount,
                                     @Query("starSubjectCount") int starSubjectCount,
                                     @Query("yunzhishengCost") float yunzhishengCost,
                                     @Query("wechatSessionID") String wechatSessionID,
                                     @Query("xunfeiCode") int xunfeiCode,
                                     @Query("speechServices") String speechServices,
                                     @Query("networkJudgeCost") float networkJudgeCost,
                                     @Query("requestID")  String requestID,
                                     @Query("first_voice_recevied") float first_voice_recevied,
                                     @Query("ifly_eof") float ifly_eof,
                                     @Query("ifly_complated") float ifly_complated,
                                     @Query("dratavia_call_end") float dratavia_call_end,
                                     @Query("dratavia_completed")  float dratavia_completed,
                                     @Query("judge_begin") float judge_begin,
                                     @Query("judge_completed") float judge_completed,
                                     @Query("judge_net_completed")   float judge_net_completed,
                                     @Query("judge_net_begin") float judge_net_begin,
                                     @Query("wechat_completed") float wechat_completed,
                                     @Query("wechat_call_end") float wechat_call_end,
                                     @Body RequestBody file);

    /**
     * This login uses the key country_code, while the course_v2 user endpoints use countryCode.
     */
    @GET("course/auth/v2/login_phone")
    public Observable<LoginResult> loginByPhone(@Query("phone") String phone,
                                       @Query("vcode") String vcode,
                                       @Query("country_code") String country_code,
                                       @Query("source") String source);

    /**
     * GET counterpart of postMonitor: the same nine query keys, no body, and the reply read as a
     * String.
     */
    @GET("pb_monitor/cl.gif")
    public Observable<String> fetchMonitor(@Query("type") String type,
                                  @Query("time") String time,
                                  @Query("networkType") String networkType,
                                  @Query("from") String from,
                                  @Query("device") String device,
                                  @Query("systemVersion") String systemVersion,
                                  @Query("productID") String productID,
                                  @Query("cid") String cid,
                                  @Query("drataviaID") String drataviaID);

    /**
     * times is sent under the key time. postMonitorDefaults fills most of these keys from the
     * device.
     */
    @POST("pb_monitor/cl.gif")
    public Observable<Object> postMonitor(@Query("type") String type,
                                 @Query("time") String times,
                                 @Query("networkType") String networkType,
                                 @Query("from") String from,
                                 @Query("device") String device,
                                 @Query("systemVersion") String systemVersion,
                                 @Query("productID") String productID,
                                 @Query("cid") String cid,
                                 @Query("drataviaID") String drataviaID,
                                 @Body Object bodyObj);

    @Multipart
    @POST("course/app/upload_image")
    Observable<UploadResult> uploadImage(@Part MultipartBody.Part part);

    /**
     * Although this is a GET, it returns a LoginResult like bindWx.
     */
    @GET("course/app/unbind_wx")
    Observable<LoginResult> unbindWx();

    @GET("/course/goods/goods/discountGood")
    Observable<DiscountGoodsResult> fetchDiscountGood(@Query("goodsId") int goodsId);

    @GET("/course_v2/course/path/unit/lesson")
    Observable<NetResult<LessonPath>> fetchUnitLesson(@Query("level") int level, @Query("unit") int unit);

    @GET("course/auth/template_info")
    Observable<Template> fetchTemplateInfo(@Query("appVersion") String appVersion);

    @GET("/course_v2/user/messageCode")
    Observable<CodeResult> requestMessageCode(@Query("phone") String phone,
                                     @Query("countryCode") String countryCode);

    /**
     * starttime is a String here, while the other lesson calls take it as a long.
     */
    @GET("course/app/lesson/gen_report")
    Observable<NotCare> generateReport(@Query("cid") String cid,
                              @Query("starttime") String starttime,
                              @Query("integrals") int integrals);

    @FormUrlEncoded
    @POST("/course_v2/user/login/pw")
    Observable<LoginPwResult> loginByPassword(@Query("phone") String phone,
                                     @Field("pw") String pw,
                                     @Query("countryCode") String countryCode);

    /**
     * All profile fields, birth included, are sent as strings in the query of a GET.
     */
    @GET("course/app/add_user")
    Observable<NotCare> addUser(@Query("gender") String gender,
                       @Query("photoUrl") String photoUrl,
                       @Query("enName") String enName,
                       @Query("birth") String birth);

    @GET("course/app/v2/gift/list")
    Observable<GiftList> fetchGiftList();

    @GET("course/order/app/openCourse")
    Observable<NetResult<Object>> openCourse(@Query("level") int level);

    /**
     * The access token travels as a query key in the URL.
     */
    @GET("/course_v2/user/login/phoneVerification")
    Observable<LoginMessgeCodeResult> verifyPhone(@Query("access_token") String token);

    @GET("/course_v2/user/messageCode/check")
    Observable<VCodeCheckResult> checkMessageCode(@Query("phone") String phone,
                                         @Query("countryCode") String countryCode,
                                         @Query("vcode") String vcode);

    /**
     * As with loginByPassword, only pw goes in the form body. resetPassword below has the same
     * shape and differs only in path and result type.
     */
    @FormUrlEncoded
    @POST("/course_v2/user/password/set")
    Observable<SetPwResult> setPassword(@Query("phone") String phone,
                               @Query("countryCode") String countryCode,
                               @Query("vcode") String vcode,
                               @Field("pw") String pw);

    @GET("course/app/kid_names/v2")
    Observable<KidName> fetchKidNames();

    @GET("/course_v2/course/path/level/unit")
    Observable<NetResult<LessonUnit>> fetchLevelUnit(@Query("level") int level);

    @GET("/course_v2/course/trial/userTrialLesson")
    Observable<TrialLessonResult> fetchTrialLesson(@Query("info") String info);

    @FormUrlEncoded
    @POST("/course_v2/user/password/reset")
    Observable<ResetPwResult> resetPassword(@Query("phone") String phone,
                                   @Query("countryCode") String countryCode,
                                   @Query("vcode") String vcode,
                                   @Field("pw") String pw);

    /**
     * The favourites come from the collections path here, while getFmFavorList reads them page by
     * page from the songs path.
     */
    @GET("/course/app/childrensong/collections")
    Observable<FmFavorList> fetchFavoriteSongs();

    @GET("/course_v2/course/path/config")
    Observable<NetResult<LessonPathConfig>> fetchPathConfig(@Query("level") int level);

    /**
     * fetchCoursePageConfig parses into the same NewHomeConfig type, but sends no page key.
     */
    @GET("/course_v2/course/index/config/v3")
    Observable<NetResult<NewHomeConfig>> fetchHomeConfig(@Query("page") String page);

    @GET("/course/app/childrensong/list")
    Observable<FmPlayList> fetchSongPlaylist();

    // The older song players (fm/*, com/dratavia/fm): the levels, and a page of one level's songs or of the favourites.
    @GET("/course/app/childrensong/levels")
    Observable<FmLevelList> getFmLevelList();

    /**
     * Both songs calls share one path. This one adds level and parses into FmPlayList, and
     * getFmFavorList parses into FmFavorList.
     */
    @GET("/course/app/childrensong/songs")
    Observable<FmPlayList> getFmPlayList(@Query("start") int start, @Query("num") int num, @Query("type") String type,
                                         @Query("level") int level);

    @GET("/course/app/childrensong/songs")
    Observable<FmFavorList> getFmFavorList(@Query("start") int start, @Query("num") int num, @Query("type") String type);

    @GET("/course_v2/course/path/web")
    Observable<NetResult<PathWeb>> fetchPathWeb(@Query("level") int level);

    @GET("/course/activities/themeLesson")
    Observable<NetResult<SubjectCourse>> fetchThemeLesson(@Query("page") String page);

    /**
     * The keep-alive reply is parsed as a LoginResult.
     */
    @GET("course/app/keep_alive")
    Observable<LoginResult> keepAlive();

    /**
     * certId is sent under the key certificateId as a query parameter of a POST with no body.
     */
    @POST("/course_v2/situation/encourage_ability_confirm")
    Observable<NetResult<Object>> confirmAbility(@Query("certificateId") int certId);

    /**
     * Slashless course_v2 path, so it resolves under the base URL's path like fetchLesson.
     */
    @GET("course_v2/course/path/lesson")
    Observable<NetResult<LessonSchedule>> fetchPathLesson(@Query("cid") String cid);

    @GET("course/order/app/defaultLevel")
    Observable<NetResult<UserLevel>> fetchDefaultLevel();

    @GET("/course_v2/course/gift/finish")
    Observable<NetResult<Object>> finishGift(@Query("cid") String cid);

    @GET("/course_v2/user/country/codes")
    Observable<CountryCodeResult> fetchCountryCodes();

    /**
     * The Java parameter version is sent as levelVersion.
     */
    @GET("/course_v2/course/path/level/v2")
    Observable<NetResult<PathLevel>> fetchPathLevel(@Query("levelVersion") String version);

    @GET("/course_v2/course/index/systemLesson/v2")
    Observable<NetResult<SystemLesson>> fetchSystemLesson();

    /**
     * Parses into LessonLesson, the same type fetchLesson returns.
     */
    @GET("/course/app/minor/readers/lesson")
    Observable<LessonLesson> fetchMinorReadersLesson(@Query("cid") String cid);

    @GET("/course_v2/course/index/pavilion")
    Observable<NetResult<PavilionLesson>> fetchPavilion();

    /**
     * The stage and unit travel together as one string under stageUnit.
     */
    @GET("/course_v2/course/path/saveUnitExamPopup")
    Observable<NetResult<Object>> saveUnitExamPopup(@Query("stageUnit") String stageUnitString);

    @GET("/course_v2/course/index/aboutUs")
    Observable<NetResult<CompanyInfo>> fetchCompanyInfo();

    @GET("/course_v2/course/index/banner")
    Observable<NetResult<ActivityBanner>> fetchBanners();

    @GET("/course_v2/activities/icon")
    Observable<NetResult<BaseLesson>> fetchActivityIcon();

    @GET("/course/app/picbook/coverlist")
    Observable<NetResult<HuibenLesson>> fetchPicbookCovers();

    @GET("/course/app/childrensong/coverlist")
    Observable<NetResult<SongLesson>> fetchSongCovers();

    @GET("/course_v2/course/coursePage/config")
    Observable<NetResult<NewHomeConfig>> fetchCoursePageConfig();

    /**
     * The course-page banner, system lesson, both camps and theme lesson calls all parse into
     * NetResult<LessonGroupInfo>.
     */
    @GET("/course_v2/course/coursePage/banner")
    Observable<NetResult<LessonGroupInfo>> fetchCoursePageBanner();

    @GET("/course_v2/course/coursePage/systemLesson")
    Observable<NetResult<LessonGroupInfo>> fetchCoursePageSystemLesson();

    @GET("/course_v2/course/coursePage/experienceCamp")
    Observable<NetResult<LessonGroupInfo>> fetchExperienceCamp();

    @GET("/course_v2/course/coursePage/specialCamp")
    Observable<NetResult<LessonGroupInfo>> fetchSpecialCamp();

    @GET("/course_v2/course/coursePage/themeLesson")
    Observable<NetResult<LessonGroupInfo>> fetchCoursePageThemeLesson();

    @GET("/course/app/hwstudyActivity/show")
    Observable<NetResult<StudyActivityUrl>> fetchStudyActivityUrl();

    /**
     * Pairs with confirmAbility, which posts a certificate id from this list.
     */
    @GET("/course_v2/situation/encourage_ability")
    Observable<NetResult<AbilityEncourages>> fetchAbilityEncourages();

    @GET("/course_v2/situation/encourage_info")
    Observable<NetResult<EncourageInfo>> fetchEncourageInfo();

    @GET("/course_v2/course/settingPage/setting")
    Observable<NetResult<SettingInfo>> fetchSettingInfo();



}
