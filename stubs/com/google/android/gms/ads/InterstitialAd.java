/*
 * Stand-in for the AdMob SDK's interstitial. It serves no ad, as with no network: a load is only
 * written to the log, under the tag AdMob, and never reported as loaded, so show has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * The listener is dropped here, whereas AdMob keeps it to call on load events.
	 */
	public void setAdListener(AdListener adListener) {
	}

	public void loadAd(AdRequest adRequest) {
		Log.i("AdMob", "interstitial load requested; no ad to load");
	}

	public void show() {
	}
}
