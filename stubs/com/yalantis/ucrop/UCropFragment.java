// Stand-in for the uCrop library (com.yalantis:ucrop, not served on Maven Central): shows the image of the
// InputUri argument and crops its centre to the AspectRatioX:Y ratio, at most MaxSizeX x MaxSizeY, into the
// OutputUri as a JPEG; the host activity (a UCropFragmentCallback) gets the result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropFragment extends Fragment {
    public static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";

    public static class UCropResult {
        public int mResultCode;
        public Intent mResultData;

        public UCropResult(int resultCode, Intent data) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shows the plain image without uCrop's gesture crop view, so the user cannot move, zoom
        // or rotate the crop area.
        ImageView view = new ImageView(inflater.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Uri input = requireArguments().getParcelable(EXTRA_INPUT_URI);
        if (input != null) view.setImageURI(input);
        return view;
    }

    /**
     * Crops the centre at once on the calling thread; real uCrop crops the area the user chose in
     * a background task and reports later.
     */
    public void cropAndSaveImage() {
        UCropFragmentCallback callback = (UCropFragmentCallback) requireActivity();
        callback.loadingProgress(true);
        Bundle args = requireArguments();
        Uri input = args.getParcelable(EXTRA_INPUT_URI);
        Uri output = args.getParcelable(EXTRA_OUTPUT_URI);
        UCropResult result;
        try (InputStream in = requireContext().getContentResolver().openInputStream(input)) {
            Bitmap src = BitmapFactory.decodeStream(in);
            if (src == null) throw new IllegalStateException("no image at " + input);
            float rx = args.getFloat("com.yalantis.ucrop.AspectRatioX", 0f), ry = args.getFloat("com.yalantis.ucrop.AspectRatioY", 0f);
            int w = src.getWidth(), h = src.getHeight();
            if (rx > 0 && ry > 0) {
                if (w * ry > h * rx) w = Math.round(h * rx / ry); else h = Math.round(w * ry / rx);
            }
            Bitmap crop = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
            int mx = args.getInt("com.yalantis.ucrop.MaxSizeX", 0), my = args.getInt("com.yalantis.ucrop.MaxSizeY", 0);
            float scale = Math.min(mx > 0 ? (float) mx / w : 1f, my > 0 ? (float) my / h : 1f);
            if (scale < 1f) crop = Bitmap.createScaledBitmap(crop, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
            try (OutputStream out = requireContext().getContentResolver().openOutputStream(output)) {
                crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            result = new UCropResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            result = new UCropResult(96, new Intent().putExtra("com.yalantis.ucrop.Error", e));
        }
        callback.loadingProgress(false);
        callback.onCropFinish(result);
    }
}
