/*
 * Finishes itself in onCreate, so launching it shows nothing and returns at once.
 */
package com.dratavia.abc.singleactivity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import kotlin.Metadata;

public final class LandscapeActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
