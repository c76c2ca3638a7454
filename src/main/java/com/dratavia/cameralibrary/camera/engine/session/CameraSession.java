/*
 * Opens a camera and shows its preview once the view's surface exists, then hands single preview
 * frames to a FrameCallback. Call setSurfaceView before openCamera, which registers this session
 * on the view's holder. surfaceCreated starts the preview, asks for the first frame and reports
 * readiness. Failures in opening or starting are reported through onEngineError.
 */
package com.dratavia.cameralibrary.camera.engine.session;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.dratavia.cameralibrary.camera.engine.callback.FrameCallback;

/**
 * The one camera in use (front camera when the device has one): previews into the given SurfaceView and hands
 * frames to the callback one at a time, each after requestNextFrame.
 */
public final class CameraSession implements SurfaceHolder.Callback {
    /**
     * This single shared instance means every caller shares the camera, view and callback fields.
     */
    private static final CameraSession INSTANCE = new CameraSession();
    private Camera camera;
    private SurfaceView surfaceView;
    private FrameCallback frameCallback;

    private CameraSession() {
    }

    public static CameraSession getInstance() {
        return INSTANCE;
    }

    public Camera getCamera() {
        return camera;
    }

    public void setSurfaceView(SurfaceView view) {
        surfaceView = view;
    }

    public CameraSession setFrameCallback(FrameCallback callback) {
        frameCallback = callback;
        return this;
    }

    public void openCamera(Context context) {
        try {
            // Releasing first frees any camera from an earlier call before another is opened.
            release();
            // The id stays 0 unless a front-facing camera is found. The loop keeps the last match,
            // so camera 0 facing back and camera 1 facing front give id 1.
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) id = i;
            }
            camera = Camera.open(id);
            SurfaceHolder holder = surfaceView.getHolder();
            holder.addCallback(this);
            // A surface that already exists has had its creation event, so the preview is started
            // directly here.
            if (holder.getSurface() != null && holder.getSurface().isValid()) surfaceCreated(holder);
        } catch (Throwable e) {
            e.printStackTrace();
            if (frameCallback != null) frameCallback.onEngineError();
        }
    }

    /** Asks for the next preview frame. */
    public void requestNextFrame() {
        if (camera != null) {
            // The one-shot callback delivers just one frame, so frames come only as fast as the
            // consumer asks for them.
            camera.setOneShotPreviewCallback((data, cam) -> {
                if (frameCallback != null) frameCallback.onFrame(data);
            });
        }
    }

    public void release() {
        if (surfaceView != null) surfaceView.getHolder().removeCallback(this);
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // A null camera means none is open, and requestNextFrame, surfaceCreated and
            // surfaceDestroyed check for it.
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) return;
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            requestNextFrame();
            if (frameCallback != null) frameCallback.onEngineReady();
        } catch (Throwable e) {
            e.printStackTrace();
            if (frameCallback != null) frameCallback.onEngineError();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops here. The camera stays open, and a later surfaceCreated restarts
        // both the preview and the frames.
        if (camera != null) camera.stopPreview();
    }
}
