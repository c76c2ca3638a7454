/*
 * Watches for stalls on the thread that calls start and holds the shared state the stall report
 * reads. Each Choreographer frame removes and re-sends a delayed message 0 on a private
 * HandlerThread. If no frame arrives for 6000 ms, the message reaches CatonHandlerCallback, which
 * captures the main thread's stack and uploads it. The frame callback also derives an fps value
 * from the gap between consecutive frames. All state is static and reached through INSTANCE: start
 * must run on a thread that has a Looper before anything is watched, and stop cancels the pending
 * message and the frame callback.
 */
package com.dratavia.abc.utils;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Choreographer;

import com.dratavia.abc.App;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.api.ApiService;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.tencent.stat.StatService;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Properties;

/**
 * ANR监测。
 *
 */
public final class CatonMonitor {


    public static final CatonMonitor INSTANCE = new CatonMonitor();


    private CatonMonitor() {

    }

    /**
     * Handler bound to the watchdog thread; null until the first start, so doFrame and stop do
     * nothing with it before then.
     */
    private static Handler handler;

    /**
     * Page name set by callers and read by the stall report, which sends default when it is null.
     */
    private static String pageName;

    /**
     * Last frame rate from the frame callback; stays 0 until two frames have been seen.
     */
    private static int fps;


    public final void setPageName(String name) {

        pageName = name;
    }

    public final void setFps(int value) {

        fps = value;
    }

    public final int getFps() {

        return fps;
    }

    /**
     * Each call quits the previous HandlerThread, starts a new one, replaces handler and reposts
     * the frame callback.
     */
    public final void start() {

        // Removing message 0 before quitting keeps the old thread from delivering a stale stall
        // report once its replacement exists.
        Handler previous = handler;
        if (previous != null) {
            previous.removeMessages(0);
            previous.getLooper().quit();
        }
        // Removed first so that a restart does not leave the callback posted twice.
        Choreographer.getInstance().removeFrameCallback(frameCallback);
        HandlerThread thread = new HandlerThread("com.example.caton");
        thread.start();
        // HandlerThread.getLooper blocks until the new thread has prepared its looper; messages
        // sent to this handler go to CatonHandlerCallback on that thread.
        handler = new Handler(thread.getLooper(), CatonHandlerCallback.INSTANCE);
        // Choreographer.getInstance is per thread, so the frames watched belong to the thread
        // calling start, and that thread must have a Looper.
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }


    private static final long timeoutMillis = (long)6000 * 6L;

    private static final int threshold = 6;

    private static HashMap<String, StackTraceElement[]> stackTraceCache = new HashMap<>();

    /**
     * Builds the same stall report as CatonHandlerCallback but subscribes with CatonNoOpConsumer
     * and CatonErrorConsumer; it runs only when something executes this Runnable.
     */
    private static final Runnable anrCheckTask  = new Runnable() {
        public final void run() {

            ExtensionsKt.logIfDebug("上报卡顿6秒", "卡顿检测");
            if (!Debug.isDebuggerConnected()) {
                StringBuilder builder = new StringBuilder();
                Looper mainLooper = Looper.getMainLooper();
                Intrinsics.checkExpressionValueIsNotNull(mainLooper, "Looper.getMainLooper()");
                Thread mainThread = mainLooper.getThread();
                Intrinsics.checkExpressionValueIsNotNull(mainThread, "Looper.getMainLooper().thread");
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
                kotlin.Pair[] pairs = new kotlin.Pair[]{new kotlin.Pair("user_id", AppConfig.getDrataviaId()), new kotlin.Pair("activity_name", (currentPage = CatonMonitor.INSTANCE.getPageName()) == null ? "default" : currentPage), new kotlin.Pair("caton_why", builder.toString())};
                String eventId = "app_caton";
                Properties properties = new Properties();

                for(int index = 0, size = pairs.length; index < size; ++index) {
                    kotlin.Pair pair = pairs[index];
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
                String json = (new JsonWrapper(null, 1, null)).put2("anr", builder.toString()).toJsonString();
                // Errors from this upload are printed by CatonErrorConsumer instead of reaching
                // RxJava's default error handling.
                ApiService.ApiServiceDefaults.postMonitorDefaults(api, "android_anr" ,time, AppConfig.getNetworkType(), deviceType, deviceModel, osVersion, pageType, courseId, null, json, 256, null).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe((Consumer)CatonNoOpConsumer.INSTANCE, (Consumer)CatonErrorConsumer.INSTANCE);
            }
        }
    };

    /**
     * Runs once per frame on the thread that called start and re-posts itself, so it keeps running
     * until stop or the next start removes it.
     */
    private static final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        // Timestamp of the previous frame in nanoseconds; 0 means no frame has been seen yet, so
        // the first frame sets no fps.
        private long lastFrameTime;

        public void doFrame(long frameTimeNanos) {

            // 每一帧重置延时消息：6 秒内没有新帧则由 CatonHandlerCallback 上报卡顿
            Handler current = handler;
            if (current != null) {
                // Removing before sending keeps at most one watchdog message pending, so only the
                // latest frame's deadline counts.
                current.removeMessages(0);
            }

            Handler next = handler;
            if (next != null) {
                next.sendEmptyMessageDelayed(0, 6000L);
            }

            if (this.lastFrameTime != 0L) {
                long elapsed = frameTimeNanos - this.lastFrameTime;
                // The nanosecond gap becomes milliseconds, then frames per second: a 20,000,000 ns
                // gap is 20 ms, and 1000 / 20 gives 50. A zero gap gives Infinity, which the int
                // cast turns into Integer.MAX_VALUE.
                int frameRate = (int) (1000 / ((float) elapsed / 1000000.0F));
                CatonMonitor.INSTANCE.setFps(frameRate);
            }

            this.lastFrameTime = frameTimeNanos;
            // A Choreographer frame callback runs once per post, so it must post itself again to
            // see the next frame.
            Choreographer.getInstance().postFrameCallback((Choreographer.FrameCallback) this);
        }
    };


    public final String getPageName() {
        return pageName;
    }

    public final void stop() {
        // Cancels the pending stall report and frame updates; the handler thread keeps running
        // until the next start quits it, and fps keeps its last value.
        Handler current = handler;
        if (current != null) {
            current.removeMessages(0);
        }

        Choreographer.getInstance().removeFrameCallback(frameCallback);
    }


    /**
     * Course id sent with each stall report; it starts empty, and because the setter rejects null
     * it is never null.
     */
    private static String courseId = "";

    private static String extraInfo = "";

    private static String reportTag = "";

    public final void setCourseId(String value) {

        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        courseId = value;
    }

    public final String getCourseId() {

        return courseId;
    }

    public final void setExtraInfo(String value) {

        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        extraInfo = value;
    }

    public final String getExtraInfo() {

        return extraInfo;
    }

    public final void setReportTag(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        reportTag = value;
    }

    public final String getReportTag() {
        return reportTag;
    }
}
