/*
 * Stand-in for the ad SDK's ad request (the ad service cannot be had here, see README).
 */
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
