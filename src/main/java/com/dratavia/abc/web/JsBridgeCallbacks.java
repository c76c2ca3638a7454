package com.dratavia.abc.web;

import java.util.List;

import org.json.JSONException;

/**
 * These are the callbacks for the web bridge. Most take a single params string whose layout this
 * interface does not define.
 */
public interface JsBridgeCallbacks {
    void copyAndOpenWeChat(String params);

    void evaluateScript(String script);

    List<String> listFontFiles();

    void loadPageUrl(String url);

    void loginByPhone(String phone, String verifyCode, String countryCode, String extra);

    void navigateHome(String params);

    void notifyCidResult();

    void onEnter();

    void onExit();

    void onFirstVisible();

    void onLoginRequested();

    void onPageBack();

    void onPageForward();

    void openBirthday(String params);

    void openLessonSchedule(String params);

    void openPageWithOrientation(String params);

    void openUrl(String url, boolean fullScreen, boolean keepScreenOn);

    void openWebPage(String url);

    void payWithOppo(String params);

    void playAudio(String params);

    void playVideo(String params);

    void pauseAudio(String params);

    void releasePlayers();

    void resumeAudio(String params);

    void stopAudio(String params);

    void saveImage(String params);

    /**
     * getWxSessionId and getUigsTraceId may throw the checked JSONException, so every caller must
     * catch or declare it.
     */
    String getWxSessionId() throws JSONException;

    void sendAudioResult(float value);

    void sendSpeechRecording(String params);

    void sendUserChangeEvent();

    String getUigsTraceId() throws JSONException;

    void setFullScreen(boolean fullScreen);

    void setResultAndFinish();

    void shareContent(String params);

    void showParentConfirm(String params);

    void startAudioPlayer(String params);

    void startRecording(String params);

    void startSpeechRecognition(String params);

    void handleCode(int code);

    void showText(CharSequence text);

    void handleMessage(String message);

    void handleAction();

    void handleCallback();
}
