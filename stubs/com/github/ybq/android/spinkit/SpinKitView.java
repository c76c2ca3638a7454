// Stand-in for the Android-SpinKit library's SpinKitView (not served on Maven Central):
// a plain indeterminate ProgressBar, so layouts that name it inflate and show a spinner.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context) {
        super(context);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
