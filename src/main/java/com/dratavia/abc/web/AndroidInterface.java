/*
 * Exposes native app features to the H5 page loaded in a WebView. Page script calls these
 * @JavascriptInterface methods on a WebView background thread. Most of them post a Runnable to a
 * main-looper Handler, so the work reaches the JsBridgeCallbacks host on the UI thread, and that
 * work is skipped when the host is null. Results go back to the page through evaluateJs, which
 * calls a named JS function such as getGrapesUrlResult, sendClientResult or appPlayRecordCallback,
 * so the page has to define the function before it calls the matching method. getAppHasWeixin,
 * getIsOppoPay and handleOppoPay answer at once through their return value, and the stop methods
 * post shared singleton Runnables from the sibling classes.
 */
package com.dratavia.abc.web;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.orhanobut.logger.Logger;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.NetSecret;
import com.dratavia.abc.audio.IjkAudioPlayer;
import com.dratavia.abc.audio.XunSpeechManager;
import com.dratavia.abc.bean.User;
import com.dratavia.libdownload.DownloadManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * android与js交互接口
 *
 */
public final class AndroidInterface {
    /**
     * The host that carries out the page's requests. It may be null, so every posted task reads it
     * through getActivity and checks it before use.
     */
    @Nullable
    private final JsBridgeCallbacks activity;

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread the page
     * called on. Every bridge method here shares it, and so do the playback callbacks inside
     * appPlayRecord.
     */
    @NotNull
    private final Handler handler;

    @Nullable
    public final JsBridgeCallbacks getActivity() {
        return this.activity;
    }

    @NotNull
    public final Handler getHandler() {
        return this.handler;
    }

    /**
     * Can be built on any thread, because the Handler takes the main looper explicitly rather than
     * the looper of the calling thread.
     */
    public AndroidInterface(@Nullable JsBridgeCallbacks jsBridgeCallbacks) {
        this.activity = jsBridgeCallbacks;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Forwards the recognition value to the host's onAsrInfo on the UI thread.
     */
    @JavascriptInterface
    public final void pingbackASRInfo(final float value) {
        Logger.d("pingbackASRInfo:" + value);
        this.handler.post(new Runnable() {
            public final void run() {
                try {
                    JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                    String wxSessionId = null;
                    String uigsToken = activity != null ? activity.getUigsToken() : null;
                    JsBridgeCallbacks sessionCallbacks = AndroidInterface.this.getActivity();
                    if (sessionCallbacks != null) {
                        wxSessionId = sessionCallbacks.getWxSessionId();
                    }
                    new JSONObject().put("wx_sesson_id", wxSessionId).put("uigs_t", uigsToken);
                    JsBridgeCallbacks asrCallbacks = AndroidInterface.this.getActivity();
                    if (asrCallbacks != null) {
                        asrCallbacks.onAsrInfo(value);
                    }
                } catch (Throwable th) {
                    // Any Throwable raised inside the task is rethrown unchecked from run(), so it
                    // propagates out of the main looper's dispatch and is not swallowed.
                    throw sneakyThrow(th);
                }
            }

            // Rethrows checked exceptions from run() without declaring them
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // The cast to T is erased at runtime, so the original Throwable object is thrown
                // unchanged even though run() declares no checked exceptions.
                throw (T) thrown;
            }
        });
    }

