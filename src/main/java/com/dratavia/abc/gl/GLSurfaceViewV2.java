/*
 * A GLSurfaceView that shows the camera preview through a CameraRenderer built in its constructor.
 * It asks for an OpenGL ES 2 context and draws only when requestRender is called, which the
 * renderer does whenever a camera frame arrives. Resume, pause and window detach are passed on to
 * the renderer.
 */
package com.dratavia.abc.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.dratavia.abc.gl.render.CameraRenderer;

public class GLSurfaceViewV2 extends GLSurfaceView {
    private CameraRenderer renderer = null;

    public GLSurfaceViewV2(Context context) {
        this(context, null);
    }

    public GLSurfaceViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        renderer = new CameraRenderer(context, this);
        // GLSurfaceView requires the client version to be set before setRenderer.
        setEGLContextClientVersion(2);//设置opengles版本,不在渲染体内设置
        setRenderer(renderer);
        // Render mode can only be set after setRenderer, because the GL thread starts there;
        // frames are then drawn on demand only.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (renderer != null) {
            renderer.start();
            // Forces one draw after resuming so the surface is not left blank until the next
            // camera frame.
            requestRender();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (renderer != null) {
            renderer.stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (renderer != null) {
            renderer.release();
        }
    }
}
