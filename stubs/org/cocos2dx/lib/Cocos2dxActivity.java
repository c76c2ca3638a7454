/*
 * Stand-in for the Cocos2d-x engine's host Activity (org.cocos2dx.lib, a host engine that is not served on Maven).
 * It does the host's part only: lays out the frame with the subclass's surface view and back image, keeps the
 * running activity in sContext, and runs "GL thread" work on the main thread. No engine runs here.
 */
package org.cocos2dx.lib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.FragmentActivity;

public class Cocos2dxActivity extends FragmentActivity {
    /** The running engine activity. */
    protected static Cocos2dxActivity sContext;
    /** The frame that holds the engine's surface and the views the app adds over it. */
    public FrameLayout mFrameLayout;
    private final Handler glHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mFrameLayout = new FrameLayout(this);
        RelativeLayout background = new RelativeLayout(this);
        addBackImage(background);
        mFrameLayout.addView(background, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Cocos2dxGLSurfaceView surface = onCreateView();
        if (surface != null) {
            mFrameLayout.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setContentView(mFrameLayout);
    }

    /** The engine's drawing surface; subclasses configure their own. */
    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    /** Lets a subclass put a background under the engine's surface. */
    protected void addBackImage(RelativeLayout layout) {
    }

    /** Runs [runnable] where the engine's scripts run (the main thread here). */
    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }

    @Override
    protected void onDestroy() {
        glHandler.removeCallbacksAndMessages(null);
        if (sContext == this) sContext = null;
        super.onDestroy();
    }
}
