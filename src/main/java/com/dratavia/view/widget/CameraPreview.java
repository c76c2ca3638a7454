/*
 * Shows a live preview from the device's first front-facing camera on this TextureView, using the
 * android.hardware.Camera API. Every constructor installs the same surface listener. When the
 * texture becomes available, the camera is opened, given the supported preview size whose width is
 * closest to the texture width, and bound to the texture. When the texture is destroyed, the
 * preview stops and the camera is released. Without the CAMERA permission or a front camera,
 * nothing is opened and the view stays blank.
 */
package com.dratavia.view.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.TextureView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraPreview extends TextureView {

    /**
     * The open camera, shared by the availability and destruction callbacks; null until a camera
     * is opened.
     */
    Camera camera;

    public CameraPreview(Context context) {
        super(context);
        setupSurfaceListener(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupSurfaceListener(context);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupSurfaceListener(context);
    }

    /**
     * Collects each size's absolute width difference, tracks the smallest, and returns the first
     * size with it, so ties go to the earlier entry. For example, widths 640, 1280 and 1920
     * against 1080 give 440, 200 and 840, so 1280 wins. Height is not compared.
     */
    private Camera.Size findClosestSize(List<Camera.Size> sizes, int width) {
        List<Integer> currentSizes = new ArrayList<>();
        int currentWidth = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int newDiff = Math.abs(size.width - width);
            currentSizes.add(newDiff);
            currentWidth = newDiff < currentWidth ? newDiff : currentWidth;
        }
        return sizes.get(currentSizes.indexOf(currentWidth));
    }

    /**
     * Returns the index of the first camera reporting CAMERA_FACING_FRONT, or -1 when no camera
     * faces front.
     */
    private int findFrontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }

    private void setupSurfaceListener(final Context context) {
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // The permission is only checked here, not requested; without it the callback
                // returns and no camera is opened.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    return;
                } else {
                    try {
                        // A camera still held from an earlier texture is released first, because
                        // Camera.open fails while that camera is in use.
                        if (camera != null) {
                            camera.release();
                            camera = null;
                        }
                        int cameraId = findFrontCameraId();
                        if (cameraId < 0) {
                            return;
                        }
                        camera = Camera.open(cameraId);

                        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
                        Camera.Size resolution = findClosestSize(sizes, width);
                        // A fresh Parameters object is fetched, changed and written back, because
                        // edits take effect only through setParameters.
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setPreviewSize(resolution.width, resolution.height);
                        camera.setParameters(parameters);
                        camera.setPreviewTexture(surfaceTexture);
                        camera.startPreview();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                }
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
    }
}
