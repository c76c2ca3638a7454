// Stand-in for the uCrop library (com.yalantis:ucrop, not served on Maven Central): the host of a UCropFragment.
package com.yalantis.ucrop;

public interface UCropFragmentCallback {
    void loadingProgress(boolean showLoader);

    void onCropFinish(UCropFragment.UCropResult result);
}
