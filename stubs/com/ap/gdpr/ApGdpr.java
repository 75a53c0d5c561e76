/*
 * Stand-in for the consent SDK's entry point (no package of it can be had here, see README).
 * There is no consent server: nothing is fetched.
 */
package com.ap.gdpr;

import android.content.Context;

public final class ApGdpr {
	private ApGdpr() {
	}

	public static void init(Context context) {
	}

	public static void fetchRemoteStatuses() {
	}
}
