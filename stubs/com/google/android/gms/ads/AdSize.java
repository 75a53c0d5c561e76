/*
 * Stand-in for the ad SDK's banner sizes (the ad service cannot be had here, see README).
 */
package com.google.android.gms.ads;

public final class AdSize {
	/** A banner as wide as the screen. */
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
