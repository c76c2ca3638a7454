/*
 * Finishes as soon as it is created, and overridePendingTransition(0, 0) suppresses the transition
 * animation.
 */
package com.dratavia.abc.wxapi;

import android.app.Activity;
import android.os.Bundle;

public final class EmptyActivity extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        finish();
        overridePendingTransition(0, 0);
    }
}
