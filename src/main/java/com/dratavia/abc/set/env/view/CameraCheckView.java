/*
 * Shows the camera check step: a container that hosts a live preview from the camera library, plus
 * two buttons for the user to judge it. attachCamera creates the CameraManager2 and its preview
 * view once, re-adds the view to the container and starts the preview. Either button stops the
 * preview; the unable path passes a tips payload to the listener, and the able path reports true.
 * onCheckStarted and onCheckReset use cameraHelper, so attachCamera must run before either of
 * them.
 */
package com.dratavia.abc.set.env.view;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratavia.abc.R;
import com.dratavia.abc.set.env.CheckTipsDialog;
import com.dratavia.abc.utils.DoubleClickGuard;
import com.dratavia.cameralibrary.CameraListener;
import com.dratavia.cameralibrary.CameraManager2;

public class CameraCheckView extends CheckView implements CheckStateListener {
    public interface CameraCheckListener {
        void onTipsRequested(CheckTipsDialog.TipsData tipsData);
        void onAbleChecked(boolean able);
    }
    private CameraManager2 cameraHelper;
    private View cameraView;
    protected RelativeLayout cameraContainer;
    protected Button unableButton;
    protected Button ableButton;


    private void onUnableClick(View view) {
        if (DoubleClickGuard.isDoubleClick()) return;
        // Nothing in this path restarts the preview; attachCamera or onCheckStarted must be called
        // to show it again.
        stopPreview();

        if (null != listener) {
            CheckTipsDialog.TipsData tipsData = new CheckTipsDialog.TipsData(
                    getResources().getString(R.string.check_tips_dialog_title_camera),
                    "<html>\n" +
                            "        1、请在桌面找到<span style=\"color:#FF0000\">设置</span>，进入后点击\"<span style=\"color:#FF0000\">示例应用</span>\"，打开\"<span style=\"color:#FF0000\">相机</span>\"权限。<br>\n" +
                            "        2、请检查摄像头，擦拭并避免异物遮挡。<br>\n" +
                            "        3、请将摄像头对准自己，确保环境光线充足。</p>\n" +
                            "        </html>\n",
                    "CAMERA"
            );
            listener.onTipsRequested(tipsData);
        }
    }

    private void onAbleClick(View view) {
        if (DoubleClickGuard.isDoubleClick()) return;
        stopPreview();

        if (null != listener) {
            listener.onAbleChecked(true);
        }
    }

    private CameraCheckListener listener;

    public void setListener(CameraCheckListener listener) {
        this.listener = listener;
    }

    public CameraCheckView(@NonNull Context context) {
        this(context, null);
    }

    public CameraCheckView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraCheckView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_check_env_camera, this, true);

        cameraContainer = findViewById(R.id.camera_container);
        unableButton = findViewById(R.id.unable);
        ableButton = findViewById(R.id.able);

        unableButton.setOnClickListener(this::onUnableClick);
        ableButton.setOnClickListener(this::onAbleClick);
    }

    public void attachCamera(Activity context) {
        if (null == cameraHelper) {
            // Created only on the first call; later calls reuse the same helper and preview view.
            cameraHelper = new CameraManager2(context, false, false, false);
        }
        if (null == cameraView) {
            // Every camera callback is empty, so frames are never inspected and the outcome comes
            // only from the user's button choice.
            cameraView = cameraHelper.createPreview(new CameraListener() {
                @Override
                public void onFrame(byte[] data, Camera camera) {
                }

                @Override
                public void onFrameBatch(byte[][] frames, int width) {
                }

                @Override
                public void onCameraReady() {
                }

                @Override
                public void onCameraError() {
                }
            });
        }

        // Removing the preview first means a repeated attachCamera call does not add the same view
        // twice; on the first call it is not yet a child of the container.
        try {
            cameraContainer.removeView(cameraView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The preview fills the container and is centred in it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        cameraContainer.addView(cameraView, params);
        cameraHelper.startPreview();

    }

    public void stopPreview() {
        if (null != cameraHelper) {
            cameraHelper.stopPreview();
        }
    }

    public void pausePreview() {
        stopPreview();
    }

    @Override
    public void onCheckStarted() {
        // Builds a new preview view on every call, replacing the one from attachCamera; this needs
        // cameraHelper, which only attachCamera creates.
        cameraView = cameraHelper.createPreview(new CameraListener() {
            @Override
            public void onFrame(byte[] data, Camera camera) {
            }

            @Override
            public void onFrameBatch(byte[][] frames, int width) {
            }

            @Override
            public void onCameraReady() {
            }

            @Override
            public void onCameraError() {
            }
        });

        // Clearing the container drops the previous preview before the new one is added with
        // default layout params.
        cameraContainer.removeAllViews();
        cameraContainer.addView(cameraView);
        cameraHelper.startPreview();
    }

    @Override
    public void onCheckReset() {
        // This requires attachCamera to have run first, since cameraHelper is used here without a
        // null check.
        cameraHelper.stopPreview();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the preview when the view leaves the window, so the camera is not left running.
        pausePreview();
    }
}
