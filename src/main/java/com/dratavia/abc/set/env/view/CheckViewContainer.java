/*
 * Creates the four check pages itself, stacks them full size and hidden, and wires each page's
 * listener to the single CheckContainerCallback, so the screen holding the container sees every
 * result and tips request. current changes only in showCheckAndStart, which stops the shown page's
 * check, makes the page at the index the only visible one, then starts it. startCurrentCheck and
 * stopCurrentCheck switch on current to reach that page's start or stop call. Before the first
 * showCheck, current is -1 and both do nothing.
 */
package com.dratavia.abc.set.env.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dratavia.abc.set.env.CheckTipsDialog;
import com.dratavia.abc.set.env.check.CheckFactory;
import com.dratavia.abc.set.env.check.CheckManager;
import com.dratavia.abc.set.env.check.wifi.WifiChecker;

/**
 * Holds the four check pages of the environment check, wifi (0), speaker (1), mic (2) and camera
 * (3), shows one at a time and runs its check; each page's answer goes to the callback.
 */
public class CheckViewContainer extends FrameLayout {
    public interface CheckContainerCallback {
        /**
         * Wifi outcome: whether the network passed, with the measured result.
         */
        void onCheckResult(boolean passed, WifiChecker.WifiResult wifiResult);

        void onAudioResult(boolean passed);

        void onMicResult(boolean passed);

        void onCameraResult(boolean passed);

        void showTips(CheckTipsDialog.TipsData tipsData);

        /**
         * The wifi page's failure arrives here with a null reason.
         */
        void onNetOffline(Object reason);

        /**
         * The camera page needs the activity to attach its preview; with no callback set, the
         * camera check does not start.
         */
        Activity getActivity();
    }

    private final WifiCheckView wifiView;
    private final AudioCheckView audioView;
    private final MicCheckView micView;
    private final CameraCheckView cameraView;
    private final View[] pages;
    private CheckContainerCallback callback;
    /**
     * -1 means no page has been shown; the switches below ignore it and any index outside 0..3.
     */
    private int current = -1;

    public CheckViewContainer(Context context) {
        this(context, null);
    }

    public CheckViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        wifiView = new WifiCheckView(context);
        audioView = new AudioCheckView(context);
        micView = new MicCheckView(context);
        cameraView = new CameraCheckView(context);
        // A page's index in this array is the check number that showCheck and both switches use.
        pages = new View[]{wifiView, audioView, micView, cameraView};
        for (View page : pages) {
            page.setVisibility(GONE);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Each forwarding listener drops its call while no callback is set, so results that arrive
        // before setCallback are lost.
        wifiView.setCheckListener(new WifiCheckView.CheckListener() {
            @Override
            public void onCheckFailed() {
                if (callback != null) callback.onNetOffline(null);
            }

            @Override
            public void onCheckConfirmed(boolean goodNet, WifiChecker.WifiResult result) {
                if (callback != null) callback.onCheckResult(goodNet, result);
            }
        });
        audioView.setListener(new AudioCheckView.AudioCheckListener() {
            @Override
            public void onTipsRequested2(CheckTipsDialog.TipsData tipsData) {
                if (callback != null) callback.showTips(tipsData);
            }

            @Override
            public void onAbleChecked2(boolean able) {
                if (callback != null) callback.onAudioResult(able);
            }
        });
        micView.setListener(new MicCheckView.MicCheckListener() {
            @Override
            public void onTipsRequested(CheckTipsDialog.TipsData tipsData) {
                if (callback != null) callback.showTips(tipsData);
            }

            @Override
            public void onAbleChecked(boolean able) {
                if (callback != null) callback.onMicResult(able);
            }
        });
        cameraView.setListener(new CameraCheckView.CameraCheckListener() {
            @Override
            public void onTipsRequested(CheckTipsDialog.TipsData tipsData) {
                if (callback != null) callback.showTips(tipsData);
            }

            @Override
            public void onAbleChecked(boolean able) {
                if (callback != null) callback.onCameraResult(able);
            }
        });
    }

    public void setCallback(CheckContainerCallback callback) {
        this.callback = callback;
    }

    /** Shows page [index] (the page shown before stops its check) and starts its check. */
    public void showCheck(int index) {
        showCheckAndStart(index, false);
    }

    /** As showCheck; [reset] first puts the page back to its start state (wifi clears its result). */
    public void showCheckAndStart(int index, boolean reset) {
        // The stop must come first, while current still names the old page; after the assignment
        // below it would stop the new page instead.
        stopCurrentCheck();
        for (int i = 0; i < pages.length; i++) {
            // An index outside 0..3 hides every page.
            pages[i].setVisibility(i == index ? VISIBLE : GONE);
        }
        current = index;
        // For wifi with reset, retry runs instead of startCurrentCheck; the other pages ignore
        // reset and just start.
        if (reset && index == 0) {
            wifiView.retry();
        } else {
            startCurrentCheck();
        }
    }

    /** Runs the check of the page shown. */
    public void startCurrentCheck() {
        switch (current) {
            case 0:
                wifiView.startAnimations();
                break;
            case 1:
                audioView.startAnimation();
                break;
            case 2:
                micView.start();
                break;
            case 3:
                if (callback != null) cameraView.attachCamera(callback.getActivity());
                break;
        }
    }

    /** Stops the check of the page shown. */
    public void stopCurrentCheck() {
        switch (current) {
            // The wifi and speaker pages also stop their checks in the shared CheckManager; the
            // mic and camera pages stop only through their own views.
            case 0:
                wifiView.stopAnimations();
                CheckManager.FACTORY.getInstance().stopCheck(CheckFactory.CheckType.WIFI);
                break;
            case 1:
                audioView.stopAnimation();
                CheckManager.FACTORY.getInstance().stopCheck(CheckFactory.CheckType.AUDIO);
                break;
            case 2:
                micView.stop();
                break;
            case 3:
                cameraView.stopPreview();
                break;
        }
    }
}
