/*
 * Declares the operations a JavaScript bridge hands off to its host: opening other apps and pages,
 * WeChat and OPPO payments, audio and video playback, recording and speech recognition, login,
 * sharing, and showing or hiding the back button and loading indicator.
 */
package com.dratavia.abc.web;

import java.util.List;

import org.json.JSONException;

/**
 * Only getFontPaths, getWxSessionId and getUigsToken return a value; every other method is void.
 */
public interface JsBridgeCallbacks {
    void openWechat(String params);

    void evaluateJs(String script);

    List<String> getFontPaths();

    void reloadPage(String url);

    /**
     * The phone number, verification code and country code arrive as separate strings, followed by
     * one extra string.
     */
    void loginWithPhone(String phone, String verifyCode, String countryCode, String extra);

    void navigateHome(String params);

    void notifyCidResult();

    void onEnter();

    void onExit();

    void onFirstVisible();

    void appLogin();

    void onPageBack();

    void onPageForward();

    void openBirthday(String params);

    void openLessonSchedule(String params);

    void openPageWithOrientation(String params);

    /**
     * Unlike the page-opening methods around it, this one takes the lesson and two flags rather
     * than a single params string.
     */
    void openLessonPage(String lesson, boolean replay, boolean afterResult);

    void openNewWebviewPage(String url);

    void oppoPay(String params);

    void playAudio(String params);

    void playVideo(String params);

    void audioPause(String params);

    /**
     * releasePlayers takes no argument, whereas audioPause, audioGoOnPlay and audioStop each
     * receive a params string.
     */
    void releasePlayers();

    void audioGoOnPlay(String params);

    void audioStop(String params);

    void saveImageToPhotosAlbum(String params);

    /**
     * getWxSessionId and getUigsToken may throw the checked JSONException, so every caller must
     * catch or declare it.
     */
    String getWxSessionId() throws JSONException;

    void onAsrInfo(float value);

    void sendSpeechRecording(String params);

    void sendUserChangeEvent();

    String getUigsToken() throws JSONException;

    void setKeepScreenOn(boolean fullScreen);

    void setResultAndFinish();

    void weChatShare(String params);

    void showParentConfirm(String params);

    void playPicbookAudio(String params);

    void startRecording(String params);

    void startSpeechRecognition(String params);

    void handleCode(int code);

    /**
     * showText accepts any CharSequence, not only a String.
     */
    void showText(CharSequence text);

    void handleMessage(String message);

    void handleAction();

    void handleCallback();

    void closeH5();
    void startIFlyRecording(String params);
    void gotoLesson();
    void startPicbookRecording(String params);
    void wxPay(String params);
    void onPadPaySuccess();
    void hideBackButton();
    void showBackButton();
    void showLoading();
    void hideLoading();
    void onBookingSuccess();
    void getCid();
    void pickUp(String params);
    void gotoCourseDetail(String params);
    void downloadCourseVideo(String params);
    void navigateToNativePage(String params);
}
