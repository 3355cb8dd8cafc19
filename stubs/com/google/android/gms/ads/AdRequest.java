/*
 * Stand-in for the AdMob SDK's ad request. Test devices are accepted and not used, since the
 * stand-in serves no ad; a null id (Settings.Secure.ANDROID_ID can be null) is accepted too.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "emulator";

	private AdRequest() {
	}

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
