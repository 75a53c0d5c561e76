/*
 * Stand-in for the ad SDK's ad listener (the ad service cannot be had here, see README).
 * The stand-in ads never load, so it is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
