/*
 * View-side contract of a lesson room: the methods the room's logic calls to show lessons, pages,
 * scenes, results, medals, dialogs and progress, to play audio and actions, to run JavaScript in
 * the game page and to navigate, plus queries for the current index, elapsed time, star count and
 * running state.
 */
package com.dratavia.abc.nroom;

import android.content.Intent;

import com.dratavia.abc.Marker;
import com.dratavia.abc.bean.MedalInfo;
import com.dratavia.abc.bean.pojo.Action;
import com.dratavia.abc.bean.pojo.PageInfo;
import com.dratavia.abc.bean.pojo.DrataViaLesson;
import com.dratavia.abc.engine.ActionRunner;

import java.util.List;

public interface RoomViewContract extends Marker {

    final class DefaultImpls {
        /**
         * Fills setCurrentScene's omitted last argument: when bit 4 of mask is set, value becomes
         * 1; a non-null marker means a super call with defaults, which throws
         * UnsupportedOperationException.
         */
        public static void setCurrentScene$default(RoomViewContract roomViewContract, String scene, String label, int value, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setCurrentScene");
            } else if ((mask & 4) != 0) {
                value = 1;
            }
            roomViewContract.setCurrentScene(scene, label, value);
        }
    }

    void addMedals(List<MedalInfo> medals);

    /** Runs js in the game page (RoomGameWebInterface hands the game its answers this way). */
    void callJs(String js);

    void dispatchLogin(boolean loggedIn);

    void finishRoom();

    int getCurrentIndex();

    long getElapsedTime();

    int getStarCount();

    void hideBottomBar();

    void hideBottomSheet();

    void hideLoading();

    boolean isRunning();

    void navigateTo(Intent intent);

    void pauseRoom();

    void playAction(ActionRunner runner, Action action);

    void playAudio(String path);

    /**
     * Takes the same event, type and time triple as RoomEventListener.onRoomEvent.
     */
    void reportAction(String action, int type, long time);

    /**
     * Callers that omit value go through DefaultImpls and get 1.
     */
    void setCurrentScene(String scene, String label, int value);

    void setStarCount(int count);

    void setStep(int step);

    void showDialog(int type, String message, boolean cancelable);

    void showExitDialog();

    void showLesson(DrataViaLesson lesson);

    void showLessonWithDelay(DrataViaLesson lesson, long delay);

    void showMedals(List<MedalInfo> medals);

    void showPage(PageInfo pageInfo);

    void showResult(String id, float score, String title, String content, String url, boolean success, boolean showNext, long time, boolean last, String extra);

    void showRetryButton();

    void showScene(String scene, int index);

    void showTip(String tip);

    void showTitle(String title);

    void updateLesson(DrataViaLesson lesson);

    void updateProgress(int current, int total);
}
