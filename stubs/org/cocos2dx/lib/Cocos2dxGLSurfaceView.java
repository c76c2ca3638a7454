/*
 * Stand-in for the Cocos2d-x engine's GL surface (org.cocos2dx.lib): a plain GLSurfaceView with no renderer,
 * so the app can configure and place it; the engine's drawing does not run here.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