    @JavascriptInterface
    public final void playVideo(@NotNull final String url) {
        // checkParameterIsNotNull throws on a null argument. A page that passes null therefore
        // gets an exception on the bridge thread, and nothing is posted. The same check guards
        // every String parameter in this class.
        Intrinsics.checkParameterIsNotNull(url, "url");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.playVideo(url);
                }
            }
        });
    }

    /**
     * Asks the host to close the H5 page. No result is sent back to the script.
     */
    @JavascriptInterface
    public final void closeH5FromApp() {
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.closeH5();
                }
            }
        });
    }

    /**
     * Adds identity, timestamp, signature and device details to the page's JSON, then hands the
     * whole object back to the page through getGrapesUrlResult. Parsing and the puts run on the
     * calling thread, so malformed params throw JSONException to the caller and nothing is posted.
     */
    @JavascriptInterface
    public final void sendGrapes(@NotNull String params) throws JSONException {
        Intrinsics.checkParameterIsNotNull(params, "params");
        Logger.d(String.valueOf(params));
        // Keys sent by the page are kept, unless they match a key put below; JSONObject.put
        // overwrites those.
        JSONObject jsonObject = new JSONObject(params);
        jsonObject.put("putaoid", AppConfig.getDrataviaId());
        // Whole seconds, using integer division; for example, 12,345 ms becomes 12. The same value
        // goes into ts and into the signed string, so the two always agree.
        long currentTimeMillis = System.currentTimeMillis() / ((long) 1000);
        jsonObject.put("ts", currentTimeMillis);
        jsonObject.put("uuid", AppConfig.getDeviceId());
        jsonObject.put("appVersion", "2.9.7");
        jsonObject.put("token", AppConfig.getToken());
        // The sign input is the device id, then the id, then the seconds value, joined with no
        // separator. Changing this order or any of the parts changes the sign value.
        StringBuilder sb = new StringBuilder();
        sb.append(AppConfig.getDeviceId());
        sb.append(AppConfig.getDrataviaId());
        sb.append(currentTimeMillis);
        // The joined string is passed to the native routine, and its return value is stored as
        // sign.
        jsonObject.put("sign", NetSecret.INSTANCE.stringFromJNI(sb.toString()));
        jsonObject.put("from", AppConfig.platformName());
        // Only the first element of the pair returned by readMemInfo is sent.
        jsonObject.put("systemMemory", com.dratavia.abc.utils.SystemMonitor.INSTANCE.readMemInfo().getFirst());
        jsonObject.put("systemVersion", Build.VERSION.SDK_INT);
        // device and NDevice both get the same BRAND-MODEL text; for example, brand A and model B
        // give "A-B".
        StringBuilder device = new StringBuilder();
        device.append(Build.BRAND);
        device.append("-");
        device.append(Build.MODEL);
        jsonObject.put("device", device.toString());
        StringBuilder nDevice = new StringBuilder();
        nDevice.append(Build.BRAND);
        nDevice.append("-");
        nDevice.append(Build.MODEL);
        jsonObject.put("NDevice", nDevice.toString());
        String grapesJson = jsonObject.toString();
        Intrinsics.checkExpressionValueIsNotNull(grapesJson, "JSONObject(params).apply\u2026L}\")\n        }.toString()");
        // The reply is evaluated on the main looper, as is every evaluateJs call in this class.
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    StringBuilder sb = new StringBuilder();
                    // The JSON is spliced in as a literal object argument, for example
                    // getGrapesUrlResult({"k":1,"ts":12,...}).
                    sb.append("getGrapesUrlResult(");
                    sb.append(grapesJson);
                    sb.append(")");
                    activity.evaluateJs(sb.toString());
                }
            }
        });
    }

    @JavascriptInterface
    public final void appAudioPlay(@NotNull final String params) {
        Intrinsics.checkParameterIsNotNull(params, "params");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.playAudio(params);
                }
            }
        });
    }

    @JavascriptInterface
    public final void appPicbookAudioPlay(@NotNull final String params) {
        Intrinsics.checkParameterIsNotNull(params, "params");
        this.handler.post(new Runnable() {
            public final void run() {
                StringBuilder sb = new StringBuilder();
                sb.append("appPicbookAudioPlay播放音频：");
                sb.append(params);
                Logger.d(sb.toString());
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.playPicbookAudio(params);
                }
            }
        });
    }

    @JavascriptInterface
    public final void startRecording() {
        this.handler.post(new Runnable() {
            public final void run() {
                Logger.d("startRecording");
            }
        });
    }

    /**
     * Plays back the speech manager's audio file after a 500 ms delay and reports progress and
     * completion to the page. Both reports are posted back to the main looper before evaluateJs is
     * called.
     */
    @JavascriptInterface
    public final void appPlayRecord() {
        this.handler.postDelayed(new Runnable() {
            public final void run() {
                Logger.d("绘本 开始播放录音");
                // The file path is read when the delayed task runs, not when the page calls. The
                // true flag and the two adapters are passed in order as playFile's remaining
                // arguments.
                IjkAudioPlayer.Companion.getInstance().playFile(new File(XunSpeechManager.companion.getInstance().getAudioFilePath()), true, (Function0) new PlayCompleteLambda(), (Function1) new ProgressLambda());
            }

            // A Kotlin Function0 adapter: invoke() runs the completion handler and returns Unit,
            // which a Kotlin caller of a () -> Unit expects.
            final class PlayCompleteLambda extends Lambda implements Function0 {
                public Object invoke() {
                    onPlayComplete();
                    return Unit.INSTANCE;
                }

                public final void onPlayComplete() {
                    Logger.d("停止播放录音");
                    // Completion is reported as appPlayRecordCallback() with no arguments, posted
                    // through the shared handler.
                    AndroidInterface.this.getHandler().post(new Runnable() {
                        public final void run() {
                            JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                            if (activity != null) {
                                activity.evaluateJs("appPlayRecordCallback()");
                             }
                        }
                    });
                }

                PlayCompleteLambda() {
                    // An arity of 0 matches Function0.
                    super(0);
                }
            }

            // A Function1 adapter. The argument arrives boxed and is unboxed through Number, so
            // any numeric box works, and a non-Number throws ClassCastException.
            final class ProgressLambda extends Lambda implements Function1 {
                public Object invoke(Object progress) {
                    onProgress(((Number) progress).floatValue());
                    return Unit.INSTANCE;
                }

                public final void onProgress(final float progress) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("appPlayRecord:");
                    sb.append(progress);
                    Logger.d(sb.toString());
                    AndroidInterface.this.getHandler().post(new Runnable() {
                        public final void run() {
                            JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                            if (activity != null) {
                                StringBuilder sb = new StringBuilder();
                                // Progress is sent as a quoted string first argument with an empty
                                // second one; for example, 0.5 gives
                                // appStartPlayAudioCallback("0.5","").
                                sb.append("appStartPlayAudioCallback(\"");
                                sb.append(progress);
                                sb.append("\",\"\")");
                                activity.evaluateJs(sb.toString());
                            }
                        }
                    });
                }

                ProgressLambda() {
                    // An arity of 1 matches Function1.
                    super(1);
                }
            }
        }, 500);
    }

    /** The page's speech round (answers, speech services, streamType, VAD_eos as JSON): results come back in sendResult(...). */
    @JavascriptInterface
    public final void asr_startRecording(@NotNull final String params) {
        Intrinsics.checkParameterIsNotNull(params, "params");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    // The params string goes to the host unparsed; the host starts the recognition
                    // round.
                    activity.startSpeechRecognition(params);
                }
            }
        });
    }

    @JavascriptInterface
    public final void stopRecording() {
        // Posts the shared NoOpRunnable, so the call only adds an empty task to the main looper
        // queue.
        this.handler.post(NoOpRunnable.INSTANCE);
    }

    @JavascriptInterface
    public final void startIFlyRecording(@NotNull final String params) {
        Intrinsics.checkParameterIsNotNull(params, "params");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.startIFlyRecording(params);
                }
            }
        });
    }

    @JavascriptInterface
    public final void stopIFlyRecording() {
        Logger.d("绘本：stopIFlyRecording");
        // Posts the shared StopRecordingRunnable, which cancels the XunSpeechManager singleton on
        // the UI thread.
        this.handler.post(StopRecordingRunnable.INSTANCE);
    }

    @JavascriptInterface
    public final void gotoLesson() {
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.gotoLesson();
                }
            }
        });
    }

    @JavascriptInterface
    public final void reload(@NotNull final String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.reloadPage(url);
                }
            }
        });
    }

    @JavascriptInterface
    public final void appAudioStop(@NotNull final String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        StringBuilder sb = new StringBuilder();
        sb.append("绘本：appAudioStop ");
        sb.append(url);
        Logger.d(sb.toString());
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.audioStop(url);
                }
            }
        });
    }

    @JavascriptInterface
    public final void appAudioPause(@NotNull final String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        StringBuilder sb = new StringBuilder();
        sb.append("绘本：appAudioPause ");
        sb.append(url);
        Logger.d(sb.toString());
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.audioPause(url);
                }
            }
        });
    }

    @JavascriptInterface
    public final void appAudioGoOnPlay(@NotNull final String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        StringBuilder sb = new StringBuilder();
        sb.append("绘本：appAudioGoOnPlay ");
        sb.append(url);
        Logger.d(sb.toString());
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.audioGoOnPlay(url);
                }
            }
        });
    }

    @JavascriptInterface
    public final void startPicbookRecording(@NotNull final String params) {
        Intrinsics.checkParameterIsNotNull(params, "p");
        StringBuilder sb = new StringBuilder();
        sb.append("绘本：startPicbookRecording ");
        sb.append(params);
        Logger.d(sb.toString());
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.startPicbookRecording(params);
                }
            }
        });
    }

    @JavascriptInterface
    public final void stopPicbookRecording() {
        // Posts StopPicbookRecordingRunnable, which logs and cancels the same XunSpeechManager
        // singleton that stopIFlyRecording cancels.
        this.handler.post(StopPicbookRecordingRunnable.INSTANCE);
    }

    @JavascriptInterface
    public final void appStopRecord() {
        // Stops the IjkAudioPlayer singleton, the same player that appPlayRecord starts.
        this.handler.post(AppStopRecordRunnable.INSTANCE);
    }

    @JavascriptInterface
    public final void weChatShare(@NotNull final String shareParams) {
        Intrinsics.checkParameterIsNotNull(shareParams, "o");
        StringBuilder sb = new StringBuilder();
        sb.append("绘本：weChatShare");
        sb.append(shareParams);
        Logger.d(sb.toString());
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.weChatShare(shareParams);
                }
            }
        });
    }

    /**
     * Opens a lesson page with flags (false, true). callReplayPage uses the reverse pair (true,
     * false), so the two flags are what tell a main lesson from a replay to the host.
     */
    @JavascriptInterface
    public final void sendMainLessonUrl(@NotNull String json) {
        Intrinsics.checkParameterIsNotNull(json, "json");
        StringBuilder sb = new StringBuilder();
        sb.append("绘本：sendMainLessonUrl:");
        sb.append('\n');
        sb.append(json);
        Logger.d(sb.toString());
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.openLessonPage(json, false, true);
                }
            }
        });
    }

    /**
     * Logs the url, then opens it as a replay through openLessonPage(url, true, false).
     */
    @JavascriptInterface
    public final void callReplayPage(@NotNull final String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Logger.d(String.valueOf(url));
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.openLessonPage(url, true, false);
                }
            }
        });
    }

    @JavascriptInterface
    public final void wxPay(@NotNull final String params) {
        Intrinsics.checkParameterIsNotNull(params, "params");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.wxPay(params);
                }
            }
        });
    }

    @JavascriptInterface
    public final void padPaySuccess() {
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.onPadPaySuccess();
                }
            }
        });
    }

    @JavascriptInterface
    public final void openWechat(@NotNull final String message) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.openWechat(message);
                }
            }
        });
    }

    @JavascriptInterface
    public final void hiddenBackButton() {
        Logger.d("hiddenBackButton");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.hideBackButton();
                }
            }
        });
    }

    @JavascriptInterface
    public final void showBackButton() {
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.showBackButton();
                }
            }
        });
    }

    /**
     * Prints to standard output directly on the bridge thread, without posting to the handler.
     */
    @JavascriptInterface
    public final void log() {
        System.out.println("-===================被调用啦=================-");
    }

    @JavascriptInterface
    public final void appLoadingStart() {
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.showLoading();
                }
            }
        });
    }

    @JavascriptInterface
    public final void appLoadingEnd() {
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.hideLoading();
                }
            }
        });
    }

    /**
     * Answers on the bridge thread with 1 only when a WX API object exists and reports the app as
     * installed. It returns 0 otherwise, including when getWxApi returns null.
     */
    @JavascriptInterface
    public final int getAppHasWeixin() {
        IWXAPI wxApi = AppConfig.getWxApi();
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            return 0;
        }
        return 1;
    }

    @JavascriptInterface
    public final void bookingSuccess() {
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.onBookingSuccess();
                }
            }
        });
    }

    @JavascriptInterface
    public final void getCidFromApp() {
        Logger.d("getCidFromApp");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.getCid();
                }
            }
        });
    }

    @JavascriptInterface
    public final void openNewWebviewPage(@NotNull final String data) {
        Intrinsics.checkParameterIsNotNull(data, "data");

    this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.openNewWebviewPage(data);
                }
            }
        });
    }

    @JavascriptInterface
    public final void saveImageToPhotosAlbum(@NotNull final String data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.saveImageToPhotosAlbum(data);
                }
            }
        });
    }

    /**
     * Serialises the current user with the shared Gson and splices it in as the argument. With no
     * user, userJson stays null and string concatenation produces sendClientResult(null).
     */
    @JavascriptInterface
    public final void getUserInfo() {
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    User user = AppConfig.getUser();
                    String userJson;
                    if (user != null) {
                        userJson = AppConfig.getGson().toJson(user);
                        Intrinsics.checkExpressionValueIsNotNull(userJson, "gson.toJson(this)");
                    } else {
                        userJson = null;
                    }
                    activity.evaluateJs("sendClientResult(" + userJson + ')');
                }
            }
        });
    }

    /**
     * The version is a fixed literal, the same as appVersion in sendGrapes, so the two change
     * together.
     */
    @JavascriptInterface
    public final void getAppVersion() {
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.evaluateJs("sendAppVersion('2.9.7')");
                }
            }
        });
    }

    /**
     * All four values are posted to the host's loginWithPhone.
     */
    @JavascriptInterface
    public final void toLogin(@NotNull final String phone, @NotNull final String code, @NotNull final String country, @NotNull final String source) {
        Intrinsics.checkParameterIsNotNull(phone, "phone");
        Intrinsics.checkParameterIsNotNull(code, "code");
        Intrinsics.checkParameterIsNotNull(country, "country");
        Intrinsics.checkParameterIsNotNull(source, "source");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    // An empty source falls back to the configured channel. For example, "" uses
                    // AppConfig.getChannel(), while "abc" is passed on unchanged.
                    final String channel = ((CharSequence) source).length() == 0 ? AppConfig.getChannel() : source;
                    activity.loginWithPhone(phone, code, country, channel);
                }
            }
        });
    }

    @JavascriptInterface
    public final void appLogin() {
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.appLogin();
                }
            }
        });
    }

    @JavascriptInterface
    public final void pickUp(@NotNull final String params) {
        Intrinsics.checkParameterIsNotNull(params, "params");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.pickUp(params);
                }
            }
        });
    }

    @JavascriptInterface
    public final void oppoPay(@NotNull final String params) {
        Intrinsics.checkParameterIsNotNull(params, "params");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.oppoPay(params);
                }
            }
        });
    }

    /**
     * Always answers 1, on the calling thread.
     */
    @JavascriptInterface
    public final int getIsOppoPay() {
        return 1;
    }

    @JavascriptInterface
    public final void gotoCourseDetail(@NotNull final String params) {
        Intrinsics.checkParameterIsNotNull(params, "params");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.gotoCourseDetail(params);
                }
            }
        });
    }

    @JavascriptInterface
    public final void downloadCourseVideo(@NotNull final String params) {
        Intrinsics.checkParameterIsNotNull(params, "params");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.downloadCourseVideo(params);
                }
            }
        });
    }

    /**
     * The status is 1 only when the first element of the cid's download progress equals exactly
     * 1.0F; for example, 0.99F gives 0. The lookup runs on the main looper, and the status is sent
     * quoted, as in sendVideoDownloadStatus('1').
     */
    @JavascriptInterface
    public final void getVideoDownloadStatus(@NotNull final String cid) {
        Intrinsics.checkParameterIsNotNull(cid, "cid");
        this.handler.post(new Runnable() {
            public final void run() {
                int status = DownloadManager.getInstance().getProgress(cid).getFirst().floatValue() == 1.0F ? 1 : 0;
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.evaluateJs("sendVideoDownloadStatus('" + status + "')");
                }
           }
        });
    }

    /**
     * Asks the host for its font paths and sends them as a Gson JSON array, for example
     * sendFontPaths(["a","b"]). A null list gives sendFontPaths(null).
     */
    @JavascriptInterface
    public final void getFontPaths() {
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    List<String> fontPaths = AndroidInterface.this.getActivity().getFontPaths();
                    String fontPathsJson;
                    if (fontPaths != null) {
                        fontPathsJson = AppConfig.getGson().toJson(fontPaths);
                        Intrinsics.checkExpressionValueIsNotNull(fontPathsJson, "gson.toJson(this)");
                    } else {
                        fontPathsJson = null;
                    }
                    activity.evaluateJs("sendFontPaths(" + fontPathsJson + ')');
                 }
            }
        });
    }

    @JavascriptInterface
    public final void setKeepScreenOn(@NotNull final String type) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    boolean keepOn = false;
                    // Only the exact string "0" turns keep-screen-on off. Any other value,
                    // including "" or "false", turns it on.
                    if (!Intrinsics.areEqual(type, "0")) {
                        keepOn = true;
                    }
                    activity.setKeepScreenOn(keepOn);
                }
            }
        });
    }

    @JavascriptInterface
    public final void navigationToNativePage(@NotNull final String pageType) {
        Intrinsics.checkParameterIsNotNull(pageType, "pageType");
        this.handler.post(new Runnable() {
            public final void run() {
                Logger.d("navigationToNativePage", new Object[0]);
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.navigateToNativePage(pageType);
                }
            }
        });
    }

    /**
     * Always answers 1, on the calling thread, like getIsOppoPay.
     */
    @JavascriptInterface
    public final int handleOppoPay() {
        return 1;
    }
}
