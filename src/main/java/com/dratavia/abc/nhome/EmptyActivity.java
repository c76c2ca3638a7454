/*
 * An activity that finishes as soon as it is created, and passes zero animations so no transition
 * is shown.
 */
package com.dratavia.abc.nhome;

import android.app.Activity;
import android.os.Bundle;


public final class EmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Close immediately without any transition animation
        finish();
        overridePendingTransition(0, 0);

    }
}
