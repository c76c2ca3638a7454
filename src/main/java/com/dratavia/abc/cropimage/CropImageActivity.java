/*
 * Shows an image in a ClipViewLayout so the user can crop it, then writes the cropped bitmap to
 * StorageUtil's temp photo path and returns RESULT_OK. A fragment starts it through
 * Companion.start, which passes the image path as the "path" extra and uses the request code from
 * UriPathResolver. The result Intent carries no data, so the cropped image is only found at that
 * temp path.
 */
package com.dratavia.abc.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dratavia.abc.R;
import com.dratavia.abc.utils.ImageSaver;
import com.dratavia.abc.utils.StorageUtil;
import com.dratavia.abc.utils.UriPathResolver;
import com.dratavia.abc.view.ClipViewLayout;

/**
 * clip the view,you can clip the image as you't like。
 */
public final class CropImageActivity extends Activity {

    /**
     * Sole launcher instance; the private constructor prevents any other from being created.
     */
    public static final CropImageLauncher Companion = new CropImageLauncher();
    private ClipViewLayout clipView;
    private TextView retakeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 透明状态栏 结合系统版本进行兼容处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            // 透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 透明导航栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_cropimageview);
        clipView = (ClipViewLayout) findViewById(R.id.cropimageview);
        // Expects the "path" extra that CropImageLauncher.start sets; it is parsed as a Uri
        // string.
        String imagePath = this.getIntent().getStringExtra("path");
        clipView.setImageSrc(Uri.parse(imagePath));

        // Finishing without setResult leaves the caller with RESULT_CANCELED.
        View cancelButton = findViewById(R.id.tv_cancel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    CropImageActivity.this.finish();
                }
            });
        }

        // This button confirms the crop: it saves the clipped bitmap, then sets RESULT_OK with an
        // empty Intent and finishes.
        this.retakeButton = (TextView) findViewById(R.id.tv_retake);
        if (retakeButton != null) {
            retakeButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    Bitmap bitmap = clipView != null ? clipView.getClippedBitmap() : null;
                    Intent result = new Intent();
                    String path = StorageUtil.INSTANCE.getTempPhotoPath();
                    ImageSaver.save(path, bitmap);
                    CropImageActivity.this.setResult(RESULT_OK, result);
                    CropImageActivity.this.finish();
                }
            });
        }

    }

    public static final class CropImageLauncher {
        private CropImageLauncher() {
        }

        /**
         * The request code is UriPathResolver.instance.getDefaultValue(), so the fragment must
         * match that value in onActivityResult.
         */
        public final void start(Fragment fragment, String path) {
            Intent intent = new Intent(fragment.getContext(), CropImageActivity.class);
            intent.putExtra("path", path);
            fragment.startActivityForResult(intent, UriPathResolver.instance.getDefaultValue());
        }

    }
}
