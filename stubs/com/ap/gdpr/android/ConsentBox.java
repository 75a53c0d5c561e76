/*
 * Stand-in for the consent SDK's consent box (no package of it can be had here, see README):
 * a plain dialog over the activity.
 */
package com.ap.gdpr.android;

import android.app.Activity;
import android.app.AlertDialog;

public class ConsentBox {
	private final Activity activity;

	public ConsentBox(Activity activity) {
		this.activity = activity;
	}

	public void show() {
		new AlertDialog.Builder(activity)
				.setTitle("Consent")
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
