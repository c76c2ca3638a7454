/*
 * Splash screen that decides where the app goes next and starts background housekeeping once
 * registration succeeds. When the window gains focus, scheduleStartup takes the time since the
 * application was attached off a minimum delay. It then opens MainActivity, the ordinary login, or
 * the one-click login, based on the stored token, the to-main flag and the pre-login result.
 * onRegisterSuccess fetches the remote template and runs its log-upload instructions, logs device
 * details, resumes downloads, and uploads cached crash and situation records and unsent daily log
 * files. Every Rx subscription joins the activity's disposables.
 */
package com.dratavia.abc.singleactivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import io.reactivex.functions.Predicate;

import com.orhanobut.logger.Logger;
import com.dratavia.abc.App;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.BaseActivity;
import com.dratavia.abc.R;
import com.dratavia.abc.api.ApiService;
import com.dratavia.abc.bean.InstructionInfo;
import com.dratavia.abc.bean.InstructionInfoDetail;
import com.dratavia.abc.bean.Template;
import com.dratavia.abc.extensions.AppExtensionsKt;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.nhome.MainActivity;
import com.dratavia.abc.nlogin.OneClickLoginHelper;
import com.dratavia.abc.utils.CatonMonitor;
import com.dratavia.abc.utils.CosUploader;
import com.dratavia.abc.utils.JsonWrapper;
import com.dratavia.abc.utils.NetworkUtil;
import com.dratavia.abc.utils.SharedPrefs;
import com.dratavia.abc.utils.StorageUtil;
import com.dratavia.archive.core.LogArchive;
import com.dratavia.archive.exception.ArchiveException;
import com.dratavia.libdownload.DownloadManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.qcloud.core.auth.SessionCredentialProvider;
import com.tencent.qcloud.core.http.HttpRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public final class WelcomeActivity extends BaseActivity<com.dratavia.abc.Presenter> {
    private boolean created;
    /**
     * Set by onAfterCreate when the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT;
     * onRegisterSuccess and initViews then return at once.
     */
    private boolean skipStartup;
    /**
     * Raw map from view id to the View that findViewById returned, created on first use by
     * findCachedViewById.
     */
    private HashMap viewCache;

    /**
     * Starts background work with no ordering between the parts: the template fetch, device-info
     * logging, download resume, crash upload, situation replay and daily log upload. Each Rx chain
     * is added to getDisposables.
     */
    @Override
    public void onRegisterSuccess() {
        if (this.skipStartup) {
            return;
        }
        // Fetches the template for "58", the same value reported below as APP_VERSION_CODE. Both
        // subscription and observation use the io scheduler, so instruction handling and log
        // archiving never run on the main thread.
        io.reactivex.disposables.Disposable disposableA = AppConfig.getApi().fetchTemplateInfo("58").subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new io.reactivex.functions.Consumer<Template>() {
            @Override
            public final void accept(Template template) {
                // The template JSON is printed only when the debug flag is on.
                boolean zIsDebug = AppConfig.isDebug();
                String strA = AppConfig.getGson().toJson((Object) template);
                Intrinsics.checkExpressionValueIsNotNull((Object) strA, "gson.toJson(it)");
                ExtensionsKt.printIfEnabled(zIsDebug, strA);
                // A code other than 200 keeps the previously stored template and skips all
                // instructions.
                if (template.getCode() != 200) {
                    return;
                }
                AppConfig.setTemplate(template);
                if (!template.getSpecial_instructions().isEmpty()) {
                    // Each special instruction is a JSON string parsed on its own into
                    // InstructionInfo.
                    for (String instruction : template.getSpecial_instructions()) {
                        InstructionInfo instructionInfo = AppConfig.getGson().fromJson(instruction, InstructionInfo.class);
                        // Only instructions whose type is "uploadLog" are acted on. A failure is
                        // caught per instruction, so the remaining instructions are still handled.
                        if (instructionInfo.getType().hashCode() == 1239077251 && instructionInfo.getType().equals("uploadLog")) {
                            try {
                                WelcomeActivity.uploadLogsForDetail(WelcomeActivity.this, instructionInfo.getDetail(), instructionInfo.getId());
                            } catch (Throwable th) {
                                th.printStackTrace();
                                ExtensionsKt.logError("上传日志发生错误：" + th.getMessage(), "LOGUPLOAD");
                            }
                        }
                    }
                }
            }
        }, LogErrorPrinter.instance);
        Intrinsics.checkExpressionValueIsNotNull(disposableA, "api.templateInfo(\"${Buil…Trace()\n                }");
        // Adding the subscription to the activity's disposables ties it to their disposal.
        com.dratavia.abc.extensions.GiftActivityExt.addTo(disposableA, this.getDisposables());
        // Device and build fields for the PHONE_INFO log; the version, id, build type and debug
        // values are fixed literals here, not read from the build.
        JsonWrapper jsonWrapper = new JsonWrapper().put2("MANUFACTURER", Build.MANUFACTURER).put2("BRAND", Build.BRAND).put2("MODEL", Build.MODEL).put2("DEVICE", Build.DEVICE).put2("RELEASE", Build.VERSION.RELEASE).put2("SDK_INT", Integer.valueOf(Build.VERSION.SDK_INT)).put2("APP_VERSION_NAME", "2.9.7").put2("APP_VERSION_CODE", 58).put2("APPLICATION_ID", "com.dratavia.abc").put2("APP_BUILD_TYPE", "release").put2("APP_DEBUG", false);
        Resources resources = getResources();
        Intrinsics.checkExpressionValueIsNotNull((Object) resources, "resources");
        // Density and pixel width and height come from the current resources' display metrics and
        // are added before the whole object is logged as one JSON string.
        JsonWrapper jsonWrapperPut = jsonWrapper.put2("Phone_density", Float.valueOf(resources.getDisplayMetrics().density));
        Resources resources2 = getResources();
        Intrinsics.checkExpressionValueIsNotNull((Object) resources2, "resources");
        JsonWrapper jsonWrapperPut2 = jsonWrapperPut.put2("Phone_widthPixels", Integer.valueOf(resources2.getDisplayMetrics().widthPixels));
        Resources resources3 = getResources();
        Intrinsics.checkExpressionValueIsNotNull((Object) resources3, "resources");
        ExtensionsKt.logInfo(jsonWrapperPut2.put2("Phone_heightPixels", Integer.valueOf(resources3.getDisplayMetrics().heightPixels)).toJsonString(), "PHONE_INFO");
        // Download work runs only when storage write permission is granted. Without it nothing is
        // resumed or deleted.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            SharedPrefs sharedPrefs = SharedPrefs.INSTANCE;
            // The course ids are stored as a JSON array string. When nothing is stored, Gson
            // yields null, which becomes an empty array so downloadCourse always gets an array.
            String[] downloadCids = AppConfig.getGson().fromJson(SharedPrefs.INSTANCE.getString("download_cids"), String[].class);
            if (downloadCids == null) {
                downloadCids = new String[0];
            }
            // Re-serialised only for the debug log line.
            String downloadCidsJson = AppConfig.getGson().toJson(downloadCids);
            Intrinsics.checkExpressionValueIsNotNull((Object) downloadCidsJson, "gson.toJson(this)");
            Logger.d(String.valueOf(downloadCidsJson));
            DownloadManager instance = DownloadManager.Companion.getInstance();
            String courseDir = StorageUtil.INSTANCE.getCourseDir();
            // A missing course directory is passed as an empty string instead of null.
            if (courseDir == null) {
                courseDir = "";
            }
            instance.downloadCourse(courseDir, downloadCids);
            // The video directory is deleted recursively before downloads resume from the cache
            // and audio directories; nothing is deleted when no video directory is configured.
            String videoDir = StorageUtil.INSTANCE.getVideoDir();
            if (videoDir != null) {
                StorageUtil.INSTANCE.deleteRecursively(videoDir);
            }
            DownloadManager.Companion.getInstance().resumeFromDirs(StorageUtil.INSTANCE.getCacheDir(), StorageUtil.INSTANCE.getAudioDir());
        }
        // The crash reporter's user id is set only when a non-empty id is stored.
        if (AppConfig.getDrataviaId().length() > 0) {
            CrashReport.setUserId(AppConfig.getDrataviaId());
        }
        // Crash pipeline: CrashLogLoader runs on an io thread, and an empty list stops the chain
        // before any request. If the loader returns null, RxJava 2 turns that into a
        // NullPointerException, and CrashRecordClearOnErrorHandler keeps the cache. A successful
        // post clears the cache through CrashRecordClearer, and an HTTP 405 clears it too.
        io.reactivex.disposables.Disposable disposableA2 = io.reactivex.Observable.fromCallable((Callable) CrashLogLoader.instance).subscribeOn(io.reactivex.schedulers.Schedulers.io()).filter((Predicate) NonEmptyCrashListFilter.instance).flatMap(new io.reactivex.functions.Function<List<com.google.gson.JsonObject>, io.reactivex.Observable>() {
            @Override
            public final io.reactivex.Observable apply(List<com.google.gson.JsonObject> it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                ApiService cacheStore = AppConfig.getApi();
                // Request time as a yyyyMMddHHmmss string, or an empty string when formatDate
                // returns null.
                String strFormatDate = ExtensionsKt.formatDate(System.currentTimeMillis(), "yyyyMMddHHmmss");
                if (strFormatDate == null) {
                    strFormatDate = "";
                }
                String networkType = NetworkUtil.INSTANCE.getNetworkType(WelcomeActivity.this);
                // The device type is "APad" for tablets and "Aphone" otherwise.
                String deviceType = AppConfig.isPad() ? "APad" : "Aphone";
                String deviceModel = Build.BRAND + "-" + Build.MODEL;
                String osVersion = String.valueOf(Build.VERSION.RELEASE);
                String courseId = CatonMonitor.INSTANCE.getCourseId();
                // Posts the whole crash list as a single "app_crash" monitor event tagged with
                // page "course_main" and the current course id from CatonMonitor.
                return ApiService.ApiServiceDefaults.postMonitorDefaults(cacheStore, "app_crash", strFormatDate, networkType, deviceType, deviceModel, osVersion, "course_main", courseId, null, it, 256, null);
            }
        }).subscribe(CrashRecordClearer.instance, CrashRecordClearOnErrorHandler.instance);
        Intrinsics.checkExpressionValueIsNotNull(disposableA2, "Observable.fromCallable …crash\")\n                }");
        com.dratavia.abc.extensions.GiftActivityExt.addTo(disposableA2, this.getDisposables());
        // Situation pipeline: SituationListLoader runs on an io thread, and SituationUploader
        // replays each cached entry. A loading failure is dropped by SilentUploadErrorHandler.
        io.reactivex.disposables.Disposable disposableA3 = io.reactivex.Observable.fromCallable((Callable) SituationListLoader.instance).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(SituationUploader.instance, SilentUploadErrorHandler.instance);
        Intrinsics.checkExpressionValueIsNotNull(disposableA3, "Observable.fromCallable …  }) {\n\n                }");
        com.dratavia.abc.extensions.GiftActivityExt.addTo(disposableA3, this.getDisposables());
        // The daily log upload runs only after a plain GET to a fixed external address succeeds;
        // the response body is not used. Any exception thrown inside this consumer goes to
        // SilentLogUploadErrorHandler.
        io.reactivex.disposables.Disposable disposableA4 = NetworkUtil.INSTANCE.get("https://www.baidu.com").subscribe((io.reactivex.functions.Consumer<? super String>) new io.reactivex.functions.Consumer<String>() {
            @Override
            public final void accept(String body) throws MalformedURLException, ParseException {
                SharedPrefs sharedPrefs2 = SharedPrefs.INSTANCE;
                // "xlog_last" holds the last uploaded day as yyyyMMdd. An empty value falls back
                // to a fixed start day.
                String dayName = String.valueOf(SharedPrefs.INSTANCE.getString("xlog_last"));
                if (dayName.length() == 0) {
                    dayName = "20191101";
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                Calendar calendar = Calendar.getInstance();
                Intrinsics.checkExpressionValueIsNotNull((Object) calendar, "last");
                // The stored day parses to midnight of that day. A value that does not parse
                // throws ParseException, which ends this run without uploading.
                calendar.setTime(simpleDateFormat.parse(dayName));
                Calendar yesterday = Calendar.getInstance();
                Intrinsics.checkExpressionValueIsNotNull((Object) yesterday, "yestoday");
                yesterday.setTimeInMillis(System.currentTimeMillis());
                // Yesterday is the last day uploaded.
                yesterday.add(Calendar.DATE, -1);
                // Whole days from the last upload to this time yesterday, rounded down by integer
                // division. Example: last upload day D and now D+3 at 10:00 gives yesterday D+2 at
                // 10:00, a gap of 2 days 10 hours, so days is 2 and the files for D+1 and D+2 are
                // checked.
                long days = (yesterday.getTimeInMillis() - calendar.getTimeInMillis()) / 86400000;
                Logger.d("需要上报日志：" + days);
                if (days > 0) {
                    // Collect the daily xlog files from the day after the last upload up to yesterday
                    ArrayList<File> arrayList = new ArrayList<>();
                    // Each pass advances the calendar one day before building the file name, so
                    // the first file checked is the day after the last upload. When the loop ends,
                    // dayName holds the last day checked, which is yesterday. Missing files are
                    // skipped.
                    if (1 <= days) {
                        long day = 1;
                        while (true) {
                            calendar.add(Calendar.DATE, 1);
                            dayName = simpleDateFormat.format(calendar.getTime());
                            Intrinsics.checkExpressionValueIsNotNull((Object) dayName, "name");
                            File file = new File(StorageUtil.INSTANCE.getLogDir(), "DrataviaAbc_" + dayName + ".xlog");
                            if (file.exists()) {
                                arrayList.add(file);
                            }
                            if (day == days) {
                                break;
                            }
                            day += 1;
                        }
                    }
                    // Temporary storage credentials are fetched with a GET from the API base URL's
                    // "course/live/get_secret" path, using NetworkUtil's query string.
                    URL url = new URL(com.dratavia.abc.api.ApiClient.baseUrl() + "course/live/get_secret?" + NetworkUtil.INSTANCE.buildQueryString());
                    CosXmlServiceConfig cosXmlServiceConfigBuilder = new CosXmlServiceConfig.Builder().setAppidAndRegion("YOUR_APP_ID", "ap-beijing").setDebuggable(true).builder();
                    SessionCredentialProvider credentialProvider = new SessionCredentialProvider(new HttpRequest.Builder().url(url).method("GET").build());
                    CosXmlService cosXmlService = new CosXmlService(WelcomeActivity.this, cosXmlServiceConfigBuilder, credentialProvider);
                    TransferManager transferManager = new TransferManager(cosXmlService, new TransferConfig.Builder().build());
                    // One timestamp is shared by every object key in this run.
                    String strFormatDate = ExtensionsKt.formatDate(System.currentTimeMillis(), "yyyyMMddHHmmss");
                    for (File file : arrayList) {
                        // The object key is "app_daily/$" followed by the timestamp, user id,
                        // device type and file name, separated by literal '$' characters.
                        StringBuilder sb = new StringBuilder();
                        sb.append("app_daily/$");
                        sb.append(strFormatDate);
                        sb.append('$');
                        sb.append(AppConfig.getDrataviaId());
                        sb.append('$');
                        sb.append(AppConfig.isPad() ? "APad" : "APhone");
                        sb.append('$');
                        sb.append(file.getName());
                        transferManager.upload("course-xlog-YOUR_APP_ID", String.valueOf(sb.toString()), file.getAbsolutePath(), null);
                    }
                    // Written even when no file existed, so days without log files are not checked
                    // again.
                    sharedPrefs2.putString("xlog_last", dayName);
                }
            }
        }, SilentLogUploadErrorHandler.instance);
        Intrinsics.checkExpressionValueIsNotNull(disposableA4, "NetUtil.simpleNet(\"https…            })\n        {}");
        com.dratavia.abc.extensions.GiftActivityExt.addTo(disposableA4, this.getDisposables());
    }

    /**
     * Subscribes the activity to the login-banner close broadcast that dispatchIntent reacts to.
     */
    @Override
    public String[] getBroadcastActions() {
        return new String[]{"com.dratavia.abc.loginbanner.close"};
    }

    @Override
    public void dispatchIntent(Intent intent) {
        super.dispatchIntent(intent);
        // A null intent or null action compares unequal and is ignored; the matching action
        // finishes the splash.
        if (Intrinsics.areEqual((Object) (intent != null ? intent.getAction() : null), (Object) "com.dratavia.abc.loginbanner.close")) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.created = true;
    }

    /**
     * Static bridge so the anonymous template consumer can call the private uploadLogFiles; its
     * exceptions propagate to the caller's catch.
     */
    public static final void uploadLogsForDetail(WelcomeActivity welcomeActivity, InstructionInfoDetail instructionInfoDetail, long id) throws ArchiveException, MalformedURLException, ParseException {
        welcomeActivity.uploadLogFiles(instructionInfoDetail, id);
    }

    /**
     * Static bridge to the private dispatchLogin, used from the timer and pre-login callbacks.
     */
    public static final void loginOrJump(WelcomeActivity welcomeActivity, boolean oAuth) {
        welcomeActivity.dispatchLogin(oAuth);
    }

    /**
     * Gaining focus schedules startup with a 2000 ms minimum delay, and losing focus finishes the
     * splash.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.d("onWindowFocusChanged hasFocus = " + hasFocus, new Object[0]);
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            scheduleStartup(2000L);
        } else {
            finish();
        }
    }

    /**
     * Takes the time since the application was attached off the delay, but only when that time
     * does not exceed it. Example: attached 500 ms ago with delay 2000 gives a wait of 1500 ms.
     * Attached 2500 ms ago keeps the full 2000 ms, and so does a missing attach time read as 0.
     */
    private final void scheduleStartup(long delay) {
        long attachTime = SharedPrefs.INSTANCE.getLong("application_attach_time", 0L);
        long elapsed = System.currentTimeMillis() - attachTime;
        // Time already spent since the application was attached counts towards the delay
        if (elapsed <= delay) {
            delay -= elapsed;
        }
        Logger.d("diffTime = " + elapsed + ",delayTime = " + delay, new Object[0]);
        final long preLoginStart = System.currentTimeMillis();
        // With a token, the splash always goes to MainActivity after the delay. When one-click
        // login is available, the device is not a tablet and the flag is not yet set, a pre-login
        // also runs, and it only updates App.oneClickEnabled.
        if (AppConfig.hasToken()) {
            scheduleJumpToMain(delay);
            if (AppExtensionsKt.isOneClickLoginAvailable(this) && !AppConfig.isPad() && !App.oneClickEnabled) {
                new OneClickLoginHelper(this).preLogin(true, LoginFlagSetter.instance);
                return;
            }
            return;
        }
        // When the to-main flag is set and there is no token, MainActivity opens at once with no
        // delay.
        if (!AppConfig.getToMain()) {
            if (AppExtensionsKt.isOneClickLoginAvailable(this) && !AppConfig.isPad()) {
                final long remainingDelay = delay;
                // A flag already set by an earlier pre-login skips a new pre-login and goes to
                // one-click login after the delay.
                if (App.oneClickEnabled) {
                    scheduleJumpOrLogin(remainingDelay, true);
                    return;
                } else {
                    // Compares the pre-login's own duration with the remaining delay. Example:
                    // remaining 1500 ms and pre-login 400 ms waits 1100 ms more before one-click
                    // login, while a 1800 ms pre-login opens it at once. A code other than 7000
                    // opens the ordinary login after the full remaining delay, which the pre-login
                    // time does not shorten.
                    final class PreLoginCallback extends Lambda<Unit> implements Function2<Integer, String, Unit> {
                        PreLoginCallback() {
                            super(2);
                        }

                        @Override
                        public Unit invoke(Integer num, String str) {
                            invoke(num.intValue(), str);
                            return Unit.INSTANCE;
                        }

                        public final void invoke(int code, String content) {
                            Intrinsics.checkParameterIsNotNull(content, "content");
                            long preLoginTime = System.currentTimeMillis() - preLoginStart;
                            Logger.d("time = " + preLoginTime, new Object[0]);
                            App.oneClickEnabled = code == 7000;
                            if (App.oneClickEnabled) {
                                if (preLoginTime > remainingDelay) {
                                    WelcomeActivity.loginOrJump(WelcomeActivity.this, true);
                                } else {
                                    WelcomeActivity.delayedJumpToMain(WelcomeActivity.this, remainingDelay - preLoginTime, true);
                                }
                            } else {
                                WelcomeActivity.delayedJumpToMain(WelcomeActivity.this, remainingDelay, false);
                            }
                            Logger.d("极光登录 --》 code = " + code + ",content = " + content, new Object[0]);
                        }
                    }
                    new OneClickLoginHelper(this).preLogin(true, new PreLoginCallback());
                    return;
                }
            }
            // Reached when one-click login is unavailable or the device is a tablet; opens the
            // ordinary login after the delay.
            scheduleJumpOrLogin(delay, false);
            return;
        }
        navigateToMain();
    }

    /**
     * Waits on a timer, then calls loginOrJump on the main thread. A timer error also calls
     * loginOrJump, so both paths leave the splash.
     */
    private final void scheduleJumpOrLogin(long delay, final boolean oAuth) {
        io.reactivex.disposables.Disposable disposableA = io.reactivex.Observable.timer(delay, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Long>() {
            @Override
            public final void accept(Long l) {
                WelcomeActivity.loginOrJump(WelcomeActivity.this, oAuth);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
                th.printStackTrace();
                WelcomeActivity.loginOrJump(WelcomeActivity.this, oAuth);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(disposableA, "Observable.timer(delay, …(oAuth)\n                }");
        com.dratavia.abc.extensions.GiftActivityExt.addTo(disposableA, this.getDisposables());
    }

    /**
     * Same timer pattern as scheduleJumpOrLogin, but both the success and error paths open
     * MainActivity.
     */
    private final void scheduleJumpToMain(long delay) {
        io.reactivex.disposables.Disposable disposableA = io.reactivex.Observable.timer(delay, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Long>() {
            @Override
            public final void accept(Long l) {
                WelcomeActivity.jumpToMain(WelcomeActivity.this);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
                th.printStackTrace();
                WelcomeActivity.jumpToMain(WelcomeActivity.this);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(disposableA, "Observable.timer(delay, …oMain()\n                }");
        com.dratavia.abc.extensions.GiftActivityExt.addTo(disposableA, this.getDisposables());
    }

    /**
     * Static bridge to the private navigateToMain for the timer callbacks.
     */
    public static final void jumpToMain(WelcomeActivity welcomeActivity) {
        welcomeActivity.navigateToMain();
    }

    /**
     * Static bridge to scheduleJumpOrLogin, used by the pre-login callback.
     */
    public static final void delayedJumpToMain(WelcomeActivity welcomeActivity, long delay, boolean oAuth) {
        welcomeActivity.scheduleJumpOrLogin(delay, oAuth);
    }

    /**
     * Stores the app name, logs the display metrics, may refresh the session, and in debug builds
     * shows device capabilities. A brought-to-front start skips all of it.
     */
    @Override
    public void initViews() {
        if (this.skipStartup) {
            return;
        }
        String string = getString(R.string.app_name);
        Intrinsics.checkExpressionValueIsNotNull((Object) string, "getString(R.string.app_name)");
        AppConfig.setAppName(string);
        com.google.gson.Gson gson = AppConfig.getGson();
        Resources resources = getResources();
        Intrinsics.checkExpressionValueIsNotNull((Object) resources, "resources");
        Logger.d(gson.toJson(resources.getDisplayMetrics()));
        // Refresh the login session at most once every 7 days
        if (AppConfig.getDrataviaId().length() > 0
                && AppConfig.getToken().length() > 0
                && System.currentTimeMillis() - SharedPrefs.INSTANCE.getLong("keeplive", 0L) > 604800000) {
            io.reactivex.disposables.Disposable disposableA = AppConfig.getApi().keepAlive().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(KeepAliveSuccessHandler.instance, KeepAliveErrorHandler.instance);
            Intrinsics.checkExpressionValueIsNotNull(disposableA, "api.keepAlive().subscrib…                        }");
            com.dratavia.abc.extensions.GiftActivityExt.addTo(disposableA, getDisposables());
        }
        if (AppConfig.isDebug()) {
            // Debug-only text showing the camera, front camera, microphone and channel values.
            TextView textView = (TextView) findCachedViewById(R.id.welcome_tv);
            Intrinsics.checkExpressionValueIsNotNull((Object) textView, "welcome_tv");
            textView.setText("设备摄像头状态" + AppExtensionsKt.hasCamera(this) + " 前置：" + getPackageManager().hasSystemFeature("android.hardware.camera.front") + " mic:" + getPackageManager().hasSystemFeature("android.hardware.microphone") + " channel:" + AppConfig.getChannel());
        }
    }

    /**
     * With oAuth, opens the OAuth login and then starts the new login with the boolean the
     * callback receives. Without it, the new login starts with false.
     */
    private final void dispatchLogin(boolean oAuth) {
        if (oAuth) {
            final class OAuthLoginCallback extends Lambda<Unit> implements Function2<Boolean, Integer, Unit> {
                OAuthLoginCallback() {
                    super(2);
                }

                @Override
                public Unit invoke(Boolean bool, Integer num) {
                    invoke(bool.booleanValue(), num.intValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(boolean z, int i) {
                    WelcomeActivity.this.startNewLogin(z, 0);
                }
            }
            BaseActivity.toOAuthLogin$default(this, false, 0, new OAuthLoginCallback(), false, 10, null);
        } else {
            startNewLogin(false, 0);
        }
    }

    /**
     * Collects the daily log files for the instruction's range, archives them into one file in the
     * log directory and uploads that archive with the instruction id. The calendar starts one day
     * before startDay because the loop adds a day first. For example, days 3 checks startDay,
     * startDay+1 and startDay+2. A days value of 0 or less, or no existing files, prints "error"
     * and uploads nothing. A startDay that does not parse throws ParseException.
     */
    private final void uploadLogFiles(InstructionInfoDetail info, long id) throws ArchiveException, MalformedURLException, ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = simpleDateFormat.parse(info.getStartDay());
        Calendar calendar = Calendar.getInstance();
        Intrinsics.checkExpressionValueIsNotNull((Object) calendar, "c");
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -1);
        ArrayList<File> arrayList = new ArrayList<>();
        int days = info.getDays();
        for (int i = 0; i < days; i++) {
            calendar.add(Calendar.DATE, 1);
            String strFormat = simpleDateFormat.format(calendar.getTime());
            File file = new File(StorageUtil.INSTANCE.getLogDir(), "DrataviaAbc_" + strFormat + ".xlog");
            if (file.exists()) {
                arrayList.add(file);
            }
            String absolutePath = file.getAbsolutePath();
            System.out.println((Object) absolutePath);
        }
        if (!arrayList.isEmpty()) {
            File archiveFile = new File(StorageUtil.INSTANCE.getLogDir(), info.getLogName());
            // The archive name comes from the instruction. If its canonical path is not under the
            // log directory, nothing is archived or uploaded.
            if (!isInsideDir(new File(StorageUtil.INSTANCE.getLogDir(), "."), archiveFile)) {
                System.out.println((Object) "error");
                return;
            }
            new LogArchive(archiveFile).addFiles(arrayList);
            System.out.println((Object) "success");
            CosUploader.instance.uploadLog(this, archiveFile, id);
            return;
        }
        System.out.println((Object) "error");
    }

    /**
     * Compares canonical paths with a trailing separator added to the base, so /x/logs/a.zip
     * passes while /x/logs2/a.zip fails, and so does a name whose ".." segments resolve outside.
     * An IOException while resolving a path counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Back presses are ignored on the splash screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The splash screen uses no presenter.
     */
    @Override
    public com.dratavia.abc.Presenter createPresenter() {
        return null;
    }

    /**
     * A non-empty session key opens MainActivity straight away. Otherwise, a brought-to-front
     * start sets skipStartup and either schedules startup with a 1000 ms minimum, when the key is
     * an empty string, or finishes the activity, when the key is null.
     */
    @Override
    public void onAfterCreate() {
        if (!android.text.TextUtils.isEmpty((CharSequence) AppConfig.getSessionKey())) {
            navigateToMain();
            finish();
            return;
        }
        Intent intent = getIntent();
        Intrinsics.checkExpressionValueIsNotNull((Object) intent, "intent");
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            this.skipStartup = true;
            if (AppConfig.getSessionKey() != null) {
                scheduleStartup(1000L);
            } else {
                finish();
            }
        }
    }

    /**
     * Opens MainActivity and finishes the splash, so it is removed from the back stack.
     */
    private final void navigateToMain() {
        startActivity(new Intent((Context) this, (Class<?>) MainActivity.class));
        finish();
    }

    /**
     * Lazily creates the cache and stores each lookup. A null result is stored too, but the next
     * call looks it up again, because get returns null in both cases.
     */
    @Override
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
