package com.dratavia.abc.api;

import android.os.Build;

import c.a.k;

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

import f.c.f_2;
import f.c.l;
import f.c.o;
import f.c.q;
import f.c.t;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface ApiService {


    final class ApiServiceDefaults {


        @f_2(a = "course/app/lesson/finish")
        public static k finishLessonDefaults(ApiService me, String cid, int stars, long starttime, String version, int integrals, int useReplay,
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

        @f_2(a = "course/app/lesson/situation2")
        public static k sendSituation2Defaults(ApiService me, String cid, int stars, long beginTime, String device, int isFinished, int score,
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
                if (($mask & 4096) != 0) {
                    auth_record1 = AppConfig.isAuthRecord() ? 1 : 0;
                } else {
                    auth_record1 = auth_record;
                }
                return me.sendSituation2(cid, stars, beginTime, device, isFinished, score,
                                         duration, action, systemVersion, starttime, useReplay1, lastPage, auth_record1);
            }
        }



        @o(a = "pb_monitor/cl.gif")
        public static k postMonitorDefaults(
                ApiService me, String type, String times, String networkType, String from, String device, String systemVersion,
                String productID, String cid, String drataviaID, Object bodyObj, int mask, Object params) {

            if (params != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: pbRoomMonitor");
            } else {
                String times1;
                if ((mask & 2) != 0) {
                    times1 = ExtensionsKt.formatDate$default(System.currentTimeMillis(), null, 1, null);
                    if (times1 == null) {
                        times1 = "";
                    }
                } else {
                    times1 = times;
                }
                return me.postMonitor(type, times1, (mask & 4) != 0 ? AppConfig.getNetworkType() : networkType,
                        (mask & 8) != 0 ? (AppConfig.isPad() ? "APad" : "Aphone") : from,
                        (mask & 16) != 0 ? ((Build.BRAND + '-' + Build.MODEL))
                                              : device,
                        (mask & 32) != 0 ? String.valueOf(Build.VERSION.RELEASE) : systemVersion, productID,cid, (mask & 256) != 0 ? AppConfig.getDrataviaId() : drataviaID, bodyObj);
            }
        }

        @f_2(a = "/course_v2/activities/activate")
        public static k activateAdDefaults(ApiService me, String openudid, int type, String imei, String androidid, int mask, Object params) {
            String imei1;
            if (params != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: activateAd");
            } else {
                String openudid1;
                if ((mask & 1) != 0) {
                    openudid1 = AppConfig.getOpenUdid();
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

    @f_2(a = "/course_v2/course/path/unitExamPopup")
    public k<NetResult<UnitTestInfo>> fetchUnitTestInfo();

    @f_2(a = "course/app/v3/user")
    public k<User> fetchUser();

    @f_2(a = "course/app/pause_button")
    public k<PauseButtonResult> fetchPauseButton(@t(a = "value") int version);

    @f_2(a = "course/app/v2/saveGift")
    public k<GiftFinish> saveGift(@t(a = "level") int level,
                                  @t(a = "unit") int unit);

    @f_2(a = "/course_v2/activities/welcomeGift/v2")
    public k<NetResult<WelcomeGift>> fetchWelcomeGift(@t(a = "maiden") int maiden,
                                                      @t(a = "source") String source,
                                                      @t(a = "isExist") int isExist);

    @f_2(a = "course/auth/instruction_finished")
    public k<NetResult<Object>> markInstructionFinished(@t(a = "instructionID") long instructionID);

    @f_2(a = "/course_v2/activities/deviceCheck")
    public k<Object> checkDevice(@t(a = "beginTime") long beginTime,
                                 @t(a = "speedCdn") float speedCnd,
                                 @t(a = "speedCos") float speedCos,
                                 @t(a = "audioPlay") int audioPlay,
                                 @t(a = "micCapture") int micCapture,
                                 @t(a = "camCapture") int camCapture,
                                 @t(a = "repType") int repType);

    @o(a = "course/app/bind_wx")
    public k<LoginResult> bindWx(@f.c.a_2 Object param);

    @o(a = "/course_v2/user/login/wx")
    public k<LoginWxResult> loginWx(@f.c.a_2 Object param,
                                    @t(a = "code") String wxAuthCode);

    @o(a = "/course_v2/user/phone/check")
    public k<CheckResult> checkPhone(@f.c.a_2 Object param,
                                     @t(a = "phone") String phone,
                                     @t(a = "countryCode") String countryCode,
                                     @t(a = "channel") int channel,
                                     @t(a = "code") String wxAuthCode);

    @o(a = "/course_v2/user/reg/third")
    public k<RegThirdResult> registerThird(@f.c.a_2 Object param,
                                           @t(a = "code") String code,
                                           @t(a = "phone") String phone,
                                           @t(a = "countryCode") String countryCode,
                                           @t(a = "channel") int channel,
                                           @t(a = "vcode") String vcode);

    @f_2(a = "course_v2/course/lesson/lesson")
    public k<LessonLesson> fetchLesson(@t(a = "cid") String cid);

    @f_2(a = "course/app/v2/lesson/video/list")
    public k<LessonVideos> fetchLessonVideos(@t(a = "cid") String cid,
                                             @t(a = "length") int length);


    @f_2(a = "course/app/lesson/finish")
    public k<Object> finishLesson(@t(a = "cid") String cid,
                                  @t(a = "stars") int stars,
                                  @t(a = "starttime") long starttime,
                                  @t(a = "version") String version,
                                  @t(a = "integrals") int integrals,
                                  @t(a = "useReplay") int useReplay);

    @f_2(a = "course/app/lesson/situation2")
    public k<Object> sendSituation2(@t(a = "cid") String cid,
                                    @t(a = "stars") int stars,
                                    @t(a = "beginTime") long beginTime,
                                    @t(a = "device") String device,
                                    @t(a = "isFinished") int isFinished,
                                    @t(a = "score") int score,
                                    @t(a = "duration") int duration,
                                    @t(a = "action") String action,
                                    @t(a = "systemVersion") String systemVersion,
                                    @t(a = "starttime") long starttime,
                                    @t(a = "useReplay") int useReplay,
                                    @t(a = "lastPage") int lastPage,
                                    @t(a = "auth_record ") int auth_record);

    @f_2(a = "/course_v2/activities/activate")
    public k<NetResult<Object>> activateDevice(@t(a = "openudid") String openudid,
                                               @t(a = "type") int type,
                                               @t(a = "imei") String imei,
                                               @t(a = "androidid") String androidid);

    @f_2(a = "course/app/lesson/start")
    public k<LoginVerify> startLesson(@t(a = "cid") String cid,
                                      @t(a = "starttime") long starttime);

    @f_2(a = "/course_v2/situation/encourage_init")
    public k<NetResult<MedalInfos>> initEncourage(@t(a = "cid") String cid,
                                                  @t(a = "startTime") long startTime,
                                                  @t(a = "lastPage") int lastPage);

    @o(a = "/course_v2/situation/encourage_record")
    public k<NetResult<MedalInfos>> recordEncourage(@t(a = "cid") String cid,
                                                    @t(a = "startTime") long startTime,
                                                    @t(a = "actionId") String actionId,
                                                    @t(a = "actionType") String actionType,
                                                    @t(a = "score") String score,
                                                    @t(a = "pageNum") int pageNum,
                                                    @t(a = "roundNum") int roundNum,
                                                    @t(a = "answer") String answer,
                                                    @t(a = "integrals") int integrals,
                                                    @t(a = "fbType")  String fbType);

    @f_2(a = "/course/app/childrensong/collect")
    public k<LoginVerify> collectSong(@t(a = "action") String action,
                                      @t(a = "songid") String songid);

    @f_2(a = "course/app/lesson/feedback")
    public k<LoginVerify> submitFeedback(@t(a = "cid") String cid,
                                         @t(a = "comment") String comment,
                                         @t(a = "score") int score);

    @f_2(a = "/course_v2/situation/encourage_report")
    public k<NetResult<CourageReport>> fetchEncourageReport(@t(a = "cid") String cid,
                                                            @t
                                                            (a = "coursewareType") String
                                                            coursewareType,
                                                            @t(a = "startTime") long
                                                                    startTime);

    @f_2(a = "/course_v2/user/login/messageCode")
    public k<LoginMessgeCodeResult> requestLoginMessageCode(@t(a = "phone") String phone,
                                                            @t(a = "countryCode") String countryCode,
                                                            @t(a = "vcode") String vcode);


    @o(a = "course_v2/situation/report_record")
    public k<Object> reportRecord(@t(a = "cid") String cid,
                                  @t(a = "actionType") String actionType,
                                  @t(a = "fbType") String fbType,
                                  @t(a = "score") float score,
                                  @t(a = "actionId") String actionId,
                                  @t(a = "startTime") long startTime,
                                  @t(a = "pageNum") int pageNum,
                                  @t(a = "roundNum") int roundNum,
                                  @t(a = "answer") String answer,
                                  @t(a = "answerTime") long answerTime,
                                  @t(a = "answerSoundUrl") String answerSoundUrl,
                                  @f.c.a_2 RequestBody file);

    @o(a = "pb/cl.gif")
    public k<Object> reportAnswerLog(@t(a = "actionID") String actionID,
                                     @t(a = "answer") String answer,
                                     @t(a = "asr_function") String asr_function,
                                     @t(a = "cost") float cost,
                                     @t(a = "courseID") String courseID,
                                     @t(a = "isASRFinished") String isASRFinished,
                                     @t(a = "retryTimes") int retryTimes,
                                     @t(a = "score") String score,
                                     @t(a = "uigs_productid") String uigs_productid,
                                     @t(a = "uigs_t") String uigs_t,
                                     @t(a = "uigs_type") String uigs_type,
                                     @t(a = "uigs_uuid")  String uigs_uuid,
                                     @t(a = "wechatCost") float wechatCost,
                                     @t(a = "starCount") int starCount,
                                     @t(a = "starSubjectCount") int starSubjectCount,
                                     @t(a = "yunzhishengCost") float yunzhishengCost,
                                     @t(a = "wechatSessionID") String wechatSessionID,
                                     @t(a = "xunfeiCode") int xunfeiCode,
                                     @t(a = "speechServices") String speechServices,
                                     @t(a = "networkJudgeCost") float networkJudgeCost,
                                     @t(a = "requestID")  String requestID,
                                     @t(a = "first_voice_recevied") float first_voice_recevied,
                                     @t(a = "ifly_eof") float ifly_eof,
                                     @t(a = "ifly_complated") float ifly_complated,
                                     @t(a = "dratavia_call_end") float dratavia_call_end,
                                     @t(a = "dratavia_completed")  float dratavia_completed,
                                     @t(a = "judge_begin") float judge_begin,
                                     @t(a = "judge_completed") float judge_completed,
                                     @t(a = "judge_net_completed")   float judge_net_completed,
                                     @t(a = "judge_net_begin") float judge_net_begin,
                                     @t(a = "wechat_completed") float wechat_completed,
                                     @t(a = "wechat_call_end") float wechat_call_end,
                                     @f.c.a_2 RequestBody file);

    @f_2(a = "course/auth/v2/login_phone")
    public k<LoginResult> loginByPhone(@t(a = "phone") String phone,
                                       @t(a = "vcode") String vcode,
                                       @t(a = "country_code") String country_code,
                                       @t(a = "source") String source);

    @f_2(a = "pb_monitor/cl.gif")
    public k<String> fetchMonitor(@t(a = "type") String type,
                                  @t(a = "time") String time,
                                  @t(a = "networkType") String networkType,
                                  @t(a = "from") String from,
                                  @t(a = "device") String device,
                                  @t(a = "systemVersion") String systemVersion,
                                  @t(a = "productID") String productID,
                                  @t(a = "cid") String cid,
                                  @t(a = "drataviaID") String drataviaID);

    @o(a = "pb_monitor/cl.gif")
    public k<Object> postMonitor(@t(a = "type") String type,
                                 @t(a = "time") String times,
                                 @t(a = "networkType") String networkType,
                                 @t(a = "from") String from,
                                 @t(a = "device") String device,
                                 @t(a = "systemVersion") String systemVersion,
                                 @t(a = "productID") String productID,
                                 @t(a = "cid") String cid,
                                 @t(a = "drataviaID") String drataviaID,
                                 @f.c.a_2 Object bodyObj);

    @l
    @o(a = "course/app/upload_image")
    k<UploadResult> uploadImage(@q MultipartBody.Part part);

    @f_2(a = "course/app/unbind_wx")
    k<LoginResult> unbindWx();

    @f_2(a = "/course/goods/goods/discountGood")
    k<DiscountGoodsResult> fetchDiscountGood(@t(a = "goodsId") int goodsId);

    @f_2(a = "/course_v2/course/path/unit/lesson")
    k<NetResult<LessonPath>> fetchUnitLesson(@t(a = "level") int level, @t(a = "unit") int unit);

    @f_2(a = "course/auth/template_info")
    k<Template> fetchTemplateInfo(@t(a = "appVersion") String appVersion);

    @f_2(a = "/course_v2/user/messageCode")
    k<CodeResult> requestMessageCode(@t(a = "phone") String phone,
                                     @t(a = "countryCode") String countryCode);

    @f_2(a = "course/app/lesson/gen_report")
    k<NotCare> generateReport(@t(a = "cid") String cid,
                              @t(a = "starttime") String starttime,
                              @t(a = "integrals") int integrals);

    @f_2(a = "/course_v2/user/login/pw")
    k<LoginPwResult> loginByPassword(@t(a = "phone") String phone,
                                     @t(a = "pw") String pw,
                                     @t(a = "countryCode") String countryCode);

    @f_2(a = "course/app/add_user")
    k<NotCare> addUser(@t(a = "gender") String gender,
                       @t(a = "photoUrl") String photoUrl,
                       @t(a = "enName") String enName,
                       @t(a = "birth") String birth);

    @f_2(a = "course/app/v2/gift/list")
    k<GiftList> fetchGiftList();

    @f_2(a = "course/order/app/openCourse")
    k<NetResult<Object>> openCourse(@t(a = "level") int level);

    @f_2(a = "/course_v2/user/login/phoneVerification")
    k<LoginMessgeCodeResult> verifyPhone(@t(a = "access_token") String token);

    @f_2(a = "/course_v2/user/messageCode/check")
    k<VCodeCheckResult> checkMessageCode(@t(a = "phone") String phone,
                                         @t(a = "countryCode") String countryCode,
                                         @t(a = "vcode") String vcode);

    @f_2(a = "/course_v2/user/password/set")
    k<SetPwResult> setPassword(@t(a = "phone") String phone,
                               @t(a = "countryCode") String countryCode,
                               @t(a = "vcode") String vcode,
                               @t(a = "pw") String pw);

    @f_2(a = "course/app/kid_names/v2")
    k<KidName> fetchKidNames();

    @f_2(a = "/course_v2/course/path/level/unit")
    k<NetResult<LessonUnit>> fetchLevelUnit(@t(a = "level") int level);

    @f_2(a = "/course_v2/course/trial/userTrialLesson")
    k<TrialLessonResult> fetchTrialLesson(@t(a = "info") String info);

    @f_2(a = "/course_v2/user/password/reset")
    k<ResetPwResult> resetPassword(@t(a = "phone") String phone,
                                   @t(a = "countryCode") String countryCode,
                                   @t(a = "vcode") String vcode,
                                   @t(a = "pw") String pw);

    @f_2(a = "/course/app/childrensong/collections")
    k<FmFavorList> fetchFavoriteSongs();

    @f_2(a = "/course_v2/course/path/config")
    k<NetResult<LessonPathConfig>> fetchPathConfig(@t(a = "level") int level);

    @f_2(a = "/course_v2/course/index/config/v3")
    k<NetResult<NewHomeConfig>> fetchHomeConfig(@t(a = "page") String page);

    @f_2(a = "/course/app/childrensong/list")
    k<FmPlayList> fetchSongPlaylist();

    @f_2(a = "/course_v2/course/path/web")
    k<NetResult<PathWeb>> fetchPathWeb(@t(a = "level") int level);

    @f_2(a = "/course/activities/themeLesson")
    k<NetResult<SubjectCourse>> fetchThemeLesson(@t(a = "page") String page);

    @f_2(a = "course/app/keep_alive")
    k<LoginResult> keepAlive();

    @o(a = "/course_v2/situation/encourage_ability_confirm")
    k<NetResult<Object>> confirmAbility(@t(a = "certificateId") int certId);

    @f_2(a = "course_v2/course/path/lesson")
    k<NetResult<LessonSchedule>> fetchPathLesson(@t(a = "cid") String cid);

    @f_2(a = "course/order/app/defaultLevel")
    k<NetResult<UserLevel>> fetchDefaultLevel();

    @f_2(a = "/course_v2/course/gift/finish")
    k<NetResult<Object>> finishGift(@t(a = "cid") String cid);

    @f_2(a = "/course_v2/user/country/codes")
    k<CountryCodeResult> fetchCountryCodes();

    @f_2(a = "/course_v2/course/path/level/v2")
    k<NetResult<PathLevel>> fetchPathLevel(@t(a = "levelVersion") String version);

    @f_2(a = "/course_v2/course/index/systemLesson/v2")
    k<NetResult<SystemLesson>> fetchSystemLesson();

    @f_2(a = "/course/app/minor/readers/lesson")
    k<LessonLesson> fetchMinorReadersLesson(@t(a = "cid") String cid);

    @f_2(a = "/course_v2/course/index/pavilion")
    k<NetResult<PavilionLesson>> fetchPavilion();

    @f_2(a = "/course_v2/course/path/saveUnitExamPopup")
    k<NetResult<Object>> saveUnitExamPopup(@t(a = "stageUnit") String stageUnitString);

    @f_2(a = "/course_v2/course/index/aboutUs")
    k<NetResult<CompanyInfo>> fetchCompanyInfo();

    @f_2(a = "/course_v2/course/index/banner")
    k<NetResult<ActivityBanner>> fetchBanners();

    @f_2(a = "/course_v2/activities/icon")
    k<NetResult<BaseLesson>> fetchActivityIcon();

    @f_2(a = "/course/app/picbook/coverlist")
    k<NetResult<HuibenLesson>> fetchPicbookCovers();

    @f_2(a = "/course/app/childrensong/coverlist")
    k<NetResult<SongLesson>> fetchSongCovers();

    @f_2(a = "/course_v2/course/coursePage/config")
    k<NetResult<NewHomeConfig>> fetchCoursePageConfig();

    @f_2(a = "/course_v2/course/coursePage/banner")
    k<NetResult<LessonGroupInfo>> fetchCoursePageBanner();

    @f_2(a = "/course_v2/course/coursePage/systemLesson")
    k<NetResult<LessonGroupInfo>> fetchCoursePageSystemLesson();

    @f_2(a = "/course_v2/course/coursePage/experienceCamp")
    k<NetResult<LessonGroupInfo>> fetchExperienceCamp();

    @f_2(a = "/course_v2/course/coursePage/specialCamp")
    k<NetResult<LessonGroupInfo>> fetchSpecialCamp();

    @f_2(a = "/course_v2/course/coursePage/themeLesson")
    k<NetResult<LessonGroupInfo>> fetchCoursePageThemeLesson();

    @f_2(a = "/course/app/hwstudyActivity/show")
    k<NetResult<StudyActivityUrl>> fetchStudyActivityUrl();

    @f_2(a = "/course_v2/situation/encourage_ability")
    k<NetResult<AbilityEncourages>> fetchAbilityEncourages();

    @f_2(a = "/course_v2/situation/encourage_info")
    k<NetResult<EncourageInfo>> fetchEncourageInfo();

    @f_2(a = "/course_v2/course/settingPage/setting")
    k<NetResult<SettingInfo>> fetchSettingInfo();



}
