/*
 * Stand-in for the AppBrain ad SDK, which no registry here serves. It serves no ad, as with no
 * network: only the members that this app calls are here.
 */
package com.appbrain;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

public final class AppBrain {

	private static final AdService ADS = new AdService();

	private AppBrain() {
	}

	/**
	 * Empty here, whereas AppBrain's own init starts the SDK.
	 */
	public static void init(Context context) {
	}

	public static AdService getAds() {
		return ADS;
	}

	/**
	 * The SDK's remote settings: none arrive without a network.
	 */
	public static Map<String, String> getSettings() {
		return Collections.emptyMap();
	}
}
