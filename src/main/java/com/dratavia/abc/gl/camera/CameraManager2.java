/*
 * Singleton that owns one legacy Camera and starts its preview into a SurfaceTexture. openCamera
 * prefers the first front-facing camera, falls back to the default back camera, records its facing
 * and id, and passes the camera to a listener. startPreview then binds the texture and calls
 * configureParameters. configureParameters picks the preview size from the screen's aspect ratio,
 * the highest frame rate, the display orientation and a focus mode. cameraFacing and cameraId from
 * openCamera feed the focus and orientation choices, so openCamera must run before startPreview.
 */
package com.dratavia.abc.gl.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.blankj.utilcode.util.ScreenUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 类描述：camera 操作类
 */

public class CameraManager2 {
    private Camera camera;

    /**
     * 当前已打开的camera的facing
     */
    private int cameraFacing;

    /**
     * 当前相机的Id
     */
    private int cameraId;

    /**
     * 预览状态
     */
    private boolean previewing;

    /**
     * Filled by configureParameters in the sensor's landscape orientation, so width is normally
     * the longer side.
     */
    private int previewWidth=0, previewHeight=0;

    private CameraManager2() {
    }

    public static CameraManager2 getInstance() {
        return Holder.instance;
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the instance lazily
     * and once, under the JVM's class-init locking.
     */
    private static class Holder {
        private static CameraManager2 instance = new CameraManager2();
    }

    public interface OnCameraOpenedListener {
        void onCameraOpened(Camera camera);
    }

    public void openCamera(OnCameraOpenedListener listener) {
        // open the camera
        int numCameras = Camera.getNumberOfCameras();
        // With zero cameras nothing is opened, and the listener is still called with the current
        // camera field.
        if (numCameras > 0) {
            for (int i = 0; i < numCameras; ++i) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraFacing = info.facing;
                    cameraId = i;
                    camera = Camera.open(i);
                    break;
                }
            }
            // Runs only when no front camera was found; Camera.open() with no id opens the first
            // back-facing camera, so id 0 and BACK are recorded to match.
            if (camera == null) {
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
                cameraId = 0;
                camera = Camera.open();
            }
        }

