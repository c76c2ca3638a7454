/*
 * Hosts an OpenGL ES 2.0 surface that delegates drawing to a CameraPreviewRenderer and draws only
 * when asked. Resume, pause and detach from the host are passed on to the renderer, and resuming
 * also requests one frame so the surface shows content right away.
 */
package com.dratavia.abc.set.env.check.camera;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class CameraGLSurfaceView extends GLSurfaceView {

    private CameraPreviewRenderer renderer = null;

    public CameraGLSurfaceView(Context context) {
        this(context, null);
    }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new CameraPreviewRenderer(context, this);
        // This must come before setRenderer, because GLSurfaceView fixes the context version once
        // the render thread starts.
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        // In this mode a frame is drawn only after requestRender or requestRedraw is called.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (renderer != null) {
            renderer.onResume();
            requestRender();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (renderer != null) {
            renderer.onPause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (renderer != null) {
            renderer.release();
        }
    }

    public void requestRedraw() {
        requestRender();
    }
}
