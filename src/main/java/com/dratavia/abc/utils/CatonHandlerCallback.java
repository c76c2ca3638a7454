/*
 * Handles the delayed watchdog message that CatonMonitor's frame callback keeps resetting, so it
 * runs only when no frame has reset it within the delay. When it runs, it captures the main
 * thread's current stack and reports it in two ways: as a custom key-value event through
 * StatService, and as a JSON body posted to the monitor API on an io scheduler. Page name and
 * course id come from CatonMonitor's static state. Nothing is reported while a debugger is
 * attached.
 */
package com.dratavia.abc.utils;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dratavia.abc.App;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.api.ApiService;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.tencent.stat.StatService;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import java.util.Properties;

 final class CatonHandlerCallback implements Handler.Callback {

    @Override
    public final boolean handleMessage(Message msg) {

        ExtensionsKt.logIfDebug("上报卡顿6秒", "卡顿检测");
        // While a debugger is attached the message is consumed with no report, so pausing at a
        // breakpoint is not sent as a stall.
        if (!Debug.isDebuggerConnected()) {
            StringBuilder builder = new StringBuilder();
            Looper mainLooper = Looper.getMainLooper();
            Intrinsics.checkExpressionValueIsNotNull(mainLooper, "Looper.getMainLooper()");
            Thread mainThread = mainLooper.getThread();
            Intrinsics.checkExpressionValueIsNotNull(mainThread, "Looper.getMainLooper().thread");
            // The stack is read from the watchdog thread at the moment the message fires, so it
            // shows what the main thread is doing then; each frame becomes one line ending in a
            // newline.
            StackTraceElement[] stackTrace = mainThread.getStackTrace();
            int count = stackTrace.length;

            for(int index = 0; index < count; ++index) {
                StackTraceElement element = stackTrace[index];
                builder.append(element.toString() + "\n");
            }

            App app = App.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(app, "App.getInstance()");
            Context context = app;
            String currentPage;
            // A null page name is sent as default; the same stack text goes into caton_why here
            // and into the JSON body below.
            kotlin.Pair[] pairs = new kotlin.Pair[]{new kotlin.Pair("user_id", AppConfig.getDrataviaId()), new kotlin.Pair("activity_name", (currentPage = CatonMonitor.INSTANCE.getPageName()) == null ? "default" : currentPage), new kotlin.Pair("caton_why", builder.toString())};
            String eventId = "app_caton";
            Properties properties = new Properties();

            for(int index = 0, size = pairs.length; index < size; ++index) {
                kotlin.Pair pair = pairs[index];
                // Properties rejects null keys and values, so every pair must hold two non-null
                // strings at this point.
                properties.setProperty((String)pair.getFirst(), (String)pair.getSecond());
            }

            StatService.trackCustomKVEvent(context, eventId, properties);
            ApiService api = AppConfig.getApi();
            String formatted = ExtensionsKt.formatDate(System.currentTimeMillis());
            String time = formatted != null ? formatted : "";
            String appVersion = AppConfig.getAppVersion();
            String deviceType = AppConfig.isPad() ? "APad" : "Aphone";
            String deviceModel = Build.BRAND + "-" + Build.MODEL;
            String osVersion = String.valueOf(android.os.Build.VERSION.RELEASE);
            String pageType = "course_main";
            String courseId = CatonMonitor.INSTANCE.getCourseId();
            // Mask 1 makes JsonWrapper start from an empty object; the stack text is then stored
            // under the anr key.
            String json = (new JsonWrapper(null, 1, null)).put2("anr", builder.toString()).toJsonString();
            // Both the request and its result handling run on io threads; the response is dropped
            // and errors are only printed, which keeps a failed upload away from RxJava's default
            // error handling.
            ApiService.ApiServiceDefaults.postMonitorDefaults(api, "android_anr" ,time, AppConfig.getNetworkType(), deviceType, deviceModel, osVersion, pageType, courseId, null, json, 256, null).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe((Consumer)CatonHandlerNoOpConsumer.INSTANCE, (Consumer)CatonHandlerErrorConsumer.INSTANCE);
        }
        // Returning true tells the Handler the message is handled, so the Handler's own
        // handleMessage is not called.
        return true;
    }

    public static final CatonHandlerCallback INSTANCE = new CatonHandlerCallback();
}
