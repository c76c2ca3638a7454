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
    @Nullable
    private final JsBridgeCallbacks activity;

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

    public AndroidInterface(@Nullable JsBridgeCallbacks jsBridgeCallbacks) {
        this.activity = jsBridgeCallbacks;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @JavascriptInterface
    public final void pingbackASRInfo(final float f) {
        Logger.d("pingbackASRInfo:" + f);
        this.handler.post(new Runnable() {
            public final void run() {
                try {
                    JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                    String str = null;
                    String uigsToken = activity != null ? activity.getUigsToken() : null;
                    JsBridgeCallbacks activity2 = AndroidInterface.this.getActivity();
                    if (activity2 != null) {
                        str = activity2.getWxSessionId();
                    }
                    new JSONObject().put("wx_sesson_id", str).put("uigs_t", uigsToken);
                    JsBridgeCallbacks activity3 = AndroidInterface.this.getActivity();
                    if (activity3 != null) {
                        activity3.onAsrInfo(f);
                    }
                } catch (Throwable th) {
                    throw sneakyThrow(th);
                }
            }

            // Rethrows checked exceptions from run() without declaring them
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }

    @JavascriptInterface
    public final void playVideo(@NotNull final String str) {
        Intrinsics.checkParameterIsNotNull(str, "url");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.playVideo(str);
                }
            }
        });
    }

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

    @JavascriptInterface
    public final void sendGrapes(@NotNull String str) throws JSONException {
        Intrinsics.checkParameterIsNotNull(str, "params");
        Logger.d(String.valueOf(str));
        JSONObject jSONObject = new JSONObject(str);
        JSONObject jsonObject = jSONObject;
        jsonObject.put("putaoid", AppConfig.getDrataviaId());
        long currentTimeMillis = System.currentTimeMillis() / ((long) 1000);
        jsonObject.put("ts", currentTimeMillis);
        jsonObject.put("uuid", AppConfig.getDeviceId());
        jsonObject.put("appVersion", "2.9.7");
        jsonObject.put("token", AppConfig.getToken());
        StringBuilder sb = new StringBuilder();
        sb.append(AppConfig.getDeviceId());
        sb.append(AppConfig.getDrataviaId());
        sb.append(currentTimeMillis);
        jsonObject.put("sign", NetSecret.INSTANCE.stringFromJNI(sb.toString()));
        jsonObject.put("from", AppConfig.platformName());
        jsonObject.put("systemMemory", com.dratavia.abc.utils.SystemMonitor.INSTANCE.readMemInfo().getFirst());
        jsonObject.put("systemVersion", Build.VERSION.SDK_INT);
        StringBuilder sb2 = new StringBuilder();
        sb2.append(Build.BRAND);
        sb2.append("-");
        sb2.append(Build.MODEL);
        jsonObject.put("device", sb2.toString());
        StringBuilder sb3 = new StringBuilder();
        sb3.append(Build.BRAND);
        sb3.append("-");
        sb3.append(Build.MODEL);
        jsonObject.put("NDevice", sb3.toString());
        String jSONObject2 = jSONObject.toString();
        Intrinsics.checkExpressionValueIsNotNull(jSONObject2, "JSONObject(params).apply\u2026L}\")\n        }.toString()");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("getGrapesUrlResult(");
                    sb.append(jSONObject2);
                    sb.append(")");
                    activity.evaluateJs(sb.toString());
                }
            }
        });
    }

    @JavascriptInterface
    public final void appAudioPlay(@NotNull final String str) {
        Intrinsics.checkParameterIsNotNull(str, "params");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.playAudio(str);
                }
            }
        });
    }

    @JavascriptInterface
    public final void appPicbookAudioPlay(@NotNull final String str) {
        Intrinsics.checkParameterIsNotNull(str, "params");
        this.handler.post(new Runnable() {
            public final void run() {
                StringBuilder sb = new StringBuilder();
                sb.append("appPicbookAudioPlay播放音频：");
                sb.append(str);
                Logger.d(sb.toString());
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.playPicbookAudio(str);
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

    @JavascriptInterface
    public final void appPlayRecord() {
        this.handler.postDelayed(new Runnable() {
            public final void run() {
                Logger.d("绘本 开始播放录音");
                IjkAudioPlayer.Companion.getInstance().playFile(new File(XunSpeechManager.companion.getInstance().getAudioFilePath()), true, (Function0) new PlayCompleteLambda(), (Function1) new ProgressLambda());
            }

            final class PlayCompleteLambda extends Lambda implements Function0 {
                public Object invoke() {
                    onPlayComplete();
                    return Unit.INSTANCE;
                }

                public final void onPlayComplete() {
                    Logger.d("停止播放录音");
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
                    super(0);
                }
            }

            final class ProgressLambda extends Lambda implements Function1 {
                public Object invoke(Object obj) {
                    onProgress(((Number) obj).floatValue());
                    return Unit.INSTANCE;
                }

                public final void onProgress(final float f) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("appPlayRecord:");
                    sb.append(f);
                    Logger.d(sb.toString());
                    AndroidInterface.this.getHandler().post(new Runnable() {
                        public final void run() {
                            JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                            if (activity != null) {
                                StringBuilder sb = new StringBuilder();
                                sb.append("appStartPlayAudioCallback(\"");
                                sb.append(f);
                                sb.append("\",\"\")");
                                activity.evaluateJs(sb.toString());
                            }
                        }
                    });
                }

                ProgressLambda() {
                    super(1);
                }
            }
        }, 500);
    }

    /** The page's speech round (answers, speech services, streamType, VAD_eos as JSON): results come back in sendResult(...). */
    @JavascriptInterface
    public final void asr_startRecording(@NotNull final String str) {
        Intrinsics.checkParameterIsNotNull(str, "params");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.startSpeechRecognition(str);
                }
            }
        });
    }

    @JavascriptInterface
    public final void stopRecording() {
        this.handler.post(NoOpRunnable.INSTANCE);
    }

    @JavascriptInterface
    public final void startIFlyRecording(@NotNull final String str) {
        Intrinsics.checkParameterIsNotNull(str, "params");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.startIFlyRecording(str);
                }
            }
        });
    }

    @JavascriptInterface
    public final void stopIFlyRecording() {
        Logger.d("绘本：stopIFlyRecording");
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
    public final void reload(@NotNull final String str) {
        Intrinsics.checkParameterIsNotNull(str, "url");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.reloadPage(str);
                }
            }
        });
    }

    @JavascriptInterface
    public final void appAudioStop(@NotNull final String str) {
        Intrinsics.checkParameterIsNotNull(str, "url");
        StringBuilder sb = new StringBuilder();
        sb.append("绘本：appAudioStop ");
        sb.append(str);
        Logger.d(sb.toString());
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.audioStop(str);
                }
            }
        });
    }

    @JavascriptInterface
    public final void appAudioPause(@NotNull final String str) {
        Intrinsics.checkParameterIsNotNull(str, "url");
        StringBuilder sb = new StringBuilder();
        sb.append("绘本：appAudioPause ");
        sb.append(str);
        Logger.d(sb.toString());
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.audioPause(str);
                }
            }
        });
    }

    @JavascriptInterface
    public final void appAudioGoOnPlay(@NotNull final String str) {
        Intrinsics.checkParameterIsNotNull(str, "url");
        StringBuilder sb = new StringBuilder();
        sb.append("绘本：appAudioGoOnPlay ");
        sb.append(str);
        Logger.d(sb.toString());
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.audioGoOnPlay(str);
                }
            }
        });
    }

    @JavascriptInterface
    public final void startPicbookRecording(@NotNull final String str) {
        Intrinsics.checkParameterIsNotNull(str, "p");
        StringBuilder sb = new StringBuilder();
        sb.append("绘本：startPicbookRecording ");
        sb.append(str);
        Logger.d(sb.toString());
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.startPicbookRecording(str);
                }
            }
        });
    }

    @JavascriptInterface
    public final void stopPicbookRecording() {
        this.handler.post(StopPicbookRecordingRunnable.INSTANCE);
    }

    @JavascriptInterface
    public final void appStopRecord() {
        this.handler.post(AppStopRecordRunnable.INSTANCE);
    }

    @JavascriptInterface
    public final void weChatShare(@NotNull final String str) {
        Intrinsics.checkParameterIsNotNull(str, "o");
        StringBuilder sb = new StringBuilder();
        sb.append("绘本：weChatShare");
        sb.append(str);
        Logger.d(sb.toString());
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.weChatShare(str);
                }
            }
        });
    }

    @JavascriptInterface
    public final void sendMainLessonUrl(@NotNull String str) {
        Intrinsics.checkParameterIsNotNull(str, "json");
        StringBuilder sb = new StringBuilder();
        sb.append("绘本：sendMainLessonUrl:");
        sb.append('\n');
        sb.append(str);
        Logger.d(sb.toString());
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.openLessonPage(str, false, true);
                }
            }
        });
    }

    @JavascriptInterface
    public final void callReplayPage(@NotNull final String str) {
        Intrinsics.checkParameterIsNotNull(str, "url");
        Logger.d(String.valueOf(str));
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.openLessonPage(str, true, false);
                }
            }
        });
    }

    @JavascriptInterface
    public final void wxPay(@NotNull final String str) {
        Intrinsics.checkParameterIsNotNull(str, "params");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.wxPay(str);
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
    public final void openWechat(@NotNull final String str) {
        Intrinsics.checkParameterIsNotNull(str, "message");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.openWechat(str);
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
    public final void openNewWebviewPage(@NotNull final String str) {
        Intrinsics.checkParameterIsNotNull(str, "data");

    this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.openNewWebviewPage(str);
                }
            }
        });
    }

    @JavascriptInterface
    public final void saveImageToPhotosAlbum(@NotNull final String str) {
        Intrinsics.checkParameterIsNotNull(str, "data");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.saveImageToPhotosAlbum(str);
                }
            }
        });
    }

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

    @JavascriptInterface
    public final void toLogin(@NotNull final String str, @NotNull final String str2, @NotNull final String str3, @NotNull final String str4) {
        Intrinsics.checkParameterIsNotNull(str, "phone");
        Intrinsics.checkParameterIsNotNull(str2, "code");
        Intrinsics.checkParameterIsNotNull(str3, "country");
        Intrinsics.checkParameterIsNotNull(str4, "source");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    final String str5 = ((CharSequence) str4).length() == 0 ? AppConfig.getChannel() : str4;
                    activity.loginWithPhone(str, str2, str3, str5);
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
    public final void pickUp(@NotNull final String str) {
        Intrinsics.checkParameterIsNotNull(str, "params");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.pickUp(str);
                }
            }
        });
    }

    @JavascriptInterface
    public final void oppoPay(@NotNull final String str) {
        Intrinsics.checkParameterIsNotNull(str, "params");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.oppoPay(str);
                }
            }
        });
    }

    @JavascriptInterface
    public final int getIsOppoPay() {
        return 1;
    }

    @JavascriptInterface
    public final void gotoCourseDetail(@NotNull final String str) {
        Intrinsics.checkParameterIsNotNull(str, "params");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.gotoCourseDetail(str);
                }
            }
        });
    }

    @JavascriptInterface
    public final void downloadCourseVideo(@NotNull final String str) {
        Intrinsics.checkParameterIsNotNull(str, "params");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.downloadCourseVideo(str);
                }
            }
        });
    }

    @JavascriptInterface
    public final void getVideoDownloadStatus(@NotNull final String str) {
        Intrinsics.checkParameterIsNotNull(str, "cid");
        this.handler.post(new Runnable() {
            public final void run() {
                int status = DownloadManager.getInstance().getProgress(str).getFirst().floatValue() == 1.0F ? 1 : 0;
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.evaluateJs("sendVideoDownloadStatus('" + status + "')");
                }
           }
        });
    }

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
    public final void setKeepScreenOn(@NotNull final String str) {
        Intrinsics.checkParameterIsNotNull(str, "type");
        this.handler.post(new Runnable() {
            public final void run() {
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    boolean z = false;
                    if (!Intrinsics.areEqual(str, "0")) {
                        z = true;
                    }
                    activity.setKeepScreenOn(z);
                }
            }
        });
    }

    @JavascriptInterface
    public final void navigationToNativePage(@NotNull final String str) {
        Intrinsics.checkParameterIsNotNull(str, "pageType");
        this.handler.post(new Runnable() {
            public final void run() {
                Logger.d("navigationToNativePage", new Object[0]);
                JsBridgeCallbacks activity = AndroidInterface.this.getActivity();
                if (activity != null) {
                    activity.navigateToNativePage(str);
                }
            }
        });
    }

    @JavascriptInterface
    public final int handleOppoPay() {
        return 1;
    }
}