        if (listener != null) {
            listener.onCameraOpened(camera);
        }
    }

    public void startPreview(Context context, SurfaceTexture texture) throws IOException {
        if (camera != null) {//开始预览
            // The texture and parameters are set before startPreview, since the preview size
            // cannot change while previewing.
            camera.setPreviewTexture(texture);
            configureParameters(context);
            camera.startPreview();
            previewing = true;
        }
    }

    private void configureParameters(Context context) {
        if (this.camera == null || context == null) {
            return;
        }
        try {
            Camera.Parameters parameters = this.camera.getParameters();

            parameters.setPreviewFormat(ImageFormat.NV21);
            parameters.setPictureFormat(ImageFormat.JPEG);

            // Width is fixed at 720 and height follows the screen aspect. For example, a 1080x2340
            // screen gives 2340/1080*720 = 1560, capped to 1280, and a 1080x1920 screen gives
            // exactly 1280.
            int desiredWidth = 720;
            int displayWidth = ScreenUtils.getScreenWidth();
            int displayHeight = getScreenHeight(context);
            int desiredHeight = (int) ((displayHeight * 1f / displayWidth) * desiredWidth);
            if (desiredHeight > 1280) {
                desiredHeight = 1280;
            }
            Camera.Size previewSize;
            previewSize = chooseBestPreviewSize(desiredWidth, desiredHeight);
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
            Log.e("asd", previewWidth + ">>>>previewSize>>>>" + previewHeight);
            parameters.setPreviewSize(previewWidth, previewHeight);

            // Picks the highest rate in the supported list; an empty list leaves 0.
            int previewFps = 0;
            List<Integer> frameRateList = parameters.getSupportedPreviewFrameRates();
            for (Integer frameRate : frameRateList) {
                if (frameRate > previewFps) {
                    previewFps = frameRate;
                }
            }
            parameters.setPreviewFrameRate(previewFps);
            this.camera.setDisplayOrientation(getDisplayOrientation(context));
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            // Back camera: the listed models get continuous-picture when supported, and any other
            // back camera gets continuous-video if available.
            if (supportedFocusModes != null && cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                if ((Build.MODEL.startsWith("GT-I950") || Build.MODEL.endsWith("SCH-I959") || Build.MODEL.endsWith("MEIZU MX3")) && supportedFocusModes.contains("continuous-picture")) {
                    parameters.setFocusMode("continuous-picture");
                } else if (supportedFocusModes.contains("continuous-video")) {
                    parameters.setFocusMode("continuous-video");
                }
            }
            // Front camera: continuous-video is set only when supported; otherwise the default
            // focus mode stays.
            if (supportedFocusModes != null && cameraFacing != Camera.CameraInfo.CAMERA_FACING_BACK && supportedFocusModes.contains("continuous-video")) {
                parameters.setFocusMode("continuous-video");
            }
            this.camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Combines the sensor mount angle with the screen rotation. Front cameras are mirrored, so the
     * sum is subtracted from 720; the sum is at most 270+270 = 540, so the result stays positive.
     * For example, front orientation 270 at rotation 0 gives 720-270 = 450, and 450 % 360 = 90.
     * Back orientation 90 at rotation 90 gives 90-90+360 = 360, and 360 % 360 = 0.
     */
    private int getDisplayOrientation(Context context) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90://1
                degrees = 90;
                break;
            case Surface.ROTATION_180://2
                degrees = 180;
                break;
            case Surface.ROTATION_270://3
                degrees = 180 + 90;
                break;
            default:
                break;

        }
        int result;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (cameraInfo.orientation + degrees);
            result = (720 - result);
        } else {
            result = cameraInfo.orientation - degrees + 360;
        }
        return result % 360;
    }

    /**
     * 获取屏幕的高度
     */
    private int getScreenHeight(Context mContext) {

        int heightPixels = 0;

        // A null context yields 0, the same value that triggers the ScreenUtils fallback.
        if (mContext == null) {
            return heightPixels;
        }

        try {

            Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // getRealMetrics is reached by reflection and includes system bars. If it fails or
            // gives 0, the height comes from ScreenUtils.
            Display.class.getMethod("getRealMetrics", new Class[]{DisplayMetrics.class}).invoke(display, new Object[]{displayMetrics});
            heightPixels = displayMetrics.heightPixels;

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (heightPixels == 0) {
            heightPixels = ScreenUtils.getScreenHeight();
        }

        return heightPixels;
    }


    /**
     * Sizes are sorted by width and then by height, so the first match is the smallest that covers
     * the desired size once rotated. If none matches, the largest size is used. It then steps down
     * while the area exceeds a cap of (int)(1280*aspect)*1280, stopping at index 0. For example,
     * desired 720x1280 gives aspect 1.777…, so the cap is 2275*1280 = 2,912,000. A matched
     * 1280x720 size has area 921,600 and is kept.
     */
    private Camera.Size chooseBestPreviewSize(int desiredWidth, int desiredHeight) {
        if (this.camera == null) {
            return null;
        }
        Camera.Parameters param = this.camera.getParameters();
        List<Camera.Size> previewPictureSizeList = param.getSupportedPreviewSizes();
        Collections.sort(previewPictureSizeList, new SizeComparator());
        if (previewPictureSizeList != null && !previewPictureSizeList.isEmpty()) {
            boolean findSize = false;
            Camera.Size lastSize = null;
            int index = -1;
            // 预览尺寸为横屏方向，宽对应期望高度，高对应期望宽度
            for (Camera.Size size : previewPictureSizeList) {
                index++;
                if (size != null && size.width >= desiredHeight && size.height >= desiredWidth) {
                    lastSize = size;
                    findSize = true;
                    break;
                }
            }
            if (!findSize) {
                index = previewPictureSizeList.size() - 1;
                lastSize = previewPictureSizeList.get(index);
            }
            // The cap scales with the desired aspect, so taller screens allow a larger preview
            // area.
            float targetRate = desiredHeight * 1.0f / desiredWidth;
            int target = (int) (1280 * targetRate) * 1280;
            while (true) {
                if (lastSize.width * lastSize.height <= target || index <= 0) {
                    break;
                }
                lastSize = previewPictureSizeList.get(--index);
            }
            return lastSize;
        } else {
            return null;
        }
    }


    /**
     * Orders sizes by ascending width and then by ascending height; plain subtraction is enough
     * because pixel dimensions are small and non-negative.
     */
    private class SizeComparator implements Comparator{
        @Override
        public int compare(Object o1, Object o2) {
            return compareSizes((Camera.Size) o1, (Camera.Size) o2);
        }
        public int compareSizes(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width != rhs.width) {
                return lhs.width - rhs.width;
            } else {
                return lhs.height - rhs.height;
            }
        }
    }
}
