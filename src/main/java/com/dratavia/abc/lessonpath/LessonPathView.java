/*
 * Declares the callbacks a lesson-path screen exposes: loading and error states, unit selection,
 * scores and status, several dialog kinds, audio, video and link playback, and navigation to
 * lesson pages. The dialog callbacks take Kotlin Function0 and Function1 lambdas for the user's
 * choices. The nested Defaults helpers let Java callers supply a bitmask in place of arguments
 * they want left at their default.
 */
package com.dratavia.abc.lessonpath;

import com.dratavia.abc.bean.Config;
import com.dratavia.abc.bean.NetResult;
import com.dratavia.abc.bean.Node;
import com.dratavia.abc.bean.UnitTestInfo;
import com.dratavia.abc.Marker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.List;

public interface LessonPathView extends Marker {
    void finishPage();

    void hideLoading();

    void loadConfigs(List<Config> configs, Node[] nodes, String name, int index);

    void onUnitTestResult(NetResult<UnitTestInfo> result);

    void openLink(String url);

    void playAudio(String url);

    void playVideo(String url);

    void restart(int index, String message, boolean reload);

    void selectUnit(int unit);

    void setLoading(String message, boolean loading);

    void setUnit(int unit);

    void showConfirmDialog(String title, String message, String positiveText, boolean showPositive, String negativeText, boolean showNegative);

    void showError(String message);

    void showLessonDialog(int index, String title, Function0<Unit> onCancel, Function1<? super Integer, Unit> onSelect);

    void showLessonPage(int unit, int lesson, String title);

    void showMessage(String title, String message);

    void showMyDialog(String title, String message, String positiveText, String negativeText, Function0<Unit> onPositive, Function0<Unit> onNegative);

    void showNodes(Node[] nodes);

    void showTitle(String title);

    void openLessonSchedule(String cid, boolean isRow, String nodeType);

    void showUnitInfo(String title, String subtitle, String content, String extra);

    void showUnitScore(int unit, int score, int total);

    void showUnitStatus(int unit, int status);

    /* Fills in the default arguments of showMyDialog and restart; each bit of mask marks an omitted argument. */
    public static final class Defaults {
        /**
         * Bits 4, 8, 16 and 32 replace positiveText, negativeText, onPositive and onNegative with
         * null, while title and message are always passed through. Example: mask 48 (16 | 32)
         * keeps both button texts and drops both callbacks. A non-null handler throws instead of
         * calling the view.
         */
        public static void showMyDialog$default(LessonPathView view, String title, String message, String positiveText, String negativeText, Function0 onPositive, Function0 onNegative, int mask, Object handler) {
            if (handler == null) {
                view.showMyDialog(title, message, (mask & 4) != 0 ? (String) null : positiveText, (mask & 8) != 0 ? (String) null : negativeText, (mask & 16) != 0 ? (Function0) null : onPositive, (mask & 32) != 0 ? (Function0) null : onNegative);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showMyDialog");
        }

        /**
         * Bit 2 replaces message with an empty string and bit 4 forces reload to true, while index
         * is always kept. Example: mask 6 becomes restart(index, "", true), and mask 0 passes
         * every argument unchanged.
         */
        public static void restart$default(LessonPathView view, int index, String message, boolean reload, int mask, Object handler) {
            if (handler == null) {
                view.restart(index, (mask & 2) != 0 ? "" : message, (mask & 4) != 0 ? true : reload);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: restart");
        }
    }
}
